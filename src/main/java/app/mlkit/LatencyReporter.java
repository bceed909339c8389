/*
 * Turns the latency samples collected for aggregated on-device barcode detection into one summary
 * per key. Each key's samples are sorted and reduced to a mean and five percentiles. The result is
 * wrapped with resultFactory.zza and queued for upload on the ML worker executor. The event type's
 * samples are then dropped from the tracker.
 */
package app.mlkit;

import com.google.mlkit.common.sdkinternal.MLTaskExecutor;
import com.google.mlkit.vision.barcode.internal.zzk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Summarises the collected latencies of one event type and schedules an upload per key.
 */
public final class LatencyReporter implements Runnable {

    public final MetricsTracker owner;
    public final EventType eventType;
    public final zzk resultFactory;

    public LatencyReporter(MetricsTracker owner, zzk resultFactory) {
        this.owner = owner;
        this.eventType = EventType.AGGREGATED_ON_DEVICE_BARCODE_DETECTION;
        this.resultFactory = resultFactory;
    }

    @Override
    public void run() {
        MetricsTracker owner = this.owner;
        HashMap latencies = owner.latencies;
        EventType eventType = this.eventType;
        // A null bucket means nothing was collected for this event type, and run does nothing.
        LatencyBuckets buckets = (LatencyBuckets) latencies.get(eventType);
        if (buckets != null) {
            for (Object key : buckets.keySet()) {
                // Copying before sorting leaves the stored bucket untouched. Each key needs at
                // least one sample, because the mean divides by the count.
                ArrayList samples = new ArrayList(buckets.get(key));
                Collections.sort(samples);
                LatencyStats stats = new LatencyStats();
                long total = 0;
                for (Long sample : (ArrayList<Long>) samples) {
                    total += sample;
                }
                // The mean uses integer division and is masked to clear the sign bit. Samples 10,
                // 20 and 40 give 70 / 3 = 23, while a negative result such as -1 would become
                // Long.MAX_VALUE.
                stats.mean = (total / ((long) samples.size())) & Long.MAX_VALUE;
                stats.max = MetricsTracker.percentile(samples, 100.0) & Long.MAX_VALUE;
                stats.p75 = MetricsTracker.percentile(samples, 75.0) & Long.MAX_VALUE;
                stats.p50 = MetricsTracker.percentile(samples, 50.0) & Long.MAX_VALUE;
                stats.p25 = MetricsTracker.percentile(samples, 25.0) & Long.MAX_VALUE;
                stats.min = MetricsTracker.percentile(samples, 0.0) & Long.MAX_VALUE;
                LatencyStatsSnapshot snapshot = new LatencyStatsSnapshot(stats);
                int size = samples.size();
                ModelRunResult result = this.resultFactory.zza(key, size, snapshot);
                String sessionId = owner.sessionId();
                MLTaskExecutor.workerThreadExecutor().execute(new UploadTask(owner, result, eventType, sessionId));
            }
            // The event type is removed after the loop, so the next run only sees samples added
            // after this one.
            latencies.remove(eventType);
        }
    }
}
