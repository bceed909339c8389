/*
 * Exercises the Kotlin caller API under Robolectric, with the keystore installed by TestHost and
 * with CryptoKeepingBiometricPrompt so that a successful prompt hands back the cipher it was
 * given. The key manager tests wrap bytes with the cipher from encryptCipher and unwrap them with
 * decryptCipher using the same IV. The signer tests wrap seeds, launch the app and then answer the
 * prompt. The remaining tests check the capability bitmask, the capability probe and the CBOR and
 * base64url codecs.
 */
package ro.lanravia.caiauth.crypto

import android.os.Looper
import androidx.biometric.BiometricPrompt
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBiometricPrompt
import ro.lanravia.caiauth.CryptoKeepingBiometricPrompt
import ro.lanravia.caiauth.TestHost
import ro.lanravia.caiauth.network.EnrollBegin
import ro.lanravia.caiauth.util.Base64Url
import ro.lanravia.caiauth.util.CborCodec
import stubs.core.HybridCore
import javax.crypto.AEADBadTagException

/** The caller API: key manager, attestation, signer, capabilities, CBOR and base64url. */
@RunWith(AndroidJUnit4::class)
@Config(shadows = [CryptoKeepingBiometricPrompt::class])
class CallerApiTest {
    @get:Rule val host = TestHost()

    private val alias = "cai_auth_user_aead_v1"
    private val message = "challenge-bytes".toByteArray()
    private val bindContext = "cai-auth/v1".toByteArray()

    @Test
    fun keyManagerWrapsAndUnwrapsUntilRotatedOrDeleted() {
        // TestHost wiped the keystore, so nothing is provisioned at the start.
        assertFalse(CaiKeyManager.isProvisioned())
        // An empty argument is rejected, and the next check shows nothing was stored.
        assertThrows(IllegalArgumentException::class.java) { CaiKeyManager.generateOrRotate(host.context, ByteArray(0)) }
        assertFalse(CaiKeyManager.isProvisioned())

        CaiKeyManager.generateOrRotate(host.context, byteArrayOf(1, 2, 3))
        assertTrue(CaiKeyManager.isProvisioned())
        // The cipher picks the IV itself; decrypting needs that same IV, read back from enc.iv.
        val enc = CaiKeyManager.encryptCipher()
        // Encrypts the 64 bytes 0 to 63, which must come back unchanged.
        val blob = enc.doFinal(ByteArray(64) { it.toByte() })
        assertArrayEquals(ByteArray(64) { it.toByte() }, CaiKeyManager.decryptCipher(enc.iv).doFinal(blob))

        CaiKeyManager.generateOrRotate(host.context, byteArrayOf(4, 5, 6)) // rotation
        // Rotation replaces the key, so the old blob fails its tag check instead of decrypting to
        // wrong bytes.
        assertThrows(AEADBadTagException::class.java) { CaiKeyManager.decryptCipher(enc.iv).doFinal(blob) }

        CaiKeyManager.deleteWrappingKey()
        assertFalse(CaiKeyManager.isProvisioned())
    }

    @Test
    fun attestationWithoutChainIsAnIllegalState() {
        CaiKeyManager.generateOrRotate(host.context, byteArrayOf(1))
        // Exporting the chain throws an IllegalStateException both for this alias, used right
        // after a key is generated, and for an unknown one.
        for (name in listOf(alias, "no-such-alias")) {
            assertThrows(IllegalStateException::class.java) { CaiAttestation.exportChainDer(name) }
            assertThrows(IllegalStateException::class.java) { CaiAttestation.exportChainBase64(name) }
        }
    }

    /** Wraps [seeds] under a fresh key, signs on MainActivity and answers the prompt with [answer]. */
    private fun sign(seeds: ByteArray, answer: () -> Unit): CaiSigner.Result? {
        // A fresh key with an IV from the cipher, so each call wraps its seeds independently of
        // earlier tests.
        CaiKeyManager.generateOrRotate(host.context, byteArrayOf(9))
        val enc = CaiKeyManager.encryptCipher()
        val wrapped = WrappedSeeds(enc.iv, enc.doFinal(seeds))
        var result: CaiSigner.Result? = null
        // No enrolled biometric, so MainActivity opens unlocked and the only prompt left is the
        // signer's.
        host.biometricEnrolled(false)
        host.launchApp().use { app ->
            app.onActivity { CaiSigner.signChallenge(it, wrapped, message, bindContext) { r -> result = r } }
            // Runs posted work so the prompt comes up; a null result here shows signChallenge
            // waits for the prompt's answer.
            shadowOf(Looper.getMainLooper()).idle()
            assertNull(result)
            answer()
            shadowOf(Looper.getMainLooper()).idle()
        }
        return result
    }

    @Test
    fun signerSignsWithTheUnwrappedSeedsAfterTheFingerprint() {
        val kp = CaiAuthCore.hybridKeygen()
        // The seeds are the two secret keys concatenated, Ed first, then ML-DSA.
        val result = sign(kp.edSec + kp.mldsaSec) { ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully() }
        // On failure, the assertion message shows the actual result.
        assertTrue(result.toString(), result is CaiSigner.Result.Success)
        val sig = (result as CaiSigner.Result.Success).signature
        assertTrue(HybridCore.hybridVerify(kp.edPub, kp.mldsaPub, message, bindContext, sig))
        // The signature is bound to bindContext, so verifying it under any other context fails.
        assertFalse(HybridCore.hybridVerify(kp.edPub, kp.mldsaPub, message, "other".toByteArray(), sig))
    }

    @Test
    fun signerReportsCancelAndBadBlob() {
        // A user cancel from the prompt maps to Result.Cancelled, not to an Error.
        val cancelled = sign(ByteArray(64)) {
            ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.ERROR_USER_CANCELED, "Cancelled")
        }
        assertEquals(CaiSigner.Result.Cancelled, cancelled)
        // Too short a blob: the fingerprint succeeds, and the failure comes only when the seeds
        // are unwrapped.
        val short = sign(ByteArray(32)) { ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully() }
        assertEquals(-3, (short as CaiSigner.Result.Error).code) // not the prompt's, the unwrap's
    }

    @Test
    fun capabilitiesBitmaskAndProbe() {
        // Every flag false gives a bitmask of 0.
        val none = CaiDeviceCapabilities(35, false, false, false, false, "m", "x")
        assertEquals(0, CaiCapabilities.toBitmask(none))
        // Each flag owns one bit: StrongBox 0x1, protected confirmation 0x2, strong biometric 0x4,
        // device credential 0x8; all four set gives 0xF, which is 15.
        assertEquals(0x1, CaiCapabilities.toBitmask(none.copy(hasStrongBox = true)))
        assertEquals(0x2, CaiCapabilities.toBitmask(none.copy(protectedConfirmationLikely = true)))
        assertEquals(0x4, CaiCapabilities.toBitmask(none.copy(biometricStrongAvailable = true)))
        assertEquals(0x8, CaiCapabilities.toBitmask(none.copy(deviceCredentialSet = true)))
        assertEquals(0xF, CaiCapabilities.toBitmask(CaiDeviceCapabilities(35, true, true, true, true, "m", "x")))

        // probe reads the biometric state live from the shadowed BiometricManager, so changing
        // enrollment changes the next result.
        host.biometricEnrolled(true)
        assertTrue(CaiCapabilities.probe(host.context).biometricStrongAvailable)
        host.biometricEnrolled(false)
        val caps = CaiCapabilities.probe(host.context)
        assertFalse(caps.biometricStrongAvailable)
        // Only the strong-biometric bit is checked, since the other flags depend on the device.
        assertEquals(0, CaiCapabilities.toBitmask(caps) and 0x4)
    }

    @Test
    fun cborRoundTripAndBase64Url() {
        val begin = EnrollBegin(1, byteArrayOf(0, -1, 42), "example.com", "https://example.com", 5L, 1_700_000_000_000L)
        val bytes = CborCodec.encode(begin)
        val back = CborCodec.decode<EnrollBegin>(bytes)
        // Data-class equals compares a ByteArray by reference, so the handle is checked by content
        // here and then swapped into the copy before the remaining fields are compared.
        assertArrayEquals(begin.user_handle, back.user_handle)
        assertEquals(begin.copy(user_handle = back.user_handle), back)
        // The field names, in snake_case as declared, become the map keys.
        assertEquals(setOf("version", "user_handle", "rp_id", "origin", "client_caps", "timestamp_ms"),
            CborCodec.decode<Map<String, Any>>(bytes).keys)

        val raw = byteArrayOf(-5, -1, -66) // "+/++" in the standard alphabet
        // Base64url uses - and _ in place of the standard + and /.
        assertEquals("-_--", Base64Url.encode(raw))
        assertEquals("AQ", Base64Url.encode(byteArrayOf(1))) // no padding
        assertArrayEquals(raw, Base64Url.decode("-_--"))
        assertArrayEquals(byteArrayOf(1), Base64Url.decode("AQ"))
    }
}
