/*
 * Runnable that picks its call by kind. Kind 0 passes a VideoCapture$2 and a SessionConfig.Builder
 * to VideoCapture$2.a; any other kind passes a VideoEncoderSession and a Surface to
 * VideoEncoderSession.c.
 */
package androidx.camera.video;

import android.view.Surface;

import androidx.camera.core.impl.SessionConfig;

/** Runnable whose action is selected by {@code kind}. */
public final class x_2 implements Runnable {
    public final Object outputConfig;
    public final Object outputConfig2;
    public final int kind;

    /**
     * In both calls outputConfig is the first argument and outputConfig2 the second; their types
     * must match the kind, or run throws ClassCastException.
     */
    public x_2(int kind, Object outputConfig, Object outputConfig2) {
        this.kind = kind;
        this.outputConfig = outputConfig;
        this.outputConfig2 = outputConfig2;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                VideoCapture$2.a((VideoCapture$2) outputConfig, (SessionConfig.Builder) outputConfig2);
                break;
            default:
                VideoEncoderSession.c((VideoEncoderSession) outputConfig, (Surface) outputConfig2);
                break;
        }
    }
}
