/*
 * Closes the backup dialog and empties its password field, so reopening it starts with no text.
 */
package ro.lanravia.caiauth.ui.screens

import androidx.compose.runtime.MutableState

internal class DismissBackupDialog(
    private val showBackupDialog: MutableState<Boolean>,
    private val backupPassword: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        showBackupDialog.value = false
        backupPassword.value = ""
    }
}
