/*
 * Closes the restore dialog and clears both the pasted backup text and its password, so reopening
 * it shows empty fields.
 */
package ro.lanravia.caiauth.ui.screens

import androidx.compose.runtime.MutableState

internal class DismissRestoreDialog(
    private val showRestoreDialog: MutableState<Boolean>,
    private val restoreJson: MutableState<String>,
    private val restorePassword: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        showRestoreDialog.value = false
        restoreJson.value = ""
        restorePassword.value = ""
    }
}
