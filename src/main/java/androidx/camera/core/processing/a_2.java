/*
 * Runnable that binds a DefaultSurfaceProcessor to one payload. When run, it passes both to
 * DefaultSurfaceProcessor.a for kind 0, with the payload cast to a pending-snapshot value, or to
 * DefaultSurfaceProcessor.g for any other kind, with the payload cast to SurfaceOutput.
 */
package androidx.camera.core.processing;

import androidx.camera.core.SurfaceOutput;

/** Runnable whose action is selected by {@code kind}. */
public final class a_2 implements Runnable {
    public final DefaultSurfaceProcessor processor;
    /**
     * Holds a pending snapshot for kind 0 and a SurfaceOutput otherwise; if the payload type does
     * not match the kind, the cast in run throws ClassCastException.
     */
    public final Object outputConfig;
    public final int kind;

    public a_2(DefaultSurfaceProcessor processor, Object outputConfig, int kind) {
        this.kind = kind;
        this.processor = processor;
        this.outputConfig = outputConfig;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                DefaultSurfaceProcessor.a(processor, (AutoValue_DefaultSurfaceProcessor_PendingSnapshot) outputConfig);
                break;
            default:
                DefaultSurfaceProcessor.g(processor, (SurfaceOutput) outputConfig);
                break;
        }
    }
}
