/*
 * Runnable that pairs a target with one argument and picks the call by kind. Kind 0 calls
 * SurfaceOutputImpl.j with an AtomicReference, and kind 1 calls DefaultSurfaceProcessor.l with a
 * SurfaceRequest. Any other kind calls SurfaceProcessorWithExecutor.b with a SurfaceRequest.
 */
package androidx.camera.core.processing;

import androidx.camera.core.SurfaceRequest;

import java.util.concurrent.atomic.AtomicReference;

/** Runnable whose action is selected by {@code kind}. */
public final class p_2 implements Runnable {
    public final Object outputConfig;
    public final Object outputConfig2;
    public final int kind;

    /**
     * kind comes first in this constructor; in run, outputConfig is always the first argument of
     * the chosen call and outputConfig2 the second.
     */
    public p_2(int kind, Object outputConfig, Object outputConfig2) {
        this.kind = kind;
        this.outputConfig = outputConfig;
        this.outputConfig2 = outputConfig2;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                SurfaceOutputImpl.j((SurfaceOutputImpl) outputConfig, (AtomicReference) outputConfig2);
                break;
            case 1:
                DefaultSurfaceProcessor.l((DefaultSurfaceProcessor) outputConfig, (SurfaceRequest) outputConfig2);
                break;
            default:
                SurfaceProcessorWithExecutor.b((SurfaceProcessorWithExecutor) outputConfig, (SurfaceRequest) outputConfig2);
                break;
        }
    }
}
