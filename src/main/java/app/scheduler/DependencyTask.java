package app.scheduler;

import components.ComponentContainer;
import components.ComponentFactory;
import components.ComponentLookup;

import android.content.Context;

import sync.TaskExecutor;

import jobs.EventHandler;
import jobs.Job;

import versions.VersionComponent;
import versions.VersionInfo;

/**
 * 兩用的任務：作為 Task 時向儲存區查詢工作的事件，
 * 作為元件工廠時建立版本資訊。
 */
public final class DependencyTask implements TaskExecutor.Task, ComponentFactory {

    /** 作為 Task 時為排程器，作為元件工廠時為名稱字串 */
    public final Object scheduler;
    /** 作為 Task 時為工作，作為元件工廠時為版本擷取器 */
    public final Object job;

    /**
     * Construct a dependency task.
     *
     * @param scheduler  the scheduler that handles this job
     * @param job  the job to complete
     */
    public DependencyTask(Object scheduler, Object job) {
        // What the fields mean depends on use. As a task they need a Scheduler and an
        // EventHandler. As a factory they need a String and an Extractor. Mixing them throws
        // ClassCastException.
        this.scheduler = scheduler;
        this.job = job;
    }

    @Override
    public Object execute() {
        // The events the store finds for this job are the task's result.
        return ((Scheduler) scheduler).taskStore.findEvents((EventHandler) (Job) job);
    }

    @Override
    public Object create(ComponentContainer container) {
        Context context = ((ComponentLookup) container).get(Context.class);
        // The version is extracted from the container's Context on every create call.
        String version = ((VersionComponent.Extractor) job).extract(context);
        return new VersionInfo((String) scheduler, version);
    }
}
