/*
 * Serves two roles chosen by the constructor. With a ClassLoader, it finds classes by id or name
 * and opens package resource streams; with an EditText, it wraps key listeners and input
 * connections and switches the enabled flag of the emoji helper kept in state. Each method casts
 * host and state to its own role's types, so only methods that match the constructor used will
 * work, and the no-argument constructor leaves both fields null.
 */
package app.ui

import android.text.method.KeyListener
import android.text.method.NumberKeyListener
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.EditText
import androidx.emoji2.text.d_2
import java.io.InputStream
import U2.n_2
import app.mlkit.R9
import h.a_2

class EmojiEditTextHelper : U2.m_2, n_2.c_2 {
    @JvmField
    var host: Any? = null

    @JvmField
    var state: Any? = null

    constructor(classLoader: ClassLoader) {
        this.host = classLoader
        this.state = p3.d_2()
    }

    constructor(editText: EditText) {
        this.host = editText
        this.state = a0.a_2(editText)
    }

    constructor()

    override fun a() {}

    /**
     * Replaces the dots in the relative name with '$' and adds the package name in front unless
     * g().d() is true; package a.b with Outer.Inner gives "a.b.Outer$Inner". It returns null when
     * the class can't be loaded or converted.
     */
    override fun b(classId: b3.b_2): U2.m_2.a_2.b_2? {
        val relativeName = E3.m_2.z0(classId.h().b(), '.', '$')
        val className = if (!classId.g().d()) classId.g().toString() + "." + relativeName else relativeName
        val loadedClass = R9.B(host as ClassLoader, className)
        if (loadedClass != null) {
            val kotlinClass = H2.b_2.a_2.a(loadedClass)
            if (kotlinClass != null) {
                return U2.m_2.a_2.b_2(kotlinClass)
            }
        }
        return null
    }

    /**
     * Only packages that pass h(z2.l_2.i) get a stream; all others get null without any lookup.
     */
    override fun c(packageFqName: b3.c_2): InputStream? {
        if (!packageFqName.h(z2.l_2.i)) {
            return null
        }
        val resourcePath = p3.a_2.a(packageFqName)
        return p3.d_2.a(resourcePath)
    }

    override fun d(javaClass: S2.g_2): U2.m_2.a_2.b_2? {
        val className = javaClass.c().b()
        val loadedClass = R9.B(host as ClassLoader, className)
        if (loadedClass != null) {
            val kotlinClass = H2.b_2.a_2.a(loadedClass)
            if (kotlinClass != null) {
                return U2.m_2.a_2.b_2(kotlinClass)
            }
        }
        return null
    }

    @Suppress("UNCHECKED_CAST")
    override fun e(classId: b3.b_2, source: H2.a_2): n_2.a_2? {
        return (host as U2.c_2).r(classId, source, state as ArrayList<Any?>)
    }

    /**
     * Number listeners and existing a0.e_2 wrappers are returned as they are, and null stays null;
     * any other listener is wrapped once, so repeated calls don't nest wrappers.
     */
    fun wrapKeyListener(keyListener: KeyListener?): KeyListener? {
        return if (keyListener is NumberKeyListener) {
            keyListener
        } else {
            if (keyListener is a0.e_2) {
                keyListener
            } else if (keyListener == null) {
                null
            } else if (keyListener is NumberKeyListener) {
                keyListener
            } else {
                a0.e_2(keyListener)
            }
        }
    }

    fun applyAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val context = (this.host as EditText).context
        // Attribute 14 defaults to enabled when it is absent, and the typed array is recycled even
        // if reading throws.
        val obtainStyledAttributes = context.obtainStyledAttributes(attrs, a_2.i, defStyleAttr, 0)
        val enabled = try {
            if (obtainStyledAttributes.hasValue(14)) obtainStyledAttributes.getBoolean(14, true) else true
        } finally {
            obtainStyledAttributes.recycle()
        }
        setEmojiEnabled(enabled)
    }

    /**
     * A null connection stays null and an existing a0.c_2 is returned unchanged, which avoids
     * double wrapping.
     */
    fun wrapInputConnection(inputConnection: InputConnection?, outAttrs: EditorInfo?): a0.c_2? {
        val helper = this.state as a0.a_2
        if (inputConnection == null) {
            return null
        }
        val helperInternal = helper.a
        return if (inputConnection is a0.c_2) {
            inputConnection
        } else {
            a0.c_2(helperInternal.a, inputConnection, outAttrs)
        }
    }

    /**
     * Nothing happens when the flag already matches. Otherwise any pending init callback is
     * unregistered from the shared instance under its write lock, then the flag is stored, and
     * enabling also calls a0.g_2.a with b.f and the instance's b() value.
     */
    fun setEmojiEnabled(isEnabled: Boolean) {
        val helperInternal = (this.state as a0.a_2).a
        if (helperInternal.b.i != isEnabled) {
            if (helperInternal.b.h != null) {
                val emojiCompat = d_2.a()
                val initCallback = helperInternal.b.h
                T0.a_2.k(initCallback, "initCallback cannot be null")
                val readWriteLock = emojiCompat.a
                readWriteLock.writeLock().lock()
                try {
                    emojiCompat.b.remove(initCallback)
                } finally {
                    readWriteLock.writeLock().unlock()
                }
            }
            helperInternal.b.i = isEnabled
            if (isEnabled) {
                a0.g_2.a(helperInternal.b.f, d_2.a().b())
            }
        }
    }
}
