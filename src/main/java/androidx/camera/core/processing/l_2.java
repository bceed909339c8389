/*
 * Runnable over one held object. For kind 0 it decrements a SettableSurface's use count; for any
 * other kind it passes a SurfaceEdge to SurfaceEdge.a. The object's type must match the kind's
 * cast, or run throws ClassCastException.
 */
package androidx.camera.core.processing;

/** Runnable whose action is selected by {@code kind}. */
public final class l_2 implements Runnable {
    public final Object surface;
    public final int kind;

    public l_2(Object surface, int kind) {
        this.kind = kind;
        this.surface = surface;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((SurfaceEdge.SettableSurface) surface).decrementUseCount();
                break;
            default:
                SurfaceEdge.a((SurfaceEdge) surface);
                break;
        }
    }
}
