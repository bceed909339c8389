package androidx.camera.video;

import androidx.camera.core.SurfaceRequest;

/** Video output that declines every surface request. */
public final class y implements VideoOutput {
    @Override
    public final void onSurfaceRequested(SurfaceRequest surfaceRequest) {
        // Signals at once that no Surface will be supplied for this request.
        surfaceRequest.willNotProvideSurface();
    }
}
