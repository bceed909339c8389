/*
 * Every test opens the settings screen from home through openSettings, which also waits for the
 * capabilities section to draw. The tests check that the toggle and the server field write
 * straight to shared preferences, that export puts a backup restorable with its password on the
 * clipboard, and that restore reports either its failure or the number imported.
 */
package ro.lanravia.caiauth

import android.content.Context
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import ro.lanravia.caiauth.backup.BackupManager
import ro.lanravia.caiauth.data.AccountRepository

/** The settings screen, its export and its restore. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsJobsTest {
    /**
     * Same host and empty compose rule as the home tests; the host resets the account store around
     * each test.
     */
    @get:Rule val host = TestHost()
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Returns the launched scenario so each caller can close it with use.
     */
    private fun openSettings() = host.launchApp().also {
        compose.onNodeWithText("Settings").performClick()
        compose.onNodeWithText("Device capabilities").assertIsDisplayed()
    }

    @Test
    fun showsCapabilitiesSavesSettingsAndGoesBack() {
        host.biometricEnrolled(false)
        openSettings().use { app ->
            compose.onNodeWithText("Native core version: cai-auth-core stand-in", substring = true).assertIsDisplayed()
            compose.onNodeWithText("ML-DSA-65 signatures").assertIsDisplayed()
            // The screen has a single toggleable node; getBoolean below defaults to true, so
            // reading false proves the click wrote default_totp.
            compose.onNode(isToggleable()).performClick()
            // The prefs are read right after typing, with no save button pressed, so the field
            // must store each change as it happens.
            compose.onNodeWithText("Sync server URL").performTextInput("http://127.0.0.1:9")
            host.screenshot(app, "settings")
            val prefs = host.context.getSharedPreferences("cai_auth_settings", Context.MODE_PRIVATE)
            assertFalse(prefs.getBoolean("default_totp", true))
            assertEquals("http://127.0.0.1:9", prefs.getString("server_url", null))

            // The top bar's back arrow pops the back stack, returning to home.
            compose.onNodeWithContentDescription("Back").performClick()
            compose.onNodeWithText("Backup & Restore").assertIsDisplayed()
        }
    }

    @Test
    fun exportPutsAnEncryptedBackupOfTheAccountsOnTheClipboard() {
        host.biometricEnrolled(false)
        host.addTotp("Forum")
        openSettings().use {
            compose.onNodeWithText("Export encrypted backup").performClick()
            compose.onNodeWithText("Password").performTextInput("long enough")
            compose.onNodeWithText("Export").performClick()
            // The backup is encrypted, so the clipboard is checked by restoring it with the same
            // password rather than by comparing text.
            assertEquals("Backup copied to clipboard!", ShadowToast.getTextOfLatestToast())
            val restored = BackupManager.restoreBackup(host.clipboardText()!!, "long enough")!!
            assertEquals(listOf("Forum"), restored.map { it.displayName })
        }
    }

    @Test
    fun restoreReportsTheImportedCountOrTheError() {
        host.biometricEnrolled(false)
        // Both accounts stay stored, so a successful restore brings in ids that already exist.
        val backup = BackupManager.createBackup(listOf(host.addTotp("Shop"), host.addTotp("Cloud")), "backup pass")
        openSettings().use {
            // Opens the dialog, fills both fields and confirms, so each call starts again from the
            // settings button.
            fun restore(password: String) {
                compose.onNodeWithText("Restore from backup").performClick()
                compose.onNodeWithText("Backup JSON").performTextInput(backup)
                compose.onNodeWithText("Backup password").performTextInput(password)
                compose.onAllNodesWithText("Restore").onLast().performClick()
            }
            restore("not the pass")
            assertEquals("Restore failed. Wrong password?", ShadowToast.getTextOfLatestToast())
            restore("backup pass")
            // The count covers both accounts in the backup, even though both were already stored.
            assertEquals("Imported 2 accounts", ShadowToast.getTextOfLatestToast())
            // same ids: the restored accounts replace the stored ones
            assertEquals(listOf("Shop", "Cloud"), AccountRepository.get(host.context).all().map { it.displayName })
        }
    }
}
