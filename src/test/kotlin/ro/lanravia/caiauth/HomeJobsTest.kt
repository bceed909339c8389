/*
 * Drives the whole app through its launcher activity under Robolectric. TestHost resets the
 * keystore and the account store around each test, and the compose rule attaches to whatever the
 * launched activity shows. Each test sets whether a biometric is enrolled before launching,
 * because that decides whether the app starts on the lock screen. Toasts and the clipboard are
 * read back to check what the screen did.
 */
package ro.lanravia.caiauth

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowToast
import ro.lanravia.caiauth.backup.BackupManager
import ro.lanravia.caiauth.crypto.LegacyTotp
import ro.lanravia.caiauth.data.AccountRepository

/** Start and unlock, TOTP codes, backup and restore from the home screen. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeJobsTest {
    /**
     * TestHost's before installs the keystore and resets the repository, so accounts added in a
     * test go into a fresh store.
     */
    @get:Rule val host = TestHost()
    /**
     * An empty rule sets no content of its own; it finds the Compose content of the activity that
     * host.launchApp starts.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun withoutAuthenticatorTheAppOpensUnlocked() {
        host.biometricEnrolled(false)
        host.launchApp().use {
            compose.onNodeWithText("Backup & Restore").assertIsDisplayed()
        }
    }

    @Test
    fun biometricUnlocksAndPauseLocksAgain() {
        host.biometricEnrolled(true)
        host.launchApp().use { app ->
            compose.onNodeWithText("Locked").assertIsDisplayed()
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
            compose.onNodeWithText("Backup & Restore").assertIsDisplayed()
            // Going from RESUMED to STARTED pauses the activity, the same as switching apps; on
            // resume the app must show the lock screen again.
            app.moveToState(Lifecycle.State.STARTED) // switched away
            app.moveToState(Lifecycle.State.RESUMED)
            compose.onNodeWithText("Locked").assertIsDisplayed()
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
            compose.onNodeWithText("Backup & Restore").assertIsDisplayed()
        }
    }

    @Test
    fun totpAccountShowsItsLiveCodeAndTapCopiesIt() {
        host.biometricEnrolled(false)
        // Uses the default secret, so the code below is computed from the same bytes the screen
        // uses.
        val account = host.addTotp("Work mail")
        // keep clear of a window change between reading the code and tapping it
        if (LegacyTotp.secondsInWindow() < 3) Thread.sleep(3000)
        val code = LegacyTotp.generate(account.secret!!, System.currentTimeMillis())
        host.launchApp().use { app ->
            compose.onNodeWithText("Work mail").assertIsDisplayed()
            // The screen groups the digits by three, so a code of 123456 is found as "123 456".
            compose.onNodeWithText(code.chunked(3).joinToString(" ")).performClick()
            assertEquals(code, host.clipboardText())
            assertEquals("Code copied", ShadowToast.getTextOfLatestToast())
            host.screenshot(app, "home")
        }
    }

    @Test
    fun backupNeedsEightCharactersThenCopiesAnEncryptedBackup() {
        host.biometricEnrolled(false)
        host.addTotp("Bank")
        host.launchApp().use {
            compose.onNodeWithText("Backup").performClick()
            compose.onNodeWithText("Password (min. 8 characters)").performTextInput("short")
            compose.onNodeWithText("Copy backup").performClick()
            assertEquals("Password must be at least 8 characters", ShadowToast.getTextOfLatestToast())
            // The rejected password left the clipboard empty.
            assertNull(host.clipboardText())
            // performTextInput appends, so the field now holds "short-and-longer", 16 characters,
            // which is the password used to restore below.
            compose.onNodeWithText("Password (min. 8 characters)").performTextInput("-and-longer")
            compose.onNodeWithText("Copy backup").performClick()
            compose.waitForIdle()
            // No "Copy backup" node left means the dialog closed after copying.
            assertEquals(0, compose.onAllNodesWithText("Copy backup").fetchSemanticsNodes().size)
            val restored = BackupManager.restoreBackup(host.clipboardText()!!, "short-and-longer")!!
            assertEquals(listOf("Bank"), restored.map { it.displayName })
        }
    }

    @Test
    fun restoreAddsAccountsOnlyWithTheRightPassword() {
        host.biometricEnrolled(false)
        val backup = BackupManager.createBackup(listOf(host.addTotp("Old phone")), "right password")
        // Removes the only stored account so the restore has something to add back; single() also
        // asserts that exactly one was stored.
        AccountRepository.get(host.context).remove(AccountRepository.get(host.context).all().single().id)
        host.launchApp().use {
            compose.onNodeWithText("Restore").performClick()
            compose.onNodeWithText("Backup JSON").performTextInput(backup)
            compose.onNodeWithText("Backup password").performTextInput("wrong password")
            // Both the card's button and the dialog's confirm button read "Restore"; the last
            // matching node is the dialog's.
            compose.onAllNodesWithText("Restore").onLast().performClick()
            assertEquals("Restore failed. Wrong password?", ShadowToast.getTextOfLatestToast())

            // Finds the password field by its current contents so it can be cleared before the
            // right password is typed.
            compose.onNodeWithText("wrong password").performTextClearance()
            compose.onNodeWithText("Backup password").performTextInput("right password")
            compose.onAllNodesWithText("Restore").onLast().performClick()
            assertEquals("Restored 1 accounts!", ShadowToast.getTextOfLatestToast())
            compose.onNodeWithText("Old phone").assertIsDisplayed()
        }
    }
}
