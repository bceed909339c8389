package ro.lanravia.caiauth

import android.content.Context
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.Dispatchers
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBiometricPrompt
import ro.lanravia.caiauth.data.AccountRepository
import stubs.server.CaiAuthServer

/**
 * The start run (`mvn -B -Pstart test`): the app on Robolectric as a user meets it. The host puts
 * the stand-ins in place (device keystore, CAI-AUTH server on a free local port with the app's
 * `server_url` setting pointed at it), stores the TOTP account of `-Dstart.otpauth=otpauth://...`
 * through the app's import, and launches MainActivity through the launcher intent. It unlocks with
 * the fingerprint, enrolls a CR credential on the Enroll screen and writes a screenshot of each
 * step to target/screenshots/start-*.png.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule val host = TestHost()
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val compose = createEmptyComposeRule(effectContext = Dispatchers.Main)

    @Test
    fun start() {
        val server = CaiAuthServer().start()
        host.context.getSharedPreferences("cai_auth_settings", Context.MODE_PRIVATE).edit()
            .putString("server_url", server.baseUrl).commit()
        val otpauth = System.getProperty("start.otpauth")
            ?: "otpauth://totp/Example:alice@example.com?secret=JBSWY3DPEHPK3PXP&issuer=Example"
        AccountRepository.get(host.context).importTotp(JSONArray().put(JSONObject().put("uri", otpauth)).toString())

        host.launchApp().use { app ->
            compose.waitForIdle()
            println("start: " + host.screenshot(app, "start-1-lock"))
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
            compose.waitForIdle()
            println("start: " + host.screenshot(app, "start-2-home"))

            compose.onNodeWithText("Enroll").performClick()
            compose.onNodeWithText("User ID (display name)").performTextInput("alice")
            compose.onNodeWithText("Email (opțional, pt notificări)").performTextInput("alice@example.com")
            compose.onNodeWithText("Enroll").performClick()
            compose.waitUntil(20_000) { compose.onAllNodes(hasText("CAI Hub · alice")).fetchSemanticsNodes().isNotEmpty() }
            println("start: " + host.screenshot(app, "start-3-enrolled"))
        }
        server.stop()
    }
}
