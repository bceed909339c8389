/*
 * Runnable whose only state is kind. When run, it calls the no-argument DefaultSurfaceProcessor.j
 * for kind 0 or DualSurfaceProcessor.b for any other kind.
 */
package androidx.camera.core.processing;

import androidx.camera.core.processing.concurrent.DualSurfaceProcessor;

/** Runnable whose action is selected by {@code kind}. */
public final class f_2 implements Runnable {
    public final int kind;

    public f_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                DefaultSurfaceProcessor.j();
                break;
            default:
                DualSurfaceProcessor.b();
                break;
        }
    }
}
