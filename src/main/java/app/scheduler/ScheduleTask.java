package app.scheduler;

import executors.DelegatingFuture;
import executors.ScheduledExecutor;
import executors.ScheduledRunnable;

import sync.TaskExecutor;

import jobs.EventHandler;
import jobs.Job;

import store.TaskStore;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 兩用的任務：作為 Task 時更新儲存區中的事件與下次執行時間，
 * 作為排程介面時在延遲後執行 Runnable。
 */
public final class ScheduleTask implements TaskExecutor.Task, DelegatingFuture.TaskScheduler {
    /** 排程器 */
    public final Object scheduler;
    /** 事件集合，或要延遲執行的 Runnable */
    public final Object task;
    /** 工作，或延遲的時間單位 */
    public final Object job;
    /** 延遲時間 */
    public final long delay;

    /**
     * Construct a schedule task.
     *
     * @param scheduler  the scheduler that handles this job
     * @param task  the events to update
     * @param job  the job to complete
     * @param delay  the delay added to the current time
     */
    public ScheduleTask(Scheduler scheduler, Iterable task, EventHandler job, long delay) {
        // This constructor is for task use. The one further down is for scheduling use and takes
        // the delay before the TimeUnit.
        this.scheduler = scheduler;
        this.task = task;
        this.job = job;
        this.delay = delay;
    }

    @Override
    public ScheduledFuture schedule(DelegatingFuture.Completion completion) {
        ScheduledExecutor scheduler = (ScheduledExecutor) this.scheduler;
        // The trailing 0 is passed through to ScheduledRunnable unchanged.
        ScheduledRunnable runnable = new ScheduledRunnable(scheduler, (Runnable) this.task, completion, 0);
        // The delay is read in the TimeUnit stored in the job field.
        return scheduler.service.schedule(runnable, delay, (TimeUnit) job);
    }

    /**
     * 更新事件狀態，並把下次執行時間設為目前時間加上延遲
     */
    @Override
    public Object execute() {
        final Scheduler sl = (Scheduler) this.scheduler;
        final TaskStore tm = sl.taskStore;
        // The events are marked failed before the next run time is set, both in the same store.
        tm.markFailed((Iterable) task);
        // The next run time is clock time plus delay. For example, now 1000 and delay 500 give
        // 1500, in the clock's units.
        tm.setNextRunTime(sl.clock.getTime() + delay, (EventHandler) (Job) job);
        return null;
    }

    public ScheduleTask(ScheduledExecutor scheduler, Runnable task, long delay, TimeUnit job) {
        this.scheduler = scheduler;
        this.task = task;
        this.delay = delay;
        this.job = job;
    }
}
