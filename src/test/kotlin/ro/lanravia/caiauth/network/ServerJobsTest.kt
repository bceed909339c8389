/*
 * Drives the app's Compose screens on Robolectric against a local CaiAuthServer. It covers
 * enrolment, enrolment with the server down, challenge approval through the fingerprint prompt,
 * and a server error on a challenge. It also calls CaiAuthClient directly. JUnit makes a new
 * instance per test, so each test starts its own server and stops it afterwards. useServer must
 * run before launchApp, so that the app reads the chosen URL.
 */
package ro.lanravia.caiauth.network

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBiometricPrompt
import ro.lanravia.caiauth.CryptoKeepingBiometricPrompt
import ro.lanravia.caiauth.TestHost
import ro.lanravia.caiauth.data.Account
import ro.lanravia.caiauth.data.AccountRepository
import stubs.server.CaiAuthServer
import java.time.Duration

/** Enrolment and challenge approval against the CAI-AUTH server stand-in, and the client's error paths. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [CryptoKeepingBiometricPrompt::class])
class ServerJobsTest {
    /**
     * Supplies the context, app launch, screenshots and the biometric switch.
     */
    @get:Rule val host = TestHost()
    // As on the phone, the screens' coroutines come back to the main thread after network calls
    // (the rule's own dispatcher would carry them on in the IO thread).
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val compose = createEmptyComposeRule(effectContext = Dispatchers.Main)
    /**
     * Started when the test instance is built, so the server is already listening before any test
     * body runs.
     */
    private val server = CaiAuthServer().start()

    @After fun stopServer() = server.stop()

    /**
     * Turns biometric enrolment off through the host and stores server_url. It uses commit() so
     * the setting is written before the app starts.
     */
    private fun useServer(url: String) {
        host.biometricEnrolled(false)
        host.context.getSharedPreferences("cai_auth_settings", Context.MODE_PRIVATE).edit()
            .putString("server_url", url).commit()
    }

    /**
     * Polls for up to 20 s for any node containing the text as a substring, so error messages with
     * trailing detail still match.
     */
    private fun waitFor(text: String) =
        compose.waitUntil(20_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /** Enrolls [userId] through the Enroll screen, from home back to home. */
    private fun enroll(userId: String) {
        // The first click opens the Enroll screen from home. The second "Enroll" is that screen's
        // submit button, which has the same label.
        compose.onNodeWithText("Enroll").performClick()
        compose.onNodeWithText("User ID (display name)").performTextInput(userId)
        compose.onNodeWithText("Email (opțional, pt notificări)").performTextInput("someone@example.com")
        compose.onNodeWithText("Enroll").performClick()
        // "Backup & Restore" is text on the home screen, so seeing it means the app returned home.
        waitFor("Backup & Restore")
    }

    @Test
    fun enrollStoresTheCredentialAndReturnsHome() {
        useServer(server.baseUrl)
        host.launchApp().use { app ->
            enroll("alice")
            // Home lists the new credential as "CAI Hub · " plus the user ID.
            compose.onNodeWithText("CAI Hub · alice").assertIsDisplayed()
            host.screenshot(app, "home-after-enroll")
        }
        val account = AccountRepository.get(host.context).all().single()
        // The server must hold exactly one credential, and its key and id must match the stored
        // account.
        val stored = server.credentials.values.single()
        assertEquals(Account.Type.CAI_CR, account.type)
        assertEquals("alice", String(stored.userHandle))
        assertArrayEquals(stored.credentialId, account.credentialId)
        assertArrayEquals(stored.pkHybrid, account.pkHybrid)
        // The sum of HybridCore's ML-DSA-65 (1952) and Ed25519 (32) public key sizes.
        assertEquals(1952 + 32, account.pkHybrid!!.size)
    }

    @Test
    fun enrollWithTheServerDownShowsTheErrorAndStoresNothingAndCancelGoesBack() {
        useServer(server.baseUrl)
        // Stopped before launch, so the enrolment request cannot connect.
        server.stop()
        host.launchApp().use {
            compose.onNodeWithText("Enroll").performClick()
            // Submits without typing anything. The failure must show as an error and leave nothing
            // stored.
            compose.onNodeWithText("Enroll").performClick()
            waitFor("Eroare: ")
            assertTrue(AccountRepository.get(host.context).all().isEmpty())
            compose.onNodeWithText("Cancel").performClick()
            compose.onNodeWithText("Backup & Restore").assertIsDisplayed()
        }
    }

    @Test
    fun challengeApproveSignsWithTheEnrolledKeyAndReturnsAndRejectReturns() {
        useServer(server.baseUrl)
        host.launchApp().use {
            // With no account yet, Approve fails inside the app and names hub.example.
            compose.onNodeWithText("Challenge").performClick()
            compose.onNodeWithText("Approve").performClick()
            waitFor("Error: No credential enrolled for hub.example")
            compose.onNodeWithText("Reject").performClick()
            compose.onNodeWithText("Backup & Restore").assertIsDisplayed()

            enroll("alice")
            compose.onNodeWithText("Challenge").performClick()
            compose.onNodeWithText("Approve").performClick()
            // Each poll moves the main looper forward 100 ms, so the prompt's delayed post runs.
            // With a paused looper it would never appear.
            compose.waitUntil(20_000) { // the fingerprint prompt comes up after a short delay
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                ShadowBiometricPrompt.getCurrentPrompt() != null
            }
            // Only a successful fingerprint lets the signature be made and checked by the server.
            // The return to home marks success.
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully() // the server checks the signature
            waitFor("Backup & Restore")
        }
    }

    @Test
    fun challengeShowsTheServerError() {
        // Pointing under "/elsewhere" makes the server answer 404 for the challenge call.
        useServer(server.baseUrl + "/elsewhere")
        // Added directly so the screen gets past the no-credential check above and reaches the
        // server.
        AccountRepository.get(host.context).add(Account("cr", "Hub", Account.Type.CAI_CR, "hub.example", "https://hub.example",
            "alice", credentialId = ByteArray(16), wrappedSeedIv = ByteArray(12), wrappedSeedCiphertext = ByteArray(80)))
        host.launchApp().use {
            compose.onNodeWithText("Challenge").performClick()
            compose.onNodeWithText("Approve").performClick()
            waitFor("Error: CAI-AUTH HTTP 404 for /v1/challenge/create")
            // After the error the challenge screen stays open, still offering Reject.
            compose.onNodeWithText("Reject").assertIsDisplayed()
        }
    }

    @Test
    fun clientAnswersHealthAndReportsFailures() {
        // The health endpoint replies "ok".
        assertEquals("ok", CaiAuthClient(server.baseUrl).health())
        val used = CaiAuthClient(server.baseUrl)
        // The server refuses these bytes with 403. The client turns that into an
        // IllegalStateException whose message starts with the status and path.
        val e = assertThrows(IllegalStateException::class.java) {
            used.challengeVerify(ChallengeVerifyReq(1, ByteArray(16), ByteArray(16), ByteArray(37), ByteArray(0), ByteArray(0)))
        }
        assertTrue(e.message!!, e.message!!.startsWith("CAI-AUTH HTTP 403 for /v1/challenge/verify: "))
        // A base URL that cannot be parsed fails at the call, and the message contains the given
        // text.
        val bad = assertThrows(IllegalStateException::class.java) { CaiAuthClient("not a url").health() }
        assertEquals("invalid base URL: not a url", bad.message)
    }
}
