/*
 * Decodes pasted backup text with the typed password and adds each returned account to the
 * repository, with one add call per account.
 */
package ro.lanravia.caiauth.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import ro.lanravia.caiauth.backup.BackupManager
import ro.lanravia.caiauth.data.AccountRepository

internal class RestoreAction(
    private val ctx: Context,
    private val restoreJson: MutableState<String>,
    private val restorePassword: MutableState<String>,
    private val repository: AccountRepository,
    private val showRestoreDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        val accounts = BackupManager.restoreBackup(restoreJson.value, restorePassword.value)
        // A null result and an empty list both count as failure. The toast shows, and the dialog
        // and its fields stay as they are so the user can retry.
        if (accounts != null && accounts.isNotEmpty()) {
            accounts.forEach { repository.add(it) }
            Toast.makeText(ctx, "Restored ${accounts.size} accounts!", Toast.LENGTH_LONG).show()
            showRestoreDialog.value = false
            restoreJson.value = ""
            restorePassword.value = ""
        } else {
            Toast.makeText(ctx, "Restore failed. Wrong password?", Toast.LENGTH_SHORT).show()
        }
    }
}
