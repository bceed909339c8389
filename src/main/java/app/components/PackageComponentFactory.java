/*
 * Holds small static helpers plus one instance whose int variant, fixed at construction, picks the
 * branch that apply and create take. The static helpers append chains of PathBuilder commands to a
 * caller's builder, concatenate strings and wrap an int in an f1_2. The instance methods return a
 * registrar's component list, read either the next long or a has-rows flag from a cursor, report
 * the installing package and supply a component object for a container.
 */
package app.components;

import B0.q_2;

import D1.f_2;
import D1.x_2;

import W1.e_2;

import app.mlkit.f1_2;

import android.content.Context;
import android.database.Cursor;

import androidx.compose.ui.graphics.vector.PathBuilder;

import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class PackageComponentFactory implements e_2.a_2, q_2.a_2, f_2, D1.e_2 {
    // Selects which implementation the shared interface methods run.
    public final int variant;

    public PackageComponentFactory(int variant) {
        this.variant = variant;
    }

    public static f1_2 createFromMap(HashMap values, int what) {
        // The unmodifiable copy is built but not kept.
        Collections.unmodifiableMap(new HashMap<>(values));
        return new f1_2(what);
    }

    /**
     * Uses Java string concatenation, so a null argument becomes the text "null": concat(null,
     * "x") gives "nullx".
     */
    public static String concat(String prefix, String value) {
        return prefix + value;
    }

    /**
     * Draws a relative segment by (x, y), then a horizontal line to the absolute x passed as
     * width, then closes. The returned nodes cover the whole builder, not only these commands.
     */
    public static List lineRelHLineCloseNodes(PathBuilder path, float x, float y, float width) {
        path.lineToRelative(x, y).horizontalLineTo(width).close();
        return path.getNodes();
    }

    /**
     * All four moves are relative. Starting at (0,0), the arguments 5, 3, -5, -3 visit (5,0),
     * (5,3), (0,3) and then (0,0) again before close.
     */
    public static List hLineRelVLineRelHLineRelVLineRelCloseNodes(PathBuilder path, float x, float y, float width, float height) {
        path.horizontalLineToRelative(x).verticalLineToRelative(y).horizontalLineToRelative(width).verticalLineToRelative(height).close();
        return path.getNodes();
    }

    public static void lineRelHLineRelClose(PathBuilder path, float dx, float dy, float dx2) {
        path.lineToRelative(dx, dy).horizontalLineToRelative(dx2).close();
    }

    public static void vLineHLineRelVLineHLine(PathBuilder path, float y, float dx, float y2, float x) {
        path.verticalLineTo(y).horizontalLineToRelative(dx).verticalLineTo(y2).horizontalLineTo(x);
    }

    public static void copyUnmodifiable(HashMap values) {
        // The unmodifiable copy is built but not kept.
        Collections.unmodifiableMap(new HashMap<>(values));
    }

    public static List lineRelHLineRelCloseNodes(PathBuilder path, float dx, float dy, float dx2) {
        path.lineToRelative(dx, dy).horizontalLineToRelative(dx2).close();
        return path.getNodes();
    }

    public static void hLineRelVLineHLineRel(PathBuilder path, float dx, float y, float dx2) {
        path.horizontalLineToRelative(dx).verticalLineTo(y).horizontalLineToRelative(dx2);
    }

    public static void hLineRelVLineLineRel(PathBuilder path, float dx, float y, float dx2, float dy2) {
        path.horizontalLineToRelative(dx).verticalLineTo(y).lineToRelative(dx2, dy2);
    }

    public static void hLineLineRelHLineRel(PathBuilder path, float x, float dx, float dy, float dx2) {
        path.horizontalLineTo(x).lineToRelative(dx, dy).horizontalLineToRelative(dx2);
    }

    public static void vLineHLineVLineHLineRel(PathBuilder path, float y, float x, float y2, float dx) {
        path.verticalLineTo(y).horizontalLineTo(x).verticalLineTo(y2).horizontalLineToRelative(dx);
    }

    public static void lineVLineHLineClose(PathBuilder path, float x, float y, float y2, float x2) {
        path.lineTo(x, y).verticalLineTo(y2).horizontalLineTo(x2).close();
    }

    public static void vLineRelLineHLine(PathBuilder path, float dy, float x, float y, float x2) {
        path.verticalLineToRelative(dy).lineTo(x, y).horizontalLineTo(x2);
    }

    public static void hLineVLineHLine(PathBuilder path, float x, float y, float x2) {
        path.horizontalLineTo(x).verticalLineTo(y).horizontalLineTo(x2);
    }

    public static void hLineVLineHLineRelVLineRel(PathBuilder path, float x, float y, float dx, float dy) {
        path.horizontalLineTo(x).verticalLineTo(y).horizontalLineToRelative(dx).verticalLineToRelative(dy);
    }

    public static void vLineHLineVLine(PathBuilder path, float y, float x, float y2) {
        path.verticalLineTo(y).horizontalLineTo(x).verticalLineTo(y2);
    }

    /**
     * close ends the current subpath and moveTo starts a new one at (moveX, moveY). A later close
     * on this builder therefore returns to that new point, not to the earlier start.
     */
    public static void hLineCloseMoveVLine(PathBuilder path, float x, float moveX, float moveY, float y) {
        path.horizontalLineTo(x).close().moveTo(moveX, moveY).verticalLineTo(y);
    }

    public static void vLineRelHLineRelVLineRelHLineRelClose(PathBuilder path, float dy, float dx, float dy2, float dx2) {
        path.verticalLineToRelative(dy).horizontalLineToRelative(dx).verticalLineToRelative(dy2).horizontalLineToRelative(dx2).close();
    }

    public static void vLineLineRelVLineRel(PathBuilder path, float y, float dx, float dy, float dy2) {
        path.verticalLineTo(y).lineToRelative(dx, dy).verticalLineToRelative(dy2);
    }

    public static void lineRelHLineRelVLine(PathBuilder path, float dx, float dy, float dx2, float y) {
        path.lineToRelative(dx, dy).horizontalLineToRelative(dx2).verticalLineTo(y);
    }

    public static void hLineLineRelHLine(PathBuilder path, float x, float dx, float dy, float x2) {
        path.horizontalLineTo(x).lineToRelative(dx, dy).horizontalLineTo(x2);
    }

    public static void hLineRelVLineLineClose(PathBuilder path, float dx, float y, float x, float y2) {
        path.horizontalLineToRelative(dx).verticalLineTo(y).lineTo(x, y2).close();
    }

    public static void hLineVLineRelHLineVLine(PathBuilder path, float x, float dy, float x2, float y) {
        path.horizontalLineTo(x).verticalLineToRelative(dy).horizontalLineTo(x2).verticalLineTo(y);
    }

    @Override
    public List a(ComponentRegistrar r) {
        return r.getComponents();
    }

    @Override
    public Object apply(Object obj) {
        int idx = this.variant;
        // The cast is unchecked, so an argument that is not a Cursor throws ClassCastException.
        Cursor cursor = (Cursor) obj;
        switch (idx) {
            case 21:
                Long rv = null;
                // moveToNext advances from the cursor's current position, so only the next row is
                // read, and its column 0 is taken as a long. When no row is left the result stays
                // null.
                if (cursor.moveToNext()) {
                    rv = Long.valueOf(cursor.getLong(0));
                }
                return rv;
            default:
                // Every other variant returns true when the cursor holds at least one row,
                // whatever its position, and false when it is empty.
                boolean rv2 = cursor.getCount() > 0;
                return Boolean.valueOf(rv2);
        }
    }

    @Override
    public String b(Context context) {
        // getInstallerPackageName gives null when no installer is recorded for this package. In
        // that case the method returns the empty string without calling the registrar.
        String installerPackage = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        if (installerPackage != null) {
            return FirebaseCommonRegistrar.a(installerPackage);
        }
        return "";
    }

    @Override
    public Object create(D1.b_2 container) {
        // Variant 25 ignores the container. Any other variant casts it to x_2, which throws
        // ClassCastException for any other type.
        switch (variant) {
            case 25:
                return ExecutorsRegistrar.a.get();
            default:
                return FirebaseInstallationsRegistrar.a((x_2) container);
        }
    }
}
