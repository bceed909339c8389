package ro.lanravia.caiauth

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.biometrics.BiometricManager
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.ExternalResource
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import ro.lanravia.caiauth.data.Account
import ro.lanravia.caiauth.data.AccountRepository
import stubs.keystore.SoftAndroidKeyStore
import java.io.File
import java.util.UUID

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
