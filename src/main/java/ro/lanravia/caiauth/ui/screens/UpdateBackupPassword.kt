/*
 * Text-change handler that writes each new input into the shared backup password state.
 */
package ro.lanravia.caiauth.ui.screens

import androidx.compose.runtime.MutableState

internal class UpdateBackupPassword(private val backupPassword: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) { backupPassword.value = it }
}
