/*
 * Consumer that picks its call by kind. Kind 0 gives RecordingRecord.y a ParcelFileDescriptor and
 * a Uri, and kind 1 gives VideoEncoderSession.b a session and a SurfaceRequest.Result. Any other
 * kind gives Recorder.Builder.a a QualitySelector and a VideoSpec.Builder.
 */
package androidx.camera.video;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.camera.core.SurfaceRequest;
import androidx.core.util.Consumer;

/** Consumer whose action is selected by {@code kind}. */
public final class o_2 implements Consumer {
    /**
     * Despite the name, this field holds a ParcelFileDescriptor only for kind 0; kind 1 needs a
     * VideoEncoderSession and other kinds a QualitySelector.
     */
    public final Object pfdHolder;
    public final int kind;

    public o_2(Object pfdHolder, int kind) {
        this.kind = kind;
        this.pfdHolder = pfdHolder;
    }

    @Override
    public final void accept(Object value) {
        switch (kind) {
            case 0:
                Recorder.RecordingRecord.y((ParcelFileDescriptor) pfdHolder, (Uri) value);
                break;
            case 1:
                VideoEncoderSession.b((VideoEncoderSession) pfdHolder, (SurfaceRequest.Result) value);
                break;
            default:
                Recorder.Builder.a((QualitySelector) pfdHolder, (VideoSpec.Builder) value);
                break;
        }
    }
}
