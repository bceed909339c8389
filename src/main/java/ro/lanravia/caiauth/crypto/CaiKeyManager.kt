/*
 * Manages one AES-256-GCM key in the Android Keystore under a fixed alias, used to wrap and unwrap
 * a seed blob. generateOrRotate creates or replaces the key, preferring StrongBox when the device
 * reports it, and returns the key's attestation chain. encryptCipher and decryptCipher then hand
 * out ciphers over that same key, which need user authentication before use. isProvisioned and
 * deleteWrappingKey check and remove the alias, and zeroise clears sensitive buffers in place.
 */
package ro.lanravia.caiauth.crypto

import keystore.KeyGenCompat
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.security.keystore.StrongBoxUnavailableException
import java.security.KeyStore
import java.security.cert.Certificate
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

object CaiKeyManager {

    /**
     * Every method reads or writes this single alias, so generating again replaces the previous
     * key, and any blob wrapped under the old key can no longer be decrypted.
     */
    private const val AEAD_KEY_ALIAS = "cai_auth_user_aead_v1"
    private const val KEYSTORE_PROVIDER = "AndroidKeyStore"
    private const val GCM_TAG_BITS = 128

    data class WrappingKey(
        val strongBoxUsed: Boolean,
        val attestationChain: Array<Certificate>?
    )

    fun generateOrRotate(context: Context, attestationChallenge: ByteArray): WrappingKey {
        require(attestationChallenge.isNotEmpty()) { "Attestation challenge must be non-empty" }

        val strongBoxAvailable = context.packageManager
            .hasSystemFeature(PackageManager.FEATURE_STRONGBOX_KEYSTORE)

        /**
         * If StrongBox is advertised but refuses this key spec, key generation throws
         * StrongBoxUnavailableException and the key is generated again without StrongBox, so
         * strongBoxUsed shows which attempt succeeded.
         */
        return try {
            val chain = generate(attestationChallenge, strongBoxAvailable)
            WrappingKey(strongBoxUsed = strongBoxAvailable, attestationChain = chain)
        } catch (e: StrongBoxUnavailableException) {
            // StrongBox rejected the key; fall back to a key without StrongBox.
            val chain = generate(attestationChallenge, strongBox = false)
            WrappingKey(strongBoxUsed = false, attestationChain = chain)
        }
    }

    private fun generate(challenge: ByteArray, strongBox: Boolean): Array<Certificate>? {
        val builder = KeyGenParameterSpec.Builder(
            AEAD_KEY_ALIAS,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .setUserAuthenticationRequired(true)
            .setRandomizedEncryptionRequired(true)
            // Invalidate the wrapping key when a new biometric is enrolled.
            .setInvalidatedByBiometricEnrollment(true)
            .setAttestationChallenge(challenge)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // API 30+ authentication parameters.
            KeyGenCompat.configureApi30(builder)
        } else {
            // Pre-30 fallback: -1 means "auth before every key use"
            builder.setUserAuthenticationValidityDurationSeconds(-1)
        }

        if (strongBox) {
            builder.setIsStrongBoxBacked(true)
        }

        val spec = builder.build()

        val keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE_PROVIDER)
        keyGen.init(spec)
        keyGen.generateKey()

        // The chain is read back from the keystore after generation; with an attestation challenge
        // set, it carries the key's attestation certificates, and getCertificateChain returns null
        // if the alias holds no chain.
        val ks = KeyStore.getInstance(KEYSTORE_PROVIDER).apply { load(null) }
        return ks.getCertificateChain(AEAD_KEY_ALIAS)
    }

    fun deleteWrappingKey() {
        val ks = KeyStore.getInstance(KEYSTORE_PROVIDER).apply { load(null) }
        if (ks.containsAlias(AEAD_KEY_ALIAS)) {
            ks.deleteEntry(AEAD_KEY_ALIAS)
        }
    }

    /**
     * Prepare an AES-GCM decrypt Cipher for `BiometricPrompt.CryptoObject`.
     * The caller wraps this in a biometric prompt; only after biometric success
     * can the cipher decrypt the stored seed blob.
     */
    fun decryptCipher(iv: ByteArray): Cipher {
        val ks = KeyStore.getInstance(KEYSTORE_PROVIDER).apply { load(null) }
        // The key must already exist from generateOrRotate; with no entry, getKey yields null and
        // the cast throws. The IV must be the one stored with the ciphertext, and the 128-bit tag
        // length must match the one used when encrypting.
        val key = ks.getKey(AEAD_KEY_ALIAS, null) as SecretKey

        return Cipher.getInstance("AES/GCM/NoPadding").apply {
            init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(GCM_TAG_BITS, iv))
        }
    }

    fun encryptCipher(): Cipher {
        val ks = KeyStore.getInstance(KEYSTORE_PROVIDER).apply { load(null) }
        val key = ks.getKey(AEAD_KEY_ALIAS, null) as SecretKey

        return Cipher.getInstance("AES/GCM/NoPadding").apply {
            // No IV is passed, so the cipher makes a fresh random one, as
            // setRandomizedEncryptionRequired demands; the caller must read cipher.iv and keep it
            // beside the ciphertext, as WrappedSeeds does.
            init(Cipher.ENCRYPT_MODE, key)
        }
    }

    fun isProvisioned(): Boolean {
        val ks = KeyStore.getInstance(KEYSTORE_PROVIDER).apply { load(null) }
        return ks.containsAlias(AEAD_KEY_ALIAS)
    }

    /** Best-effort zeroise of a byte array in place. */
    fun zeroise(buf: ByteArray) {
        // Overwrites every index with zero; an empty array is left as it is.
        for (i in buf.indices) buf[i] = 0
    }
}
