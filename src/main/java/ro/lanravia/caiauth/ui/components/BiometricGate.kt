/*
 * Draws a button labeled with the title. A tap builds a strong-biometric prompt on the hosting
 * FragmentActivity and calls onAuth only when authentication succeeds. Failures, errors and Cancel
 * leave onAuth uncalled.
 */
package ro.lanravia.caiauth.ui.components

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

/**
 * Button that runs [onAuth] after a successful biometric prompt.
 */
@Composable
fun BiometricGate(
    title: String,
    subtitle: String,
    onAuth: () -> Unit
) {
    // The context is read during composition because LocalContext cannot be read inside the
    // onClick lambda.
    val context = LocalContext.current
    
    // If the context is not a FragmentActivity, the tap returns silently and no prompt is shown.
    Button(onClick = {
        val activity = context as? FragmentActivity ?: return@Button
        val executor = ContextCompat.getMainExecutor(activity)
        
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setSubtitle(subtitle)
            .setAllowedAuthenticators(
                BiometricManager.Authenticators.BIOMETRIC_STRONG
            )
            .setNegativeButtonText("Cancel")
            .build()
        
        val biometricPrompt = BiometricPrompt(
            activity,
            executor,
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    // This callback runs on the main executor, so onAuth may update UI state.
                    onAuth()
                }
            }
        )
        biometricPrompt.authenticate(promptInfo)
    }) {
        Text(title)
    }
}
