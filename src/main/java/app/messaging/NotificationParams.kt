/*
 * One class plays several unrelated roles, chosen by the constructor: each constructor sets kind
 * and stores a single payload in data, and each interface method casts data to the type its role
 * expects, so calling a method meant for another role fails at the cast. In the notification role
 * (a copied Bundle), every typed getter and getLocalizedString reads through getRawParam, which
 * falls back from the "gcm.n." key spelling to "gcm.notification.". Other roles wrap a Lock (j
 * acquires it, i releases it), a CountDownLatch counted down as tasks complete, a request that
 * accept writes into a Parcel, a value that collect emits once, and a delegate whose action-mode
 * bar and status guard view are laid out from window insets.
 */
package app.messaging

import android.content.res.Resources
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.T_2
import org.json.JSONArray
import org.json.JSONException
import java.util.Arrays
import java.util.MissingFormatArgumentException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import C2.F_2
import C2.G_2
import C2.Z_2
import n.d0_2
import s3.I_2
import s3.j0_2

public open class NotificationParams : h1.f_2, J3.d_2, K0.j_2, androidx.core.view.r_2, o3.f_2, r3.k_2, U2.n_2.c_2 {

    // Selects which role this instance plays.
    @JvmField
    var kind: Int = 0

    /**
     * Sole payload for the active role, such as a Bundle, Lock, CountDownLatch, request, delegate
     * or emitted value; methods cast it without checking, and the (kind, marker) constructor
     * leaves it null for kind 4.
     */
    @JvmField
    var data: Any? = null

    /**
     * Only the request is kept, for accept to serialize; source is not stored.
     */
    constructor(source: P0.k_2, request: P0.a_2) {
        kind = 2
        data = request
    }

    override fun a() {}

    /**
     * Writes the service's interface token first, then the callback wrapping completionSource,
     * then the stored request, and passes the parcel to the service with code 1; the receiving
     * side must read the values in this same order.
     */
    override fun accept(client: Any?, taskSource: Any?) {
        val apiClient: L0.b_2 = client as P0.l_2
        val completionSource = taskSource as h1.l_2
        val callback = P0.i_2(completionSource)
        val service: W0.a_2 = apiClient.v() as P0.g_2
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(service.c)
        W0.c_2.d(parcel, callback)
        W0.c_2.c(parcel, data as P0.a_2)
        service.a(parcel, 1)
    }

    /**
     * Searches the fragments found for the class's package and returns the first class data found
     * in a fragment of type o3.m_2, or null if no such fragment has it.
     */
    override fun b(classId: b3.b_2): o3.e_2? {
        val packageFqName = classId.g()
        for (fragment in A1.b_2.E(data as G_2, packageFqName) as ArrayList<F_2>) {
            if (fragment is o3.m_2) {
                val classData = fragment.X0().b(classId)
                if (classData != null) {
                    return classData
                }
            }
        }
        return null
    }

    /**
     * Emits the stored value exactly once, so each collector sees a single item.
     */
    override suspend fun collect(collector: J3.e_2) {
        collector.emit(data)
    }

    /**
     * Sets the f flag on data only when classId equals L2.y.b, and returns null whether or not it
     * matched.
     */
    override fun e(classId: b3.b_2, source: H2.a_2): U2.n_2.a_2? {
        if (classId == L2.y.b) {
            (data as kotlin.jvm.internal.D_2).f = true
        }
        return null
    }

    override fun hashCode(): Int {
        return when (kind) {
            10 -> throw NullPointerException()
            else -> super.hashCode()
        }
    }

    /**
     * Releases the lock from the Int constructor; a ReentrantLock throws if the calling thread
     * does not hold it, so it must pair with j on the same thread.
     */
    override fun i() {
        (data as Lock).unlock()
    }

    override fun j() {
        (data as Lock).lock()
    }

    /**
     * True only for "1" or "true" in any letter case; a missing key gives false because
     * parseBoolean treats null as false.
     */
    fun getBooleanParam(key: String): Boolean {
        val paramValue = getRawParam(key)
        return "1" == paramValue || java.lang.Boolean.parseBoolean(paramValue)
    }

    /**
     * A missing or empty value and unparsable text such as "12a" both give null; only the
     * unparsable case is logged, under the key with its prefix removed.
     */
    fun getIntegerParam(key: String): Int? {
        val paramValue = getRawParam(key)
        if (TextUtils.isEmpty(paramValue)) {
            return null
        }

        return try {
            Integer.parseInt(paramValue)
        } catch (exception: NumberFormatException) {
            Log.w("NotificationParams", "Couldn't parse value of " + stripNotificationPrefix(key) + "(" + paramValue + ") into an int")
            null
        }
    }

    /**
     * Follows the same null-on-empty and null-on-malformed rules as getIntegerParam, for array
     * text such as "[\"a\",2]".
     */
    fun getJsonArrayParam(key: String): JSONArray? {
        val paramValue = getRawParam(key)
        if (TextUtils.isEmpty(paramValue)) {
            return null
        }

        return try {
            JSONArray(paramValue)
        } catch (exception: JSONException) {
            Log.w("NotificationParams", "Malformed JSON for key " + stripNotificationPrefix(key) + ": " + paramValue + ", falling back to default")
            null
        }
    }

    /**
     * While the action-mode view is shown, its top, left and right margins are set from the insets
     * that the sub-decor would take, and a guard view as tall as the top margin is created or
     * resized; when the guard exists and N is false, the top inset is reported as 0. The result is
     * then passed through the platform dispatch.
     */
    override fun onApplyWindowInsets(view: View, insets: T_2): T_2 {
        var result = insets
        val impl = insets.a
        val systemWindowTop = impl.k().b
        val delegate = data as i.i_2
        var newTop = impl.k().b
        var showStatusGuard = false
        val actionModeView = delegate.A
        if (actionModeView != null && actionModeView.layoutParams is ViewGroup.MarginLayoutParams) {
            val layoutParams = delegate.A.layoutParams as ViewGroup.MarginLayoutParams
            val marginsChanged: Boolean
            if (delegate.A.isShown) {
                // Both rects are allocated once and reused on later passes.
                if (delegate.i0 == null) {
                    delegate.i0 = Rect()
                    delegate.j0 = Rect()
                }
                val insetsRect = delegate.i0
                val localRect = delegate.j0
                insetsRect.set(impl.k().a, impl.k().b, impl.k().c, impl.k().d)
                val subDecor = delegate.G
                val computeMethod = d0_2.a
                // If the reflective call is unavailable or throws, insetsRect keeps the raw
                // system-window values and those become the margins.
                if (computeMethod != null) {
                    try {
                        computeMethod.invoke(subDecor, insetsRect, localRect)
                    } catch (e: Exception) {
                        Log.d("ViewUtils", "Could not invoke computeFitSystemWindows", e)
                    }
                }
                val top = insetsRect.top
                val left = insetsRect.left
                val right = insetsRect.right
                val rootInsets = androidx.core.view.D_2.e_2.a(delegate.G)
                val rootLeft = if (rootInsets == null) 0 else rootInsets.a.k().a
                val rootRight = if (rootInsets == null) 0 else rootInsets.a.k().c
                // Margins are written only when they differ, and marginsChanged decides whether
                // the params are set again on the bar after this block.
                if (layoutParams.topMargin == top && layoutParams.leftMargin == left && layoutParams.rightMargin == right) {
                    marginsChanged = false
                } else {
                    layoutParams.topMargin = top
                    layoutParams.leftMargin = left
                    layoutParams.rightMargin = right
                    marginsChanged = true
                }
                val context = delegate.p
                // The guard is created the first time a positive top margin appears and starts
                // GONE; -1 makes it match the parent's width, its height is the top margin and its
                // side margins come from the root insets.
                if (top > 0 && delegate.I == null) {
                    val newGuard = View(context)
                    delegate.I = newGuard
                    newGuard.visibility = View.GONE
                    val params = FrameLayout.LayoutParams(-1, layoutParams.topMargin, 51)
                    params.leftMargin = rootLeft
                    params.rightMargin = rootRight
                    delegate.G.addView(delegate.I, -1, params)
                } else {
                    val existingGuard = delegate.I
                    if (existingGuard != null) {
                        val guardParams = existingGuard.layoutParams as ViewGroup.MarginLayoutParams
                        val height = guardParams.height
                        val topMargin = layoutParams.topMargin
                        // Resizes the guard only when it has drifted, for example height 63
                        // against a top margin of 84 updates the height to 84.
                        if (height != topMargin || guardParams.leftMargin != rootLeft || guardParams.rightMargin != rootRight) {
                            guardParams.height = topMargin
                            guardParams.leftMargin = rootLeft
                            guardParams.rightMargin = rootRight
                            delegate.I.layoutParams = guardParams
                        }
                    }
                }
                val statusGuard = delegate.I
                showStatusGuard = statusGuard != null
                // A colour is set only while the guard is not yet visible, choosing between two
                // colour resources by the light-status-bar bit.
                if (showStatusGuard && statusGuard.visibility != View.VISIBLE) {
                    val guard = delegate.I
                    // 0x2000: light status bar requested by the window
                    guard.setBackgroundColor(
                        if ((guard.windowSystemUiVisibility and 0x2000) != 0)
                            G.a_2.b_2.a(context, 2131099654)
                        else
                            G.a_2.b_2.a(context, 2131099653)
                    )
                }
                // With the guard in place and N false, newTop becomes 0, which later makes the
                // rebuilt insets carry a top of 0.
                if (!delegate.N && showStatusGuard) {
                    newTop = 0
                }
            } else {
                // When the bar is hidden, only a nonzero top margin is reset to 0; the left and
                // right margins stay as they were.
                if (layoutParams.topMargin != 0) {
                    layoutParams.topMargin = 0
                    marginsChanged = true
                } else {
                    marginsChanged = false
                }
            }
            if (marginsChanged) {
                delegate.A.layoutParams = layoutParams
            }
        }
        // Set on every pass, so the guard also goes GONE when the bar is missing, hidden or not
        // using margin params.
        val guardView = delegate.I
        if (guardView != null) {
            guardView.visibility = if (showStatusGuard) View.VISIBLE else View.GONE
        }
        // Rebuilt only when the top changed, using the builder for the SDK level (30 and up, 29,
        // older); the other sides are copied, so a top of 84 becoming 0 gives (left, 0, right,
        // bottom).
        if (systemWindowTop != newTop) {
            val left = impl.k().a
            val right = impl.k().c
            val bottom = impl.k().d
            val sdkInt = Build.VERSION.SDK_INT
            val builder: T_2.e_2 = if (sdkInt >= 30) {
                T_2.d_2(insets)
            } else if (sdkInt >= 29) {
                T_2.c_2(insets)
            } else {
                T_2.b_2(insets)
            }
            builder.g(I.b_2.b(left, newTop, right, bottom))
            result = builder.b()
        }
        // When the call on view returns different platform insets, they are wrapped back into the
        // compat type and returned instead.
        val platformInsets = result.b()
        if (platformInsets != null) {
            val dispatched = androidx.core.view.D_2.c_2.b(view, platformInsets)
            if (!dispatched.equals(platformInsets)) {
                result = T_2.c(view, dispatched)
            }
        }
        return result
    }

    /**
     * Counts down once per completed task without looking at its result, so a waiter is released
     * after the expected number of completions.
     */
    override fun onComplete(task: h1.k_2) {
        (data as CountDownLatch).countDown()
    }

    /**
     * A direct value under key wins; otherwise the string resource named by key + "_loc_key" is
     * used, formatted with the strings in key + "_loc_args". For example, with no direct value,
     * loc key "greet" and args ["x"], the result is getString(id of greet, "x"). Null comes back
     * when there is no loc key, no such resource, or too few format arguments.
     */
    fun getLocalizedString(resources: Resources, packageName: String, key: String): String? {
        val directValue = getRawParam(key)
        if (!TextUtils.isEmpty(directValue)) {
            return directValue
        }

        // This lookup also goes through getRawParam, so the "gcm.notification." fallback applies
        // to the loc keys as well.
        val locKey = getRawParam("${key}_loc_key")
        if (TextUtils.isEmpty(locKey)) {
            return null
        }

        val resId = resources.getIdentifier(locKey, "string", packageName)
        if (resId == 0) {
            val strippedKey = stripNotificationPrefix("${key}_loc_key")
            Log.w("NotificationParams", "$strippedKey resource not found: $key Default value will be used.")
            return null
        }

        val argsArray = getJsonArrayParam("${key}_loc_args")
        val formatArgs = if (argsArray == null) {
            null
        } else {
            // Each array element is passed to the formatter as a string.
            Array(argsArray.length()) { index ->
                argsArray.optString(index)
            }
        }

        // With no args array, the resource text is returned without formatting.
        if (formatArgs == null) {
            return resources.getString(resId)
        }

        // Only a missing argument is caught; extra arguments are ignored by the formatter.
        try {
            return resources.getString(resId, *formatArgs)
        } catch (exception: MissingFormatArgumentException) {
            val args = Arrays.toString(formatArgs)
            val strippedKey = stripNotificationPrefix(key)
            Log.w("NotificationParams", "Missing format argument for $strippedKey: $args Default value will be used.", exception)
            return null
        }
    }

    /**
     * The exact key is preferred; only when it is absent and starts with "gcm.n." is the
     * "gcm.notification." spelling tried, for example "gcm.n.title" becomes
     * "gcm.notification.title". If neither key exists, getString returns null.
     */
    fun getRawParam(key: String): String? {
        val data = this.data as Bundle
        val actualKey = if (data.containsKey(key) || !key.startsWith("gcm.n.")) {
            key
        } else {
            val fallbackKey = key.replace("gcm.n.", "gcm.notification.")
            if (data.containsKey(fallbackKey)) {
                fallbackKey
            } else {
                key
            }
        }

        return data.getString(actualKey)
    }

    /**
     * The copy keeps only keys that start with "google.c.a." or equal "from"; keys are removed
     * from the copy while the original's key set is iterated, so the set being iterated is never
     * modified.
     */
    fun copyWithoutReservedKeys(): Bundle {
        val data = this.data as Bundle
        val result = Bundle(data)
        for (key in data.keySet()) {
            val isReserved = key.startsWith("google.c.a.") || key == "from"
            if (!isReserved) {
                result.remove(key)
            }
        }
        return result
    }

    constructor(data: Any?, kind: Int) {
        this.kind = kind
        this.data = data
    }

    /**
     * Only types is stored; the other two arguments are dropped.
     */
    constructor(howThisTypeIsUsed: j0_2, types: Set<*>, attributeType: I_2) {
        kind = 10
        data = types
    }

    /**
     * marker is ignored; the instance wraps a new ReentrantLock for j and i.
     */
    constructor(marker: Int) {
        kind = 9
        val lock = ReentrantLock()
        data = lock
    }

    /**
     * Copies the mapping, so later puts or removes on the caller's Bundle don't show through.
     */
    constructor(bundle: Bundle) {
        kind = 5
        data = Bundle(bundle)
    }

    /**
     * Kind 4 leaves data null; every other kind starts with J3.A_2.START, the value collect would
     * emit.
     */
    constructor(kind: Int, marker: Byte) {
        this.kind = kind
        when (kind) {
            4 -> {}
            else -> data = J3.A_2.START
        }
    }

    fun getAttributeType(): I_2 {
        throw NullPointerException()
    }

    fun getHowThisTypeIsUsed(): j0_2 {
        throw NullPointerException()
    }

    fun getTypes(): Set<*> {
        throw NullPointerException()
    }

    fun withParameter(parameter: Z_2): NotificationParams {
        throw NullPointerException()
    }

    public companion object {
        @JvmStatic
        fun hasNotificationFlag(bundle: Bundle): Boolean {
            return "1" == bundle.getString("gcm.n.e") ||
                    "1" == bundle.getString("gcm.n.e".replace("gcm.n.", "gcm.notification."))
        }

        @JvmStatic
        fun stripNotificationPrefix(key: String): String {
            return if (key.startsWith("gcm.n.")) {
                key.substring(6)
            } else {
                key
            }
        }
    }
}
