/*
 * Builds backup text through BackupManager from the current accounts and the typed password, then
 * puts it on the clipboard as plain text.
 */
package ro.lanravia.caiauth.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import ro.lanravia.caiauth.backup.BackupManager
import ro.lanravia.caiauth.data.Account

internal class CopyBackupAction(
    private val ctx: Context,
    private val backupPassword: MutableState<String>,
    private val accounts: State<List<Account>>,
    private val showBackupDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // A password under 8 characters only shows a toast, and the dialog stays open with the
        // typed password kept, so a 7-character password never reaches BackupManager.
        if (backupPassword.value.length < 8) {
            Toast.makeText(ctx, "Password must be at least 8 characters", Toast.LENGTH_SHORT).show()
        } else {
            val backup = BackupManager.createBackup(accounts.value, backupPassword.value)
            val clipboard = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText("CAI-AUTH Backup", backup))
            Toast.makeText(ctx, "Backup copied to clipboard!", Toast.LENGTH_LONG).show()
            // The dialog is closed and the password cleared only after the copy has been made.
            showBackupDialog.value = false
            backupPassword.value = ""
        }
    }
}
