/*
 * Shows an account's current one-time code, redrawn each second, with the seconds left as text and
 * a bar, and copies the code to the clipboard on tap. A coroutine updates a shared millisecond
 * tick; each tick recomposes, which regenerates the code and recomputes the countdown from the
 * same time value.
 */
package ro.lanravia.caiauth.ui.components

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import ro.lanravia.caiauth.crypto.LegacyTotp
import ro.lanravia.caiauth.data.Account

/**
 * Displays a live TOTP code with countdown and tap-to-copy.
 * Updates once per second.
 */
@Composable
fun TotpCodeCard(account: Account) {
    // Accounts without a secret draw nothing at all.
    val secret = account.secret ?: return
    val ctx = LocalContext.current

    // Tick every second to refresh code + progress bar
    val tick = remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Keyed on account.id, so the loop restarts when a different account is shown, and it is
    // cancelled when the card leaves composition.
    LaunchedEffect(account.id) {
        while (true) {
            tick.longValue = System.currentTimeMillis()
            delay(1000L)
        }
    }

    // Recompute whenever the secret or the current second changes
    val code = remember(secret, tick.longValue / 1000) {
        // The remember key is the whole second, so ticks at 12000 ms and 12999 ms share key 12 and
        // reuse the code; a new code is generated at most once per second.
        LegacyTotp.generate(
            secret,
            tick.longValue,
            account.digits,
            account.algorithm,
            account.stepSeconds
        )
    }
    val seconds  = LegacyTotp.secondsInWindow(tick.longValue, account.stepSeconds)
    // Fraction of the step shown by the bar, e.g. 15 seconds of a 30-second step gives 0.5.
    val progress = seconds.toFloat() / account.stepSeconds.toFloat()
    // The last five seconds turn the code, the countdown and the bar to the error colour.
    val accentColor = if (seconds <= 5)
        MaterialTheme.colorScheme.error
    else
        MaterialTheme.colorScheme.primary

    Column(
        modifier = Modifier.clickable {
            val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the code captured in the latest composition, which matches what is on screen.
            cm.setPrimaryClip(ClipData.newPlainText("OTP Code", code))
            Toast.makeText(ctx, "Code copied", Toast.LENGTH_SHORT).show()
        },
        verticalArrangement = Arrangement.Top
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment     = Alignment.Top
        ) {
            // Groups digits in threes, so "123456" shows as "123 456" and eight digits as "123 456
            // 78".
            Text(
                text  = code.chunked(3).joinToString(" "),
                style = MaterialTheme.typography.headlineMedium,
                color = accentColor
            )
            Spacer(Modifier.width(12.dp))
            Text(
                text  = "${seconds}s",
                style = MaterialTheme.typography.bodyMedium,
                color = if (seconds <= 5) MaterialTheme.colorScheme.error
                        else MaterialTheme.colorScheme.secondary
            )
        }
        Spacer(Modifier.height(6.dp))
        LinearProgressIndicator(
            progress = { progress.coerceIn(0f, 1f) },
            color    = accentColor
        )
    }
}
