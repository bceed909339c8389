/*
 * Holds small static helpers plus one instance whose int variant, fixed at construction, picks the
 * branch that create takes. The static methods chain PathBuilder commands into Compose vector
 * paths, do float and string arithmetic, put one entry in a new map and set up a Box measure
 * policy. The instance methods name a device category from system features, supply a component
 * object for a container and pass CameraX surface requests on. Helpers that take a PathBuilder
 * append to it, so callers must call them in drawing order on the same builder.
 */
package app.components;

import D1.r_2;
import D1.x_2;

import E1.p_2;

import W1.e_2;

import Z0.s;

import android.content.Context;

import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.internal.CameraUseCaseAdapter;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.graphics.vector.PathBuilder;
import androidx.compose.ui.layout.MeasurePolicy;

import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public final class DeviceTypeFactory implements e_2.a_2, D1.e_2, Preview.SurfaceProvider {
    // Selects which implementation the shared interface methods run.
    public final int variant;

    public DeviceTypeFactory(int variant) {
        this.variant = variant;
    }

    // False for 1 and 2, true for 3 and 4; any other value throws.
    public static boolean isThreeOrFour(int value) {
        if (value != 1 && value != 2) {
            if (value != 3) {
                if (value != 4) {
                    throw null;
                }
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * The sum is formed first and then multiplied, so the factor scales the offset too: value 2,
     * scale 3, offset 1 and factor 0.5 give (6 + 1) * 0.5 = 3.5.
     */
    public static float scaleAndOffset(float value, float scale, float offset, float factor) {
        return (value * scale + offset) * factor;
    }

    public static s createFromMap(HashMap values, int what) {
        // The unmodifiable copy is built but not kept.
        Collections.unmodifiableMap(new HashMap<>(values));
        return new s(what);
    }

    /**
     * Starts a new path at (x, y), runs horizontally to the absolute x horizontal at the same y,
     * then draws a straight segment to (x2, y2). For 0, 0, 10, 5, 5 the points are (0,0), (10,0)
     * and (5,5).
     */
    public static PathBuilder moveHLineLine(float x, float y, float horizontal, float x2, float y2) {
        PathBuilder path = new PathBuilder();
        path.moveTo(x, y).horizontalLineTo(horizontal).lineTo(x2, y2);
        return path;
    }

    /**
     * Always uses the companion's top-start alignment, then opens a replaceable group under key
     * before returning. That group stays open, so the caller must close it with a matching
     * endReplaceableGroup or the composer's group nesting goes out of balance.
     */
    public static MeasurePolicy rememberTopStartPolicy(Alignment.Companion alignment, boolean propagate, Composer composer, int changed, int key) {
        MeasurePolicy policy = BoxKt.rememberBoxMeasurePolicy(alignment.getTopStart(), propagate, composer, changed);
        composer.startReplaceableGroup(key);
        return policy;
    }

    /**
     * Mutates the caller's builder and returns all of its text, including what it held before: a
     * builder holding "w=" with 1.5f and 'x' yields "w=1.5x".
     */
    public static String appendValueAndChar(StringBuilder debugInfo, float value, char repeat) {
        debugInfo.append(value);
        debugInfo.append(repeat);
        return debugInfo.toString();
    }

    public static HashMap mapWith(Class key, s value) {
        HashMap map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * getNodes covers the whole builder, so the list also holds every command added before this
     * call. Relative commands offset from the current point, while absolute ones set that
     * coordinate directly.
     */
    public static List vLineRelHLineCloseNodes(PathBuilder path, float dy, float x) {
        path.verticalLineToRelative(dy).horizontalLineTo(x).close();
        return path.getNodes();
    }

    public static List vLineRelHLineRelLineCloseNodes(PathBuilder path, float dy, float dx, float x, float y) {
        path.verticalLineToRelative(dy).horizontalLineToRelative(dx).lineTo(x, y).close();
        return path.getNodes();
    }

    public static void vLineRelLineClose(PathBuilder path, float dy, float x, float y) {
        path.verticalLineToRelative(dy).lineTo(x, y).close();
    }

    public static void hLineRelVLineRelHLineRelVLine(PathBuilder path, float dx, float dy, float dx2, float y) {
        path.horizontalLineToRelative(dx).verticalLineToRelative(dy).horizontalLineToRelative(dx2).verticalLineTo(y);
    }

    /**
     * Begins a new path at (x, y), goes horizontally to absolute x2, moves vertically by dy, then
     * goes horizontally to absolute x3. With 0, 0, 4, 2, 1 the points are (0,0), (4,0), (4,2) and
     * (1,2).
     */
    public static PathBuilder moveHLineVLineRelHLine(float x, float y, float x2, float dy, float x3) {
        PathBuilder path = new PathBuilder();
        path.moveTo(x, y).horizontalLineTo(x2).verticalLineToRelative(dy).horizontalLineTo(x3);
        return path;
    }

    public static List hLineRelVLineHLineRelVLineCloseNodes(PathBuilder path, float dx, float y, float dx2, float y2) {
        path.horizontalLineToRelative(dx).verticalLineTo(y).horizontalLineToRelative(dx2).verticalLineTo(y2).close();
        return path.getNodes();
    }

    public static void hLineRelVLineRelHLineClose(PathBuilder path, float dx, float dy, float x) {
        path.horizontalLineToRelative(dx).verticalLineToRelative(dy).horizontalLineTo(x).close();
    }

    public static void vLineRelHLineVLineRelHLineRel(PathBuilder path, float dy, float x, float dy2, float dx) {
        path.verticalLineToRelative(dy).horizontalLineTo(x).verticalLineToRelative(dy2).horizontalLineToRelative(dx);
    }

    public static List vLineHLineRelVLineRelHLineCloseNodes(PathBuilder path, float y, float dx, float dy, float x) {
        path.verticalLineTo(y).horizontalLineToRelative(dx).verticalLineToRelative(dy).horizontalLineTo(x).close();
        return path.getNodes();
    }

    public static void hLineVLineRelHLine(PathBuilder path, float x, float dy, float x2) {
        path.horizontalLineTo(x).verticalLineToRelative(dy).horizontalLineTo(x2);
    }

    public static void hLineVLineRelLineRel(PathBuilder path, float x, float dy, float dx, float dy2) {
        path.horizontalLineTo(x).verticalLineToRelative(dy).lineToRelative(dx, dy2);
    }

    public static List vLineRelLineRelVLineCloseNodes(PathBuilder path, float dy, float dx, float dy2, float y) {
        path.verticalLineToRelative(dy).lineToRelative(dx, dy2).verticalLineTo(y).close();
        return path.getNodes();
    }

    public static void lineRelHLineRelVLineRel(PathBuilder path, float dx, float dy, float dx2, float dy2) {
        path.lineToRelative(dx, dy).horizontalLineToRelative(dx2).verticalLineToRelative(dy2);
    }

    public static void vLineRelHLineRelVLineRelHLineClose(PathBuilder path, float dy, float dx, float dy2, float x) {
        path.verticalLineToRelative(dy).horizontalLineToRelative(dx).verticalLineToRelative(dy2).horizontalLineTo(x).close();
    }

    public static void hLineRelLineRelHLineClose(PathBuilder path, float dx, float dx2, float dy, float x) {
        path.horizontalLineToRelative(dx).lineToRelative(dx2, dy).horizontalLineTo(x).close();
    }

    public static void vLineHLineRelLineRel(PathBuilder path, float y, float dx, float dx2, float dy) {
        path.verticalLineTo(y).horizontalLineToRelative(dx).lineToRelative(dx2, dy);
    }

    public static void vLineRelLineRelVLineClose(PathBuilder path, float dy, float dx, float dy2, float y) {
        path.verticalLineToRelative(dy).lineToRelative(dx, dy2).verticalLineTo(y).close();
    }

    public static void hLineRelVLineRelLineRelClose(PathBuilder path, float dx, float dy, float dx2, float dy2) {
        path.horizontalLineToRelative(dx).verticalLineToRelative(dy).lineToRelative(dx2, dy2).close();
    }

    @Override
    public String b(Context applicationContext) {
        // Features are tested in a fixed order and the first match wins, so a device reporting
        // both television and embedded yields "tv". When none of the four is present the result is
        // the empty string.
        boolean hasTelevisionFeature = applicationContext.getPackageManager().hasSystemFeature("android.hardware.type.television");
        return hasTelevisionFeature ? "tv" : applicationContext.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? "watch" : applicationContext.getPackageManager().hasSystemFeature("android.hardware.type.automotive") ? "auto" : applicationContext.getPackageManager().hasSystemFeature("android.hardware.type.embedded") ? "embedded" : "";
    }

    @Override
    public Object create(D1.b_2 container) {
        int kind = variant;
        // Only 20 takes the first branch, which does not read container. Any other variant casts
        // container to x_2, which throws ClassCastException for any other type.
        switch (kind) {
            case 20:
                {
                    r_2<ScheduledExecutorService> executor = ExecutorsRegistrar.a;
                    return p_2.INSTANCE;
                }
            default:
                return TransportRegistrar.a((x_2) container);
        }
    }

    /**
     * CameraX calls this when a preview needs a surface, and the request is handed straight on.
     */
    @Override
    public void onSurfaceRequested(SurfaceRequest request) {
        CameraUseCaseAdapter.a(request);
    }
}
