/*
 * Holds small static helpers plus one instance whose int variant, fixed at construction, picks the
 * branch that create takes. The static helpers build or extend Compose vector paths, rebuild a
 * packed IntOffset, store a coroutine-scope canceller as a remembered value and append Dp text.
 * apply reads every transport context that has events from a SQLite database and turns each row
 * into a j_2. b reports the target SDK level, and create supplies a component object, building one
 * shared W1.c_2 lazily.
 */
package app.components;

import B0.q_2;

import D1.w_2;
import D1.x_2;

import G3.F_2;

import W1.e_2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller;
import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.ui.graphics.vector.PathBuilder;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.IntOffset;
import androidx.compose.ui.unit.IntOffsetKt;

import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import u0.j_2;

public final class TransportContextFactory implements e_2.a_2, q_2.a_2, D1.e_2 {
    // Selects which implementation the shared interface methods run.
    public final int variant;

    public TransportContextFactory(int variant) {
        this.variant = variant;
    }

    /**
     * Keeps only the y of the packed offset divisor, adds divisor2 to it and pairs the result with
     * the new x. An offset packing (3, 7), with divisor2 2 and x 10, gives IntOffset(10, 9),
     * returned as its packed long.
     */
    public static long offsetWithX(long divisor, int divisor2, int x) {
        return IntOffsetKt.IntOffset(x, IntOffset.getY_impl(divisor) + divisor2);
    }

    public static CompositionScopedCoroutineScopeCanceller rememberCanceller(F_2 scope, Composer composer) {
        CompositionScopedCoroutineScopeCanceller canceller = new CompositionScopedCoroutineScopeCanceller(scope);
        // Stores the canceller in the composer's current remembered slot, and the same instance
        // goes back to the caller.
        composer.updateRememberedValue(canceller);
        return canceller;
    }

    /**
     * The arguments are positional: x and x2 are the start point, x3 is the absolute x of the
     * horizontal line and x4 is the absolute y of the vertical one. So 0, 0, 6, 4 draws (0,0),
     * (6,0) and (6,4).
     */
    public static PathBuilder moveHLineVLine(float x, float x2, float x3, float x4) {
        PathBuilder path = new PathBuilder();
        path.moveTo(x, x2).horizontalLineTo(x3).verticalLineTo(x4);
        return path;
    }

    public static PathBuilder moveVLineRelHLineRelVLineRel(float x, float y, float dy, float dx, float dy2) {
        PathBuilder path = new PathBuilder();
        path.moveTo(x, y).verticalLineToRelative(dy).horizontalLineToRelative(dx).verticalLineToRelative(dy2);
        return path;
    }

    /**
     * Uses its own new PathBuilder, so unlike the helpers that take a builder, the returned nodes
     * hold only these five commands.
     */
    public static List moveHLineRelVLineRelHLineCloseNodes(float x, float y, float dx, float dy, float x2) {
        PathBuilder path = new PathBuilder();
        path.moveTo(x, y).horizontalLineToRelative(dx).verticalLineToRelative(dy).horizontalLineTo(x2).close();
        return path.getNodes();
    }

    public static void appendDp(float value, StringBuilder builder, String suffix) {
        builder.append((Object) Dp.toString_impl(value));
        builder.append(suffix);
    }

    /**
     * Runs content with updater, composer and composableLambda in that order. It then opens a
     * replaceable group under key, which the caller must close with a matching
     * endReplaceableGroup.
     */
    public static void invokeAndStartGroup(int composableLambda, m2.q_2 content, SkippableUpdater updater, Composer composer, int key) {
        content.invoke(updater, composer, composableLambda);
        composer.startReplaceableGroup(key);
    }

    public static void vLineRelHLineVLineRel(PathBuilder path, float dy, float x, float dy2) {
        path.verticalLineToRelative(dy).horizontalLineTo(x).verticalLineToRelative(dy2);
    }

    public static void hLineVLineRelHLineRelVLine(PathBuilder path, float x, float dy, float dx, float y) {
        path.horizontalLineTo(x).verticalLineToRelative(dy).horizontalLineToRelative(dx).verticalLineTo(y);
    }

    public static PathBuilder moveVLineLine(float x, float y, float y2, float x2, float y3) {
        PathBuilder path = new PathBuilder();
        path.moveTo(x, y).verticalLineTo(y2).lineTo(x2, y3);
        return path;
    }

    public static void lineVLineClose(PathBuilder path, float x, float y, float y2) {
        path.lineTo(x, y).verticalLineTo(y2).close();
    }

    public static void hLineVLineHLineVLine(PathBuilder path, float x, float y, float x2, float y2) {
        path.horizontalLineTo(x).verticalLineTo(y).horizontalLineTo(x2).verticalLineTo(y2);
    }

    public static void hLineRelVLineHLineVLineClose(PathBuilder path, float dx, float y, float x, float y2) {
        path.horizontalLineToRelative(dx).verticalLineTo(y).horizontalLineTo(x).verticalLineTo(y2).close();
    }

    public static PathBuilder moveHLineRelVLineHLineRel(float x, float y, float dx, float y2, float dx2) {
        PathBuilder path = new PathBuilder();
        path.moveTo(x, y).horizontalLineToRelative(dx).verticalLineTo(y2).horizontalLineToRelative(dx2);
        return path;
    }

    public static void hLineVLineHLineRel(PathBuilder path, float x, float y, float dx) {
        path.horizontalLineTo(x).verticalLineTo(y).horizontalLineToRelative(dx);
    }

    public static void hLineRelVLineHLineRelVLine(PathBuilder path, float dx, float y, float dx2, float y2) {
        path.horizontalLineToRelative(dx).verticalLineTo(y).horizontalLineToRelative(dx2).verticalLineTo(y2);
    }

    public static PathBuilder moveHLineVLineHLine(float x, float y, float x2, float y2, float x3) {
        PathBuilder path = new PathBuilder();
        path.moveTo(x, y).horizontalLineTo(x2).verticalLineTo(y2).horizontalLineTo(x3);
        return path;
    }

    public static void vLineRelLineRelVLine(PathBuilder path, float dy, float dx, float dy2, float y) {
        path.verticalLineToRelative(dy).lineToRelative(dx, dy2).verticalLineTo(y);
    }

    public static void hLineRelLineRelHLine(PathBuilder path, float dx, float dx2, float dy, float x) {
        path.horizontalLineToRelative(dx).lineToRelative(dx2, dy).horizontalLineTo(x);
    }

    public static void vLineRelHLineLineRel(PathBuilder path, float dy, float x, float dx, float dy2) {
        path.verticalLineToRelative(dy).horizontalLineTo(x).lineToRelative(dx, dy2);
    }

    /**
     * close finishes the current subpath before moveTo opens a new one at (x, y), so the lines
     * that follow belong to the new subpath.
     */
    public static void closeMoveVLineHLineRel(PathBuilder path, float x, float y, float y2, float dx) {
        path.close().moveTo(x, y).verticalLineTo(y2).horizontalLineToRelative(dx);
    }

    public static void hLineRelLineRelVLineRel(PathBuilder path, float dx, float dx2, float dy, float dy2) {
        path.horizontalLineToRelative(dx).lineToRelative(dx2, dy).verticalLineToRelative(dy2);
    }

    public static void vLineRelLineHLineRel(PathBuilder path, float dy, float x, float y, float dx) {
        path.verticalLineToRelative(dy).lineTo(x, y).horizontalLineToRelative(dx);
    }

    public static void lineRelVLineHLine(PathBuilder path, float dx, float dy, float y, float x) {
        path.lineToRelative(dx, dy).verticalLineTo(y).horizontalLineTo(x);
    }

    @Override
    public Object apply(Object obj) {
        // The join against events keeps only contexts referenced by at least one event. distinct
        // collapses the repeats that arise when one context has many events.
        Cursor cursor = ((SQLiteDatabase) obj)
                .rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                new String[0]);
        ArrayList list;
        try {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                String backendName = cursor.getString(1);
                // A null backend name ends the whole read with a NullPointerException, and the
                // rows gathered so far are not returned.
                if (backendName == null) {
                    throw new NullPointerException("Null backendName");
                }
                r0.e_2 priority = E0.a_2.b(cursor.getInt(2));
                String extras = cursor.getString(3);
                // Extras are stored Base64-encoded.
                byte[] extrasBytes = extras == null ? null : Base64.decode(extras, 0);
                list.add(new j_2(backendName, extrasBytes, priority));
            }
        } finally {
            // finally closes the cursor both when the loop ends normally and when any row throws.
            cursor.close();
        }
        // When no context matches, the result is an empty list rather than null.
        return list;
    }

    @Override
    public String b(Context applicationContext) {
        ApplicationInfo info = applicationContext.getApplicationInfo();
        // Yields the target SDK level as decimal text, such as "34", or the empty string when no
        // ApplicationInfo is available.
        return info != null ? String.valueOf(info.targetSdkVersion) : "";
    }

    @Override
    public Object create(D1.b_2 container) {
        switch (variant) {
            case 22:
                return ExecutorsRegistrar.c.get();
            case 23:
                // The cast to x_2 here and in the default branch throws ClassCastException when
                // the container is some other type.
                return TransportRegistrar.c((x_2) container);
            default:
                {
                    w_2 qualified = w_2.a(W1.d_2.class);
                    Set libraryVersions = ((x_2) container).d(qualified);
                    W1.c_2 version = W1.c_2.b;
                    // Lazily create the shared instance with double-checked locking.
                    if (version == null) {
                        synchronized (W1.c_2.class) {
                            // This second read under the lock is needed because another thread may
                            // have set the field after the first check. Without it two instances
                            // could be built and one would overwrite the other.
                            version = W1.c_2.b;
                            if (version == null) {
                                version = new W1.c_2();
                                W1.c_2.b = version;
                            }
                        }
                    }
                    // Each call returns a new W1.b_2 built from the container's set and the W1.c_2
                    // held in the static field.
                    return new W1.b_2(libraryVersions, version);
                }
        }
    }
}
