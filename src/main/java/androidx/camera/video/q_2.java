/*
 * Consumer that casts each accepted value to Uri and passes it to RecordingRecord.j.
 */
package androidx.camera.video;

import android.net.Uri;

import androidx.core.util.Consumer;

public final class q_2 implements Consumer {
    @Override
    public final void accept(Object value) {
        Recorder.RecordingRecord.j((Uri) value);
    }
}
