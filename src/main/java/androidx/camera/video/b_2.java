/*
 * Resolver that picks its call by kind. Kind 0 passes a Recorder, the completer and a
 * RecordingRecord to Recorder.o. Any other kind passes a VideoCapture, a SessionConfig.Builder and
 * the completer to VideoCapture.f. The chosen call's return value becomes attachCompleter's
 * result.
 */
package androidx.camera.video;

import androidx.camera.core.impl.SessionConfig;
import androidx.concurrent.futures.CallbackToFutureAdapter;

/** Resolver whose action is selected by {@code kind}. */
public final class b_2 implements CallbackToFutureAdapter.Resolver {
    public final Object recorder;
    public final Object recordingRecord;
    public final int kind;

    public b_2(int kind, Object recorder, Object recordingRecord) {
        this.kind = kind;
        this.recorder = recorder;
        this.recordingRecord = recordingRecord;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        switch (kind) {
            case 0:
                return Recorder.o((Recorder) recorder, completer, (Recorder.RecordingRecord) recordingRecord);
            default:
                // On this branch the recorder field holds a VideoCapture and recordingRecord holds
                // a SessionConfig.Builder, whatever the field names say; the completer moves to
                // the last argument.
                return VideoCapture.f((VideoCapture) recorder, (SessionConfig.Builder) recordingRecord, completer);
        }
    }
}
