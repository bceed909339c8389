/*
 * Runs one job attempt depending on connectivity. It first runs a store clean-up task, then checks
 * the active network. When connected, it sends the job through the scheduler with the current
 * attempt. Otherwise it queues a RetryTask, which reschedules the job with the next attempt. A
 * TaskException anywhere in these steps also reschedules with attempt + 1, and onFinish runs in
 * every case.
 */
package app.scheduler;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import sync.TaskException;
import sync.TaskExecutor;

import jobs.EventHandler;
import jobs.Job;

/**
 * 先清理儲存區，再依網路狀態處理工作：
 * 有網路連線時直接執行，沒有連線時排入重試。
 * 無論結果如何，最後都會執行 onFinish。
 */
public final class ConnectivityRetryTask implements Runnable {
    /** 用來排程的排程器 */
    public final Scheduler scheduler;
    /** 要處理的工作 */
    public final Job callback;
    /** 目前重試的次數 */
    public final int attempt;
    /** 任務結束後要執行的回呼 */
    public final Runnable onFinish;

    /**
     * The handler is stored as a Job, and run casts it back to EventHandler.
     */
    public ConnectivityRetryTask(
            Scheduler scheduler, EventHandler callback, int attempt, Runnable onFinish) {
        this.scheduler = scheduler;
        this.callback = callback;
        this.attempt = attempt;
        this.onFinish = onFinish;
    }

    @Override
    public final void run() {
        final Job callback = this.callback;
        int attempt = this.attempt;
        Runnable onFinish = this.onFinish;
        Scheduler scheduler = this.scheduler;
        TaskExecutor taskExecutor = scheduler.taskExecutor;

        try {
            // DispatchAdapter's execute calls TaskStore.cleanUp on the given store, so clean-up
            // happens before the network check.
            taskExecutor.runTask(new DispatchAdapter(scheduler.taskStore, 0));
            ConnectivityManager connectivityManager =
                    (ConnectivityManager)
                            scheduler.context.getSystemService(
                                    Context.CONNECTIVITY_SERVICE);
            // Returns null when there is no active network. The null check sends that case to the
            // retry path.
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                // 有網路連線，直接執行工作
                scheduler.send((EventHandler) callback, attempt);
            } else {
                // 沒有網路連線，交給重試流程
                taskExecutor.runTask(new RetryTask(scheduler, (EventHandler) callback, attempt));
            }
        } catch (TaskException e) {
            // Matches what RetryTask does. For example, a failure at attempt 2 reschedules with
            // attempt 3.
            scheduler.retryPolicy.reschedule(callback, attempt + 1);
        } finally {
            // Runs even when an unchecked exception escapes, so the caller is always notified.
            onFinish.run();
        }
    }
}
