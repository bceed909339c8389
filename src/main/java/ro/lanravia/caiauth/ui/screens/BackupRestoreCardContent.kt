/*
 * Draws a card body with a title, a note, Backup and Restore buttons and a count of TOTP accounts.
 * The buttons only set the shared dialog flags to true. The dialogs and their actions read and
 * reset those same flags, so this content never closes a dialog itself. The count is recomputed
 * from the accounts state on each recomposition.
 */
package ro.lanravia.caiauth.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ro.lanravia.caiauth.data.Account

@Composable
internal fun ColumnScope.BackupRestoreCardContent(
    showBackupDialog: MutableState<Boolean>,
    showRestoreDialog: MutableState<Boolean>,
    accounts: State<List<Account>>
) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text("Backup & Restore", style = MaterialTheme.typography.titleMedium)
        Spacer(modifier = Modifier.height(4.dp))
        Text("Encrypted with your password. Server never sees your data.",
            color = MaterialTheme.colorScheme.secondary, style = MaterialTheme.typography.bodySmall)
        Spacer(modifier = Modifier.height(12.dp))
        Row(modifier = Modifier.fillMaxWidth()) {
            // Both buttons take weight 1f, so they split the row width evenly, and the 8dp end and
            // start paddings leave 16dp between them.
            Button(onClick = { showBackupDialog.value = true }, modifier = Modifier.weight(1f).padding(end = 8.dp)) {
                Text("Backup")
            }
            OutlinedButton(onClick = { showRestoreDialog.value = true }, modifier = Modifier.weight(1f).padding(start = 8.dp)) {
                Text("Restore")
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        // Only accounts of type TOTP_LEGACY are counted: two TOTP_LEGACY accounts and one of
        // another type show 2.
        val totpCount = accounts.value.count { it.type == Account.Type.TOTP_LEGACY }
        Text("$totpCount TOTP accounts available for backup",
            color = MaterialTheme.colorScheme.secondary, style = MaterialTheme.typography.bodySmall)
    }
}
