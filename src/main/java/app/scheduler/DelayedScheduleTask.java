package app.scheduler;

import sync.TaskExecutor;

import jobs.EventHandler;
import jobs.Job;

/**
 * 把工作的下次執行時間設為目前時間加上延遲。
 */
public final class DelayedScheduleTask implements TaskExecutor.Task {
    /** 用來排程的排程器 */
    public final Scheduler scheduler;
    /** 要設定下次執行時間的工作 */
    public final Job job;
    /** 加在目前時間上的延遲 */
    public final long delay;

    /**
     * Construct a delayed schedule task.
     *
     * @param scheduler 用來排程的排程器
     * @param job 要設定下次執行時間的工作
     * @param delay 加在目前時間上的延遲
     */
    public DelayedScheduleTask(
            Scheduler scheduler,
            EventHandler job,
            long delay) {
        this.scheduler = scheduler;
        this.job = job;
        this.delay = delay;
    }

    @Override
    public final Object execute() {
        Scheduler scheduler = this.scheduler;
        // Time is read when the task runs, not when it was built. For example, now 10000 and delay
        // 30000 give 40000. Unlike ScheduleTask, no events are marked failed.
        long now = scheduler.clock.getTime();
        scheduler.taskStore.setNextRunTime(now + this.delay, (EventHandler) this.job);
        return null;
    }
}
