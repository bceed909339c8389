/*
 * Hands a job back to the scheduler's retry policy with the attempt count raised by one, and
 * returns null.
 */
package app.scheduler;

import sync.TaskExecutor;

import jobs.EventHandler;
import jobs.Job;

/**
 * 將工作以下一次嘗試次數交給重試策略重新排程。
 */
public final class RetryTask implements TaskExecutor.Task {
    /** 用來排程的 Scheduler */
    public final Scheduler scheduler;
    /** 要重新排程的工作 */
    public final Job job;
    /** 目前重試的次數 */
    public final int attempt;

    public RetryTask(Scheduler scheduler, EventHandler job, int attempt) {
        this.scheduler = scheduler;
        this.job = job;
        this.attempt = attempt;
    }

    @Override
    public final Object execute() {
        // An attempt of 0 reschedules as attempt 1.
        scheduler.retryPolicy.reschedule(job, attempt + 1);
        return null;
    }
}
