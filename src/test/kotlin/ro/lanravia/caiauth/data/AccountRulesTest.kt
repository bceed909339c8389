/*
 * Tests the account rules on Robolectric. A password backup keeps only TOTP accounts that have a
 * secret. The repository replaces an account with the same id, reports each change on its accounts
 * flow and reloads accounts in a new instance. A TOTP export imported again gives the same codes.
 * Each test gets its context and helpers from the TestHost rule.
 */
package ro.lanravia.caiauth.data

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import ro.lanravia.caiauth.TestHost
import ro.lanravia.caiauth.backup.BackupManager
import ro.lanravia.caiauth.crypto.LegacyTotp

/** The rules under the backup and home jobs: BackupManager and AccountRepository. */
@RunWith(AndroidJUnit4::class)
class AccountRulesTest {
    /**
     * Supplies host.context and the forgetRepository and addTotp helpers used below.
     */
    @get:Rule val host = TestHost()

    /**
     * This CR account has no secret, so the backup must leave it out. Its 1984-byte pkHybrid is
     * checked for its size after the reload.
     */
    private val cr = Account("cr-1", "Hub", Account.Type.CAI_CR, "hub.example", "https://hub.example", "bob",
        credentialId = byteArrayOf(1, 2), pkHybrid = ByteArray(1984))

    @Test
    fun backupKeepsOnlyTotpAccountsWithASecretAndNeedsItsPassword() {
        // The quotes in the name test escaping. The digits, algorithm and step are all non-default
        // values, so the test checks that they are carried over rather than filled in with
        // defaults.
        val totp = Account("t-1", "Mail \"home\"", Account.Type.TOTP_LEGACY, "mail.example", null, "ann",
            secret = "secret-bytes".toByteArray(), digits = 8, algorithm = "SHA256", stepSeconds = 60)
        // Same type but no secret, so it must be dropped.
        val noSecret = totp.copy(id = "t-2", secret = null)
        val backup = BackupManager.createBackup(listOf(totp, noSecret, cr), "correct horse")

        // single() asserts that only one of the three accounts came back.
        val restored = BackupManager.restoreBackup(backup, "correct horse")!!.single()
        assertEquals(listOf("t-1", "Mail \"home\"", "mail.example", "ann", 8, "SHA256", 60L),
            listOf(restored.id, restored.displayName, restored.rpId, restored.userHandle, restored.digits,
                restored.algorithm, restored.stepSeconds))
        assertEquals("secret-bytes", String(restored.secret!!))
        // A wrong password and input that is not JSON both give null instead of throwing.
        assertNull(BackupManager.restoreBackup(backup, "wrong horse"))
        assertNull(BackupManager.restoreBackup("not json", "correct horse"))
    }

    @Test
    fun repositoryReplacesByIdAndKeepsAccountsAcrossInstances() {
        val repo = AccountRepository.get(host.context)
        repo.add(cr)
        // Records the name of the last account on each emission. The collector runs on the main
        // dispatcher, so it only moves when the looper is idled.
        val seen = mutableListOf<String?>() // as the home screen collects the list
        val observer = CoroutineScope(Dispatchers.Main).apply { launch { repo.accounts.collect { seen += it.lastOrNull()?.displayName } } }
        // Lets the collector take the first list before the second add. Without this step the
        // "Hub" emission could be missed.
        shadowOf(Looper.getMainLooper()).idle()
        // Same id "cr-1", so the account is replaced rather than added as a second one.
        repo.add(cr.copy(displayName = "Hub renamed"))
        shadowOf(Looper.getMainLooper()).idle()
        observer.cancel()
        // Exactly two emissions, the initial list and the one after the replacement.
        assertEquals(listOf("Hub", "Hub renamed"), seen)
        assertEquals(listOf("Hub renamed"), repo.all().map { it.displayName })
        host.forgetRepository() // as after a restart: read back from the encrypted preferences
        val reloaded = AccountRepository.get(host.context)
        assertEquals(listOf("Hub renamed"), reloaded.all().map { it.displayName })
        // The full 1984-byte key survives storage and the reload.
        assertEquals(1984, reloaded.get("cr-1")!!.pkHybrid!!.size)
        reloaded.remove("cr-1")
        assertNull(reloaded.get("cr-1"))
    }

    @Test
    fun exportThenImportGivesTheSameCodesAndBadJsonImportsNothing() {
        val repo = AccountRepository.get(host.context)
        // The "&", "#", "+" and "?" characters test that the export encoding keeps the rpId and
        // userHandle intact.
        val account = host.addTotp("Git").copy(rpId = "Bank & Co #1", userHandle = "ann+work?")
        repo.add(account)
        val exported = repo.exportTotp()
        repo.remove(account.id)

        // The return value is the number of accounts imported.
        assertEquals(1, repo.importTotp(exported))
        val imported = repo.all().single()
        assertEquals(listOf("Bank & Co #1", "ann+work?"), listOf(imported.rpId, imported.userHandle))
        val now = System.currentTimeMillis()
        // Both codes use the same instant, so they fall in the same window. The original uses the
        // defaults, while the imported account passes its own digits, algorithm and step.
        assertEquals(LegacyTotp.generate(account.secret!!, now), LegacyTotp.generate(imported.secret!!, now,
            imported.digits, imported.algorithm, imported.stepSeconds))
        // Malformed JSON imports nothing and returns 0 instead of throwing.
        assertEquals(0, repo.importTotp("{not an array"))
    }
}
