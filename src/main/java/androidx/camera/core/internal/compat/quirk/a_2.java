/*
 * Consumer that sends each accepted value to one of four static handlers, picked by the kind fixed
 * at construction. Kinds 0 and 2 and every other unlisted kind cast the value to QuirkSettings for
 * the DeviceQuirks class of the core, video or view package. Kind 1 casts it to VideoSpec.Builder
 * for Recorder.n.
 */
package androidx.camera.core.internal.compat.quirk;

import androidx.camera.core.impl.QuirkSettings;
import androidx.camera.video.Recorder;
import androidx.camera.video.VideoSpec;
import androidx.core.util.Consumer;

/** Consumer whose action is selected by {@code kind}. */
public final class a_2 implements Consumer {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object value) {
        switch (kind) {
            case 0:
                DeviceQuirks.a((QuirkSettings) value);
                break;
            case 1:
                Recorder.n((VideoSpec.Builder) value);
                break;
            case 2:
                androidx.camera.video.internal.compat.quirk.DeviceQuirks.a((QuirkSettings) value);
                break;
            // Any kind other than 0, 1 or 2, negatives included, ends up here, so an unexpected
            // kind still goes to the view-package DeviceQuirks instead of failing.
            default:
                androidx.camera.view.internal.compat.quirk.DeviceQuirks.a((QuirkSettings) value);
                break;
        }
    }
}
