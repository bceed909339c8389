/*
 * Follows a push request from the data message through to the user's answer. CaiPushService stores
 * the request's fields under "pending_" keys in the "cai_push" preferences. It also posts a
 * notification with Approve and Deny actions, which open PushApprovalActivity with the decision
 * and session_id. A request missing session_id or challenge is dropped. A new token is stored in
 * the same preferences. The activity clears the pending request and finishes on Deny at once, but
 * on Approve only after the fingerprint succeeds.
 */
package ro.lanravia.caiauth.push

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt
import ro.lanravia.caiauth.TestHost

/** A push request arrives, and the user answers it from the notification. */
@RunWith(AndroidJUnit4::class)
class PushJobsTest {
    @get:Rule val host = TestHost()
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * The four fields a request carries. Each one ends up stored as "pending_" plus its key.
     */
    private val request = mapOf("session_id" to "s-42", "rp_id" to "bank.example", "action" to "Sign in", "challenge" to "q1w2e3")
    /**
     * Getters, so each use reads the current preferences and notification list.
     */
    private val prefs get() = host.context.getSharedPreferences("cai_push", Context.MODE_PRIVATE)
    private val notifications get() = shadowOf(host.context.getSystemService(NotificationManager::class.java)).allNotifications

    /** Hands [data] to the service as the Firebase SDK would; returns the service. */
    private fun receive(data: Map<String, String>): CaiPushService {
        // The service is built and created through Robolectric, and the message is passed in as a
        // Bundle of strings.
        val service = Robolectric.buildService(CaiPushService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { (k, v) -> putString(k, v) } }))
        return service
    }

    /**
     * Only the request keys, so a stored fcm_token does not count as pending.
     */
    private fun pending() = prefs.all.filterKeys { it.startsWith("pending_") }

    /** The intent behind the posted notification's action whose title contains [label]. */
    private fun actionIntent(label: String): Intent =
        shadowOf(notifications.single().actions.single { label in it.title }.actionIntent).savedIntent

    @Test
    fun requestIsStoredAndNotifiedWithApproveAndDeny() {
        receive(request)
        // Every field is stored, each with the "pending_" prefix.
        assertEquals(mapOf("pending_session_id" to "s-42", "pending_rp_id" to "bank.example",
            "pending_action" to "Sign in", "pending_challenge" to "q1w2e3"), pending())
        // Exactly two actions, Approve and Deny.
        assertEquals(2, notifications.single().actions.size)
        // Both actions open the same activity and differ only in their decision extra.
        for ((label, decision) in listOf("Approve" to "approve", "Deny" to "deny")) {
            val intent = actionIntent(label)
            assertEquals(PushApprovalActivity::class.java.name, intent.component!!.className)
            assertEquals(decision, intent.getStringExtra("decision"))
            assertEquals("s-42", intent.getStringExtra("session_id"))
        }
    }

    @Test
    fun requestWithoutSessionOrChallengeIsDropped() {
        // Leaving out either key means nothing is stored and no notification is posted.
        receive(request - "session_id")
        receive(request - "challenge")
        assertTrue(pending().isEmpty())
        assertTrue(notifications.isEmpty())
    }

    @Test
    fun newTokenIsStored() {
        // The token lands under "fcm_token" in the same "cai_push" preferences.
        Robolectric.buildService(CaiPushService::class.java).create().get().onNewToken("fcm-token-123")
        assertEquals("fcm-token-123", prefs.getString("fcm_token", null))
    }

    @Test
    fun denyClearsTheRequestAndCloses() {
        receive(request)
        // Opened through the Approve action, the screen still offers Deny. Deny clears the request
        // and finishes.
        ActivityScenario.launch<PushApprovalActivity>(actionIntent("Approve")).use { screen ->
            compose.onNodeWithText("Sign in").assertIsDisplayed()
            compose.onNodeWithText("bank.example requests authentication").assertIsDisplayed()
            compose.onNodeWithText("Deny").performClick()
            compose.waitForIdle()
            assertTrue(pending().isEmpty())
            screen.onActivity { assertTrue(it.isFinishing) }
        }
    }

    @Test
    fun denyDecisionFromTheNotificationClosesAtOnce() {
        receive(request)
        // With the Deny decision the activity finishes during launch and is already destroyed.
        ActivityScenario.launch<PushApprovalActivity>(actionIntent("Deny")).use { screen ->
            assertEquals(Lifecycle.State.DESTROYED, screen.state)
            assertTrue(pending().isEmpty())
        }
    }

    @Test
    fun approveClearsTheRequestOnlyAfterTheFingerprint() {
        // With biometrics enrolled, the Approve button brings up the fingerprint prompt.
        host.biometricEnrolled(true)
        receive(request)
        ActivityScenario.launch<PushApprovalActivity>(actionIntent("Approve")).use { screen ->
            compose.onNodeWithText("Approve").performClick()
            compose.waitForIdle()
            // Until the fingerprint succeeds, the request stays stored and the screen stays open.
            assertEquals("s-42", prefs.getString("pending_session_id", null))
            screen.onActivity { assertFalse(it.isFinishing) }
            // A successful fingerprint clears the request and finishes the screen.
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
            compose.waitForIdle()
            assertTrue(pending().isEmpty())
            screen.onActivity { assertTrue(it.isFinishing) }
        }
    }
}
