/*
 * Builds the settings screen, which shows device and native-core capabilities, keeps two user
 * preferences and runs encrypted backup export and restore. Capabilities, the repository and the
 * preferences file are each looked up once, when the composable first enters composition, and are
 * then reused across recompositions. The TOTP switch and the server URL field write to a private
 * SharedPreferences file on every change, so nothing needs saving on exit. Boolean flags show or
 * hide two dialogs. Backup encrypts the current account list and puts it on the clipboard, while
 * restore passes the pasted text and password to the repository and reports the outcome in a
 * toast.
 */
package ro.lanravia.caiauth.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import ro.lanravia.caiauth.R
import ro.lanravia.caiauth.backup.BackupManager
import ro.lanravia.caiauth.crypto.CaiAuthCore
import ro.lanravia.caiauth.crypto.CaiCapabilities
import ro.lanravia.caiauth.data.AccountRepository

/**
 * The settings screen: device capabilities, the default-TOTP switch, the sync server URL and the
 * backup and restore actions.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(nav: NavController) {
    val context = LocalContext.current
    // The probe runs only once because remember has no keys, so a change in the device's
    // capabilities while this screen stays composed is not shown until it is recreated.
    val capabilities = remember { CaiCapabilities.probe(context) }
    val repo = remember { AccountRepository.get(context) }
    // Collecting the flow as state makes the export button read the latest account list at click
    // time, since the lambda reads the delegated value when it runs, not when it was built.
    val accounts by repo.accounts.collectAsState()

    // The file name and the keys "default_totp" and "server_url" must match any other code that
    // reads these settings, or the two will silently use different values.
    val prefs = remember { context.getSharedPreferences("cai_auth_settings", Context.MODE_PRIVATE) }

    // TOTP toggle, starting from the saved choice
    var totpEnabled by remember { mutableStateOf(prefs.getBoolean("default_totp", true)) }

    // Sync server URL — stored in prefs
    // The saved URL is read once when the value is first remembered. getString can return null, so
    // null falls back to an empty string. From then on, the field is the source and every edit is
    // written back.
    var serverUrl by remember { mutableStateOf(prefs.getString("server_url", "") ?: "") }

    // Native core version, or the reason it could not be read
    val core = remember {
        // runCatching catches any Throwable from the native call, including a failure to load the
        // library, so a missing core shows as text instead of crashing the screen. The Result is
        // kept, not just the string, because the ML-DSA row below reuses its success flag.
        runCatching { CaiAuthCore.coreVersion() }
    }
    // On failure with message "x" the text reads "unavailable: x"; a Throwable with no message
    // gives "unavailable: null".
    val coreVersion = core.getOrElse { "unavailable: ${it.message}" }

    // Dialog visibility and the typed passwords live only in composition state; confirm, cancel
    // and outside dismissal each reset them to false or "" so a reopened dialog starts empty.
    var showBackupDialog by remember { mutableStateOf(false) }
    var showRestoreDialog by remember { mutableStateOf(false) }
    var backupPassword by remember { mutableStateOf("") }
    var restoreJson by remember { mutableStateOf("") }
    var restorePassword by remember { mutableStateOf("") }

    Scaffold(
        topBar = { TopAppBar(title = { Text(stringResource(R.string.settings_title)) }, navigationIcon = {
            TopBarNavigationIcon(nav)
        }) }
    ) { inner ->
        Column(
            modifier = Modifier
                .padding(inner)
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
        ) {

            // ── Capabilities ──────────────────────────────────────────────────
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.Top) {
                    Text(
                        stringResource(R.string.settings_capabilities),
                        style = MaterialTheme.typography.titleMedium
                    )
                    Spacer(Modifier.height(12.dp))

                    // Each row only reports a flag; the label text comes from string resources and
                    // the status text and colour from CapabilityRow.
                    CapabilityRow(stringResource(R.string.settings_biometric), capabilities.biometricStrongAvailable)
                    CapabilityRow(stringResource(R.string.settings_keystore),  capabilities.hasStrongBox)
                    // This row is passed a constant, so it always reads as supported.
                    CapabilityRow(stringResource(R.string.settings_modern_hash), true)
                    // ML-DSA support is inferred from whether the core version call succeeded, not
                    // from a separate check.
                    CapabilityRow(stringResource(R.string.settings_ml_dsa),    core.isSuccess)
                    Text(
                        "${stringResource(R.string.settings_core_version)}: $coreVersion",
                        style = MaterialTheme.typography.bodyMedium,
                    )

                    Spacer(Modifier.height(12.dp))
                    HorizontalDivider()
                    Spacer(Modifier.height(12.dp))

                    Text("Default TOTP for new accounts:", style = MaterialTheme.typography.bodyMedium)
                    Spacer(Modifier.height(8.dp))
                    // Each toggle writes "default_totp" immediately with apply(); the switch starts
                    // from the saved value.
                    Switch(
                        checked = totpEnabled,
                        onCheckedChange = { totpEnabled = it; prefs.edit().putBoolean("default_totp", it).apply() },
                    )

                    // ── Sync server ───────────────────────────────────────────
                    Spacer(Modifier.height(12.dp))
                    // Every keystroke is stored as-is, with no trimming or URL validation, so
                    // clearing the field saves an empty string.
                    OutlinedTextField(
                        value = serverUrl,
                        onValueChange = { serverUrl = it; prefs.edit().putString("server_url", it).apply() },
                        label = { Text("Sync server URL") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }

            Spacer(Modifier.height(16.dp))

            // ── Backup & Restore ──────────────────────────────────────────────
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.Top) {
                    Text("Backup & Restore", style = MaterialTheme.typography.titleMedium)
                    Spacer(Modifier.height(12.dp))
                    Text(
                        "Create an encrypted backup of all your accounts. You will be asked for a password to protect it.",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.secondary,
                    )
                    Spacer(Modifier.height(8.dp))
                    // The button only raises the flag; the export itself happens in the dialog's
                    // confirm handler.
                    Button(
                        onClick = { showBackupDialog = true },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("Export encrypted backup") }

                    Spacer(Modifier.height(8.dp))
                    Text(
                        "Import a previously exported backup.",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.secondary,
                    )
                    Spacer(Modifier.height(8.dp))
                    OutlinedButton(
                        onClick = { showRestoreDialog = true },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("Restore from backup") }
                }
            }
        }
    }

    // ── Backup dialog ────────────────────────────────────────────────────────
    if (showBackupDialog) {
        // The dialog is composed outside the Scaffold and overlays it while the flag is true.
        // Export stays disabled until the password is at least 8 characters, so "abcdefg" (7)
        // cannot submit while "abcdefgh" (8) can.
        AlertDialog(
            onDismissRequest = { showBackupDialog = false; backupPassword = "" },
            title = { Text("Create backup") },
            text = {
                Column {
                    Text("Enter a strong password to encrypt your backup.")
                    Spacer(Modifier.height(8.dp))
                    OutlinedTextField(
                        value = backupPassword,
                        onValueChange = { backupPassword = it },
                        label = { Text("Password") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        val message = try {
                            // Any Exception thrown here or by the clipboard calls becomes the
                            // toast text, falling back to "Error" when it has no message. The
                            // dialog closes and the password is cleared whether or not the export
                            // succeeded.
                            val backup = BackupManager.createBackup(accounts, backupPassword)
                            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            // The backup is set as plain-text primary clip data under a fixed
                            // label, replacing whatever the clipboard held before.
                            clipboard.setPrimaryClip(ClipData.newPlainText("CAI-AUTH Backup", backup))
                            "Backup copied to clipboard!"
                        } catch (e: Exception) { e.message ?: "Error" }
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                        showBackupDialog = false
                        backupPassword = ""
                    },
                    enabled = backupPassword.length >= 8,
                ) { Text("Export") }
            },
            dismissButton = {
                TextButton(onClick = { showBackupDialog = false; backupPassword = "" }) { Text("Cancel") }
            },
        )
    }

    // ── Restore dialog ───────────────────────────────────────────────────────
    if (showRestoreDialog) {
        // importBackup returns a Kotlin Result. Success is shown as a count, so 3 gives "Imported
        // 3 accounts", and failure shows its message or "Restore failed". In both cases the dialog
        // then closes and both fields are cleared.
        AlertDialog(
            onDismissRequest = { showRestoreDialog = false; restoreJson = ""; restorePassword = "" },
            title = { Text("Restore from backup") },
            text = {
                Column {
                    Text("Paste your encrypted backup and enter the password.")
                    Spacer(Modifier.height(8.dp))
                    // The field is fixed at 120dp tall and shows up to 6 lines, so a long pasted
                    // backup scrolls inside it.
                    OutlinedTextField(
                        value = restoreJson,
                        onValueChange = { restoreJson = it },
                        label = { Text("Backup JSON") },
                        maxLines = 6,
                        modifier = Modifier.fillMaxWidth().height(120.dp),
                    )
                    Spacer(Modifier.height(8.dp))
                    OutlinedTextField(
                        value = restorePassword,
                        onValueChange = { restorePassword = it },
                        label = { Text("Backup password") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        if (restoreJson.isBlank() || restorePassword.isBlank()) {
                            // This repeats the button's enabled rule as a guard in the handler.
                            // isBlank treats whitespace-only input such as "   " as empty.
                            Toast.makeText(context, "Paste the backup and enter the password", Toast.LENGTH_SHORT).show()
                            // Returning here leaves the dialog open with the typed text intact, so
                            // the user can complete it.
                            return@Button
                        }
                        val result = repo.importBackup(restoreJson, restorePassword)
                        val msg = result.fold(
                            onSuccess = { "Imported $it accounts" },
                            onFailure = { it.message ?: "Restore failed" },
                        )
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
                        showRestoreDialog = false
                        restoreJson = ""
                        restorePassword = ""
                    },
                    enabled = restoreJson.isNotBlank() && restorePassword.isNotBlank(),
                ) { Text("Restore") }
            },
            dismissButton = {
                TextButton(onClick = {
                    showRestoreDialog = false; restoreJson = ""; restorePassword = ""
                }) { Text("Cancel") }
            },
        )
    }
}

/**
 * Shows one capability as a label and a status word. The label has weight 1f, so it takes the
 * leftover width and pushes the status to the row's end. Supported entries are tinted with the
 * theme's primary colour and unsupported ones with its secondary colour.
 */
@Composable
private fun CapabilityRow(label: String, supported: Boolean) {
    Row(modifier = Modifier, horizontalArrangement = Arrangement.Start) {
        Text(
            text = label,
            modifier = Modifier.weight(1f),
        )
        Text(
            text = if (supported) stringResource(R.string.settings_supported) else stringResource(R.string.settings_not_supported),
            color = if (supported) MaterialTheme.colorScheme.primary
                    else MaterialTheme.colorScheme.secondary,
        )
    }
}
