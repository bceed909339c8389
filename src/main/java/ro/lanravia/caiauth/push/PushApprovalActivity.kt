/*
 * Handles a push request that was stored in the "cai_push" preferences. The launching intent
 * carries either a deny decision or the service id and action to show. A deny decision clears the
 * stored request and closes before any UI is set. Otherwise a screen offers Deny, which clears at
 * once, and Approve, which first runs a strong-biometric prompt and clears only when the prompt
 * succeeds. Both buttons end in finishRequest, which removes the four pending keys and finishes
 * the activity.
 */
package ro.lanravia.caiauth.push

import android.content.Context
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import ro.lanravia.caiauth.ui.theme.CaiAuthTheme

/**
 * Opened from a push notification: shows who asks for what. Deny (or the notification's Deny
 * action) drops the pending request; Approve does so after a fingerprint.
 */
class PushApprovalActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checked before setContent, so a Deny from the notification closes without ever drawing
        // the screen.
        if (intent.getStringExtra("decision") == "deny") {
            finishRequest()
            return
        }
        // Missing extras fall back to display defaults; both values are only shown on screen and
        // in the prompt, not checked.
        val rpId = intent.getStringExtra("rp_id") ?: "Unknown service"
        val action = intent.getStringExtra("action") ?: "Login"

        setContent {
            CaiAuthTheme {
                Surface(modifier = Modifier.fillMaxSize()) {
                    Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                        Text(action, style = MaterialTheme.typography.headlineSmall)
                        Text("$rpId requests authentication", style = MaterialTheme.typography.bodyLarge)
                        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            OutlinedButton(onClick = { finishRequest() },
                                content = ComposableSingletonsPushApprovalActivity.denyLabel)
                            Button(onClick = { promptFingerprint(rpId, action) },
                                content = ComposableSingletonsPushApprovalActivity.approveLabel)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only success is overridden in the callback, so a failed or cancelled prompt leaves the
     * request stored and the screen open.
     */
    private fun promptFingerprint(rpId: String, action: String) {
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle("CAI-AUTH: $action")
            .setSubtitle(rpId)
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
            .setNegativeButtonText("Cancel")
            .build()
        // The main executor runs the callback on the UI thread, where finish is then called.
        BiometricPrompt(this, ContextCompat.getMainExecutor(this), object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                finishRequest()
            }
        }).authenticate(promptInfo)
    }

    /** Clears the request CaiPushService stored and closes. */
    private fun finishRequest() {
        // apply writes in the background; removing keys that are already absent changes nothing,
        // so a repeated deny is harmless.
        getSharedPreferences("cai_push", Context.MODE_PRIVATE).edit()
            .remove("pending_session_id")
            .remove("pending_rp_id")
            .remove("pending_action")
            .remove("pending_challenge")
            .apply()
        finish()
    }
}
