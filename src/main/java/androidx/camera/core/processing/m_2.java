/*
 * Runnable acting on one held object by kind. Kind 0 passes a SettableSurface to
 * SettableSurface.d, kind 1 closes a SurfaceOutput, and every other kind closes a
 * DeferrableSurface.
 */
package androidx.camera.core.processing;

import androidx.camera.core.SurfaceOutput;
import androidx.camera.core.impl.DeferrableSurface;

/** Runnable whose action is selected by {@code kind}. */
public final class m_2 implements Runnable {
    public final Object surface;
    public final int kind;

    public m_2(Object surface, int kind) {
        this.kind = kind;
        this.surface = surface;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                SurfaceEdge.SettableSurface.d((SurfaceEdge.SettableSurface) surface);
                break;
            case 1:
                ((SurfaceOutput) surface).close();
                break;
            // Every kind above 1, and any negative kind, reaches this branch, so the object must
            // be a DeferrableSurface or the cast throws ClassCastException.
            default:
                ((DeferrableSurface) surface).close();
                break;
        }
    }
}
