/*
 * Gates the app's Compose content behind a system biometric or device-credential prompt. The
 * Compose state flag unlocked chooses between the navigation host and the lock screen, so setting
 * it from callbacks or lifecycle methods redraws the UI. onCreate prompts once at startup, onPause
 * relocks, and onResume prompts again unless a prompt is already showing. When no authenticator
 * can be used, startup and resume unlock without prompting.
 */
package ro.lanravia.caiauth

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import ro.lanravia.caiauth.ui.theme.CaiAuthTheme

class MainActivity : FragmentActivity() {

    // Tracks whether the app content is visible or locked
    private var unlocked by mutableStateOf(false)

    // Set while a prompt is up, so onResume right after onCreate does not start a second one
    private var prompting = false

    /**
     * Because the device credential is also allowed, a PIN, pattern or password alone makes this
     * true.
     */
    private fun canUseBiometric(): Boolean {
        val mgr = BiometricManager.from(this)
        // Any status other than BIOMETRIC_SUCCESS, such as no hardware or nothing enrolled, gives
        // false.
        return mgr.canAuthenticate(
            BiometricManager.Authenticators.BIOMETRIC_STRONG or
            BiometricManager.Authenticators.DEVICE_CREDENTIAL
        ) == BiometricManager.BIOMETRIC_SUCCESS
    }

    private fun promptBiometric() {
        prompting = true
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle("CAI-AUTH")
            .setSubtitle("Authenticate to access your codes")
            .setAllowedAuthenticators(
                BiometricManager.Authenticators.BIOMETRIC_STRONG or
                BiometricManager.Authenticators.DEVICE_CREDENTIAL
            )
            .build()

        BiometricPrompt(this, ContextCompat.getMainExecutor(this), object : BiometricPrompt.AuthenticationCallback() {
            // On error or cancel the screen stays locked; only prompting is cleared, so a later
            // onResume can prompt again.
            override fun onAuthenticationError(code: Int, message: CharSequence) { prompting = false }
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                prompting = false
                unlocked = true
            }
        }).authenticate(promptInfo)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Prevent screenshots and recent apps preview (security)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE,
        )

        setContent {
            CaiAuthTheme {
                Surface(modifier = Modifier.fillMaxSize()) {
                    // Reading the state here makes Compose recompose when unlocked flips.
                    if (unlocked) {
                        CaiAuthNavHost()
                    } else {
                        LockScreen(onUnlocked = { unlocked = true })
                    }
                }
            }
        }

        if (canUseBiometric()) {
            promptBiometric()
        } else {
            // Fallback: if no authenticator is available, just show app
            unlocked = true
        }
    }

    override fun onPause() {
        super.onPause()
        // Lock the app when user switches away
        unlocked = false
        // Clearing prompting lets the next onResume prompt even if the earlier prompt's callback
        // never ran.
        prompting = false
    }

    override fun onResume() {
        super.onResume()
        // Re-prompt on return
        if (!unlocked && !prompting && canUseBiometric()) {
            promptBiometric()
        } else if (!canUseBiometric()) {
            unlocked = true
        }
    }
}
