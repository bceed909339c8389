/*
 * Consumer that passes its MediaStoreOutputOptions, its Context and each accepted value, cast to
 * Uri, to RecordingRecord.l; the constructor takes the context first, while that call takes the
 * options first.
 */
package androidx.camera.video;

import android.content.Context;
import android.net.Uri;

import androidx.core.util.Consumer;

public final class n_2 implements Consumer {
    public final MediaStoreOutputOptions options;
    public final Context context;

    public n_2(Context context, MediaStoreOutputOptions options) {
        this.options = options;
        this.context = context;
    }

    @Override
    public final void accept(Object value) {
        Recorder.RecordingRecord.l(options, context, (Uri) value);
    }
}
