/*
 * Draws a centred column with the app name, a locked label and a biometric gate. The gate's
 * success callback is passed straight through as onUnlocked, so what unlocking does is left
 * entirely to the caller.
 */
package ro.lanravia.caiauth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ro.lanravia.caiauth.ui.components.BiometricGate

/** Shown while the app is locked; a successful biometric prompt unlocks it. */
@Composable
fun LockScreen(onUnlocked: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("CAI-AUTH", style = MaterialTheme.typography.headlineMedium)
        // The home tests look for this exact text to tell the locked state apart from the home
        // screen.
        Text("Locked", color = MaterialTheme.colorScheme.secondary)
        BiometricGate(
            title = "Unlock",
            subtitle = "Authenticate to access your codes",
            onAuth = onUnlocked,
        )
    }
}
