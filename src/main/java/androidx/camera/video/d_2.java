/*
 * Runnable that picks its call by kind. Kind 0 passes a Recorder and a RecordingRecord to
 * Recorder.d, and kind 1 passes them to Recorder.b. Any other kind passes a VideoCapture and a
 * DeferrableSurface to VideoCapture.c.
 */
package androidx.camera.video;

import androidx.camera.core.impl.DeferrableSurface;

/** Runnable whose action is selected by {@code kind}. */
public final class d_2 implements Runnable {
    /**
     * Holds the Recorder for kinds 0 and 1 and a VideoCapture otherwise; earlyRecording likewise
     * holds a DeferrableSurface for every kind but 0 and 1.
     */
    public final Object recorder;
    public final Object earlyRecording;
    public final int kind;

    public d_2(int kind, Object recorder, Object earlyRecording) {
        this.kind = kind;
        this.recorder = recorder;
        this.earlyRecording = earlyRecording;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                Recorder.d((Recorder) recorder, (Recorder.RecordingRecord) earlyRecording);
                break;
            case 1:
                Recorder.b((Recorder) recorder, (Recorder.RecordingRecord) earlyRecording);
                break;
            default:
                VideoCapture.c((VideoCapture) recorder, (DeferrableSurface) earlyRecording);
                break;
        }
    }
}
