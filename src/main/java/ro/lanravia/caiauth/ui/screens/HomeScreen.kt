/*
 * Lists the stored accounts from the repository's StateFlow, recomposing whenever it emits. It
 * lays out a scrolling column of account cards, a backup and restore card, and buttons to enroll
 * and challenge. Two dialogs sit after the scaffold and appear while their flags are true. The
 * card is handed both flags to open them, and the dialog handlers are built from the same state
 * holders they act on. Text typed into each dialog lives in remembered state that the handlers
 * read when confirming.
 */
package ro.lanravia.caiauth.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import ro.lanravia.caiauth.data.Account
import ro.lanravia.caiauth.data.AccountRepository
import ro.lanravia.caiauth.ui.components.TotpCodeCard

/** Accounts with their live codes, the backup card and the ways to the other screens. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(nav: NavController) {
    val context = LocalContext.current
    // remember keeps one repository reference for this composition instead of calling get on every
    // recomposition.
    val repo = remember { AccountRepository.get(context) }
    // collectAsState without an initial value works on a StateFlow and starts from its current
    // value, so the first frame already shows the stored list.
    val accounts = repo.accounts.collectAsState()

    // Plain remember: these survive recomposition but reset when the screen leaves the
    // composition, for example after navigating to settings and back.
    val showBackupDialog = remember { mutableStateOf(false) }
    val showRestoreDialog = remember { mutableStateOf(false) }
    val backupPassword = remember { mutableStateOf("") }
    val restoreJson = remember { mutableStateOf("") }
    val restorePassword = remember { mutableStateOf("") }

    Scaffold(topBar = {
        TopAppBar(title = { Text("CAI-AUTH") }, actions = {
            TextButton(onClick = { nav.navigate("settings") }) { Text("Settings") }
        })
    }) { inner ->
        Column(
            modifier = Modifier
                .padding(inner)
                .padding(20.dp)
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // An empty list shows only this hint; the backup card and the buttons below are still
            // drawn.
            if (accounts.value.isEmpty()) {
                Text("No accounts yet.", color = MaterialTheme.colorScheme.secondary)
            }
            accounts.value.forEach { account ->
                Card(modifier = Modifier.fillMaxWidth()) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        Text(account.displayName, style = MaterialTheme.typography.titleMedium)
                        Text(account.rpId, color = MaterialTheme.colorScheme.secondary,
                            style = MaterialTheme.typography.bodySmall)
                        Spacer(Modifier.height(8.dp))
                        // Only legacy TOTP accounts get a live code; the home tests tap that code,
                        // shown in groups of three digits, to copy it.
                        if (account.type == Account.Type.TOTP_LEGACY) {
                            TotpCodeCard(account)
                        } else {
                            Text("Challenge-response credential", style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                }
            }

            // Receives both dialog flags and the account list; its Backup and Restore buttons are
            // what the tests click to open the dialogs below.
            Card(modifier = Modifier.fillMaxWidth()) {
                BackupRestoreCardContent(showBackupDialog, showRestoreDialog, accounts)
            }

            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                Button(onClick = { nav.navigate("enroll") }) { Text("Enroll") }
                Button(onClick = { nav.navigate("challenge") }) { Text("Challenge") }
            }
        }
    }

    // AlertDialog opens its own window over the scaffold, so its place after the Scaffold call
    // does not affect the layout.
    if (showBackupDialog.value) {
        AlertDialog(
            onDismissRequest = DismissBackupDialog(showBackupDialog, backupPassword),
            title = { Text("Create backup") },
            text = {
                OutlinedTextField(
                    value = backupPassword.value,
                    onValueChange = UpdateBackupPassword(backupPassword),
                    label = { Text("Password (min. 8 characters)") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
            },
            confirmButton = {
                Button(onClick = CopyBackupAction(context, backupPassword, accounts, showBackupDialog)) {
                    // The confirm handler gets the context, the password, the accounts and the
                    // flag; the home test expects it to refuse a password under eight characters
                    // with a toast and to close the dialog once the backup is copied.
                    Text("Copy backup")
                }
            },
            dismissButton = {
                TextButton(onClick = DismissBackupDialog(showBackupDialog, backupPassword)) { Text("Cancel") }
            },
        )
    }

    if (showRestoreDialog.value) {
        AlertDialog(
            onDismissRequest = DismissRestoreDialog(showRestoreDialog, restoreJson, restorePassword),
            title = { Text("Restore from backup") },
            text = {
                Column {
                    // Shows at most six lines; longer pasted JSON scrolls inside the field.
                    OutlinedTextField(
                        value = restoreJson.value,
                        onValueChange = { restoreJson.value = it },
                        label = { Text("Backup JSON") },
                        maxLines = 6,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    Spacer(Modifier.height(8.dp))
                    OutlinedTextField(
                        value = restorePassword.value,
                        onValueChange = { restorePassword.value = it },
                        label = { Text("Backup password") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            },
            confirmButton = {
                Button(onClick = RestoreAction(context, restoreJson, restorePassword, repo, showRestoreDialog)) {
                    // The handler is given the repository to add what it restores; the home test
                    // expects a failure toast for a wrong password and the restored account in the
                    // list on success.
                    Text("Restore")
                }
            },
            dismissButton = {
                TextButton(onClick = DismissRestoreDialog(showRestoreDialog, restoreJson, restorePassword)) {
                    Text("Cancel")
                }
            },
        )
    }
}
