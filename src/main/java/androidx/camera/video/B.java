/*
 * Callback with two roles over one held object. As a resolver, it treats the object as a
 * VideoEncoderSession and passes it with the completer to VideoEncoderSession.d. As a
 * surface-update listener, it treats the object as a Recorder and sets the new surface as its
 * latest one.
 */
package androidx.camera.video;

import android.view.Surface;

import androidx.camera.video.internal.encoder.Encoder;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class B implements CallbackToFutureAdapter.Resolver, Encoder.SurfaceInput.OnSurfaceUpdateListener {
    public final Object surfaceInput;

    public B(Object surfaceInput) {
        this.surfaceInput = surfaceInput;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        return VideoEncoderSession.d((VideoEncoderSession) surfaceInput, completer);
    }

    @Override
    public void onSurfaceUpdate(Surface surface) {
        ((Recorder) surfaceInput).setLatestSurface(surface);
    }
}
