/*
 * Runnable that acts on one held object, with the cast and action picked by kind. Kind 0 closes a
 * SettableSurface; kinds 1 and 2 pass the object to DefaultSurfaceProcessor.c or SurfaceEdge.b.
 * Any other kind passes it to SurfaceProcessorNode.c.
 */
package androidx.camera.core.processing;

/** Runnable whose action is selected by {@code kind}. */
public final class j_2 implements Runnable {
    public final Object surface;
    public final int kind;

    public j_2(Object surface, int kind) {
        this.kind = kind;
        this.surface = surface;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((SurfaceEdge.SettableSurface) surface).close();
                break;
            case 1:
                DefaultSurfaceProcessor.c((DefaultSurfaceProcessor) surface);
                break;
            case 2:
                SurfaceEdge.b((SurfaceEdge) surface);
                break;
            // Every kind outside 0 to 2 lands here, so the object must then be a
            // SurfaceProcessorNode or the cast throws.
            default:
                SurfaceProcessorNode.c((SurfaceProcessorNode) surface);
                break;
        }
    }
}
