/*
 * Resolver that holds a Recorder and a RecordingRecord and passes them with the completer to
 * Recorder.f when one is attached, returning whatever that call returns.
 */
package androidx.camera.video;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class c_2 implements CallbackToFutureAdapter.Resolver {
    public final Recorder recorder;
    public final Recorder.RecordingRecord recordingRecord;

    public c_2(Recorder recorder, Recorder.RecordingRecord recordingRecord) {
        this.recorder = recorder;
        this.recordingRecord = recordingRecord;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // The completer sits between the recorder and the record in this call.
        return Recorder.f(recorder, completer, recordingRecord);
    }
}
