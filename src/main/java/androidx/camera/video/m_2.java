/*
 * Consumer of a Uri that picks its call by kind. Kind 0 passes MediaStoreOutputOptions with the
 * Uri to RecordingRecord.t; any other kind passes a Recorder with the Uri to Recorder.a.
 */
package androidx.camera.video;

import android.net.Uri;

import androidx.core.util.Consumer;

/** Consumer whose action is selected by {@code kind}. */
public final class m_2 implements Consumer {
    /**
     * Holds MediaStoreOutputOptions for kind 0 and a Recorder otherwise; the Uri always arrives as
     * the accepted value, never from this field.
     */
    public final Object valuesHolder;
    public final int kind;

    public m_2(Object valuesHolder, int kind) {
        this.kind = kind;
        this.valuesHolder = valuesHolder;
    }

    @Override
    public final void accept(Object value) {
        switch (kind) {
            case 0:
                Recorder.RecordingRecord.t((MediaStoreOutputOptions) valuesHolder, (Uri) value);
                break;
            default:
                Recorder.a((Recorder) valuesHolder, (Uri) value);
                break;
        }
    }
}
