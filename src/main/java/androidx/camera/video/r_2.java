/*
 * Runnable that picks its call by kind over two held objects. Kind 0 passes a RecordingRecord and
 * a VideoRecordEvent to RecordingRecord.w, and kind 1 passes a Runnable and an Executor to
 * Recorder.c. Any other kind passes a Recorder and a SourceState to Recorder.g.
 */
package androidx.camera.video;

import java.util.concurrent.Executor;

/** Runnable whose action is selected by {@code kind}. */
public final class r_2 implements Runnable {
    public final Object outputConfig;
    public final Object outputConfig2;
    public final int kind;

    public r_2(int kind, Object outputConfig, Object outputConfig2) {
        this.kind = kind;
        this.outputConfig = outputConfig;
        this.outputConfig2 = outputConfig2;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                Recorder.RecordingRecord.w((Recorder.RecordingRecord) outputConfig, (VideoRecordEvent) outputConfig2);
                break;
            case 1:
                // For kind 1 the executor is stored first and the runnable second, but Recorder.c
                // takes the runnable first, so the two are swapped in this call.
                Executor executor = (Executor) outputConfig;
                Recorder.c((Runnable) outputConfig2, executor);
                break;
            default:
                Recorder.g((Recorder) outputConfig, (VideoOutput.SourceState) outputConfig2);
                break;
        }
    }
}
