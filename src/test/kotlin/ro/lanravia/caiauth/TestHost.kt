package ro.lanravia.caiauth

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.biometrics.BiometricManager
import android.os.CancellationSignal
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.ExternalResource
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import org.robolectric.shadows.ShadowBiometricManager
import ro.lanravia.caiauth.data.Account
import ro.lanravia.caiauth.data.AccountRepository
import stubs.keystore.SoftAndroidKeyStore
import java.io.File
import java.util.UUID
import java.util.concurrent.Executor
import android.hardware.biometrics.BiometricPrompt as FrameworkPrompt

/**
 * The host side of a test, as the phone would be: the device keystore stand-in is installed
 * before the app runs, and every test starts with a fresh account store.
 */
class TestHost : ExternalResource() {
    val context: Context get() = ApplicationProvider.getApplicationContext()

    override fun before() {
        SoftAndroidKeyStore.install()
        forgetRepository()
    }

    override fun after() {
        forgetRepository()
        SoftAndroidKeyStore.wipe()
    }

    /** Robolectric keeps statics across tests of a class, while preferences start empty. */
    fun forgetRepository() {
        AccountRepository::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    /** Whether the device has an enrolled strong biometric. */
    fun biometricEnrolled(enrolled: Boolean) {
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).setCanAuthenticate(enrolled)
    }

    /** Stores a TOTP account the way the app does; returns it. */
    fun addTotp(name: String, secret: ByteArray = "12345678901234567890".toByteArray()): Account =
        Account(UUID.randomUUID().toString(), name, Account.Type.TOTP_LEGACY, "example.com", null, "alice", secret)
            .also { AccountRepository.get(context).add(it) }

    fun clipboardText(): String? =
        context.getSystemService(ClipboardManager::class.java)!!.primaryClip?.getItemAt(0)?.text?.toString()

    fun launchApp(): ActivityScenario<MainActivity> =
        ActivityScenario.launch(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)

    /** Draws the window into a PNG under target/screenshots (needs GraphicsMode NATIVE). */
    fun screenshot(scenario: ActivityScenario<out android.app.Activity>, name: String): File {
        lateinit var bitmap: Bitmap
        scenario.onActivity {
            val root = it.window.decorView
            bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
        }
        val dir = File(System.getProperty("screenshot.dir", "target/screenshots")).apply { mkdirs() }
        return File(dir, "$name.png").also { f -> f.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }
}

/**
 * Robolectric's prompt answers success with no CryptoObject; the phone hands back the one it
 * was given (the cipher the fingerprint unlocked). This shadow does the same.
 */
@Implements(FrameworkPrompt::class, minSdk = 28)
class CryptoKeepingBiometricPrompt : ShadowBiometricPrompt() {
    @Implementation
    override fun authenticate(crypto: FrameworkPrompt.CryptoObject, cancel: CancellationSignal, executor: Executor,
                              callback: FrameworkPrompt.AuthenticationCallback) =
        super.authenticate(crypto, cancel, executor, object : FrameworkPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: FrameworkPrompt.AuthenticationResult) =
                callback.onAuthenticationSucceeded(ReflectionHelpers.callConstructor(result.javaClass,
                    ClassParameter.from(FrameworkPrompt.CryptoObject::class.java, crypto),
                    ClassParameter.from(Int::class.javaPrimitiveType, result.authenticationType)))
            override fun onAuthenticationError(code: Int, msg: CharSequence) = callback.onAuthenticationError(code, msg)
            override fun onAuthenticationFailed() = callback.onAuthenticationFailed()
        })
}
