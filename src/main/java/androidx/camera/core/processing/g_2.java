/*
 * Function that maps its input by kind. Kind 0 builds a new DefaultSurfaceProcessor from a
 * DynamicRange; any other kind returns the result of VideoEncoderInfoImpl.a on a
 * VideoEncoderConfig.
 */
package androidx.camera.core.processing;

import androidx.arch.core.util.Function;
import androidx.camera.core.DynamicRange;
import androidx.camera.video.internal.encoder.VideoEncoderConfig;
import androidx.camera.video.internal.encoder.VideoEncoderInfoImpl;

/** Function whose mapping is selected by {@code kind}. */
public final class g_2 implements Function {
    public final int kind;

    public g_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object input) {
        switch (kind) {
            case 0:
                // Each call builds a new processor and nothing is cached, so applying the function
                // twice gives two separate instances.
                return new DefaultSurfaceProcessor((DynamicRange) input);
            default:
                return VideoEncoderInfoImpl.a((VideoEncoderConfig) input);
        }
    }
}
