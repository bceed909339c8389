/*
 * Encrypts accounts into a password-protected JSON envelope and restores them from it.
 * createBackup keeps only legacy TOTP accounts that have a secret and writes their fields into a
 * JSON array by hand. It derives an AES key from the password with PBKDF2-HMAC-SHA256 and a fresh
 * random salt, then seals the array with AES-GCM under a fresh nonce. restoreBackup reads the
 * base64 salt, nonce, ciphertext and iteration count back from the envelope, re-derives the key
 * and decrypts. Every failure is logged and returned as null rather than thrown.
 */
package ro.lanravia.caiauth.backup

import android.util.Base64
import android.util.Log

import java.security.SecureRandom

import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

import org.json.JSONArray
import org.json.JSONObject

import ro.lanravia.caiauth.data.Account

object BackupManager {
    private const val TAG = "BackupManager"
    /**
     * A random 16-byte salt per backup makes the derived key differ each time, even with the same
     * password.
     */
    private const val SALT_BYTES = 16
    private const val NONCE_BYTES = 12
    /**
     * Round count for new backups, and also the value restoreBackup uses when the envelope has no
     * "iterations" field.
     */
    private const val KDF_ITERATIONS = 600000
    private const val KEY_BITS = 256
    /**
     * doFinal appends a 16-byte tag, so the ciphertext is always 16 bytes longer than the
     * plaintext.
     */
    private const val GCM_TAG_BITS = 128

    /**
     * Creates an encrypted backup JSON from the legacy TOTP accounts in the list.
     */
    fun createBackup(accounts: List<Account>, password: String): String {
        val accountsArray = ArrayList<Account>()
        for (acc in accounts) {
            // Accounts of other types, or without a secret, are dropped, so accounts_count can be
            // smaller than the input size; an empty result encrypts "[]".
            if (acc.type == Account.Type.TOTP_LEGACY && acc.secret != null) {
                accountsArray.add(acc)
            }
        }

        // String fields pass through escapeJson, while id and algorithm are inserted unescaped and
        // numbers go in unquoted; for example, displayName a"b is written as "a\"b".
        val plaintextArrayStr = buildString {
            append("[")
            accountsArray.forEachIndexed { index, acc ->
                if (index > 0) append(",")
                append("{")
                append("\"id\":\"${acc.id}\",")
                append("\"displayName\":\"${escapeJson(acc.displayName)}\",")
                append("\"rpId\":\"${escapeJson(acc.rpId)}\",")
                append("\"userHandle\":\"${escapeJson(acc.userHandle)}\",")
                // The filter above admitted only accounts whose secret was non-null, which is what
                // the !! relies on.
                append("\"secret\":\"${b64(acc.secret!!)}\",")
                append("\"digits\":${acc.digits},")
                append("\"algorithm\":\"${acc.algorithm}\",")
                append("\"stepSeconds\":${acc.stepSeconds}")
                append("}")
            }
            append("]")
        }

        val plaintextBytes = plaintextArrayStr.toByteArray(Charsets.UTF_8)
        
        // 1. Generate Salt & Nonce
        val salt = ByteArray(SALT_BYTES).apply { SecureRandom().nextBytes(this) }
        val nonce = ByteArray(NONCE_BYTES).apply { SecureRandom().nextBytes(this) }

        // 2. Derive Key using PBKDF2
        val spec = PBEKeySpec(password.toCharArray(), salt, KDF_ITERATIONS, KEY_BITS)
        val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
        val keyBytes = factory.generateSecret(spec).encoded
        val keySpec = SecretKeySpec(keyBytes, "AES")

        // 3. Encrypt with AES-256-GCM
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, GCMParameterSpec(GCM_TAG_BITS, nonce))
        // Encrypts the UTF-8 bytes of the array built above.
        val ciphertext = cipher.doFinal(plaintextBytes)

        // The password characters, key bytes and plaintext bytes are wiped once encryption has
        // finished.
        spec.clearPassword()
        keyBytes.fill(0)
        plaintextBytes.fill(0)

        // restoreBackup reads only salt, nonce, ciphertext and iterations; the other fields are
        // informational.
        val envelope = JSONObject().apply {
            put("version", 1)
            put("app", "cai-auth")
            put("kdf", "pbkdf2-sha256")
            put("iterations", KDF_ITERATIONS)
            put("salt", b64(salt))
            put("nonce", b64(nonce))
            put("ciphertext", b64(ciphertext))
            put("accounts_count", accountsArray.size)
            put("created_at", System.currentTimeMillis())
        }

        return envelope.toString(2)
    }

    /**
     * Restores a list of accounts from an encrypted backup JSON.
     */
    fun restoreBackup(backupJson: String, password: String): List<Account>? {
        try {
            val envelope = JSONObject(backupJson)
            val salt = unb64(envelope.getString("salt"))
            val nonce = unb64(envelope.getString("nonce"))
            val ciphertext = unb64(envelope.getString("ciphertext"))
            // Using the stored count lets backups made with a different count still decrypt.
            val iterations = envelope.optInt("iterations", KDF_ITERATIONS)

            // 1. Re-derive Key
            val spec = PBEKeySpec(password.toCharArray(), salt, iterations, KEY_BITS)
            val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            val keyBytes = factory.generateSecret(spec).encoded
            val keySpec = SecretKeySpec(keyBytes, "AES")

            // 2. Decrypt with AES-256-GCM
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, keySpec, GCMParameterSpec(GCM_TAG_BITS, nonce))
            // Throws if the password is wrong or any byte of the envelope data was changed, which
            // ends in the null return below.
            val plaintextBytes = cipher.doFinal(ciphertext)
            spec.clearPassword()
            keyBytes.fill(0)

            // 3. Parse resulting accounts array
            val plaintextArrayStr = String(plaintextBytes, Charsets.UTF_8)
            val accountsJson = JSONArray(plaintextArrayStr)
            
            // zero out plaintext
            plaintextBytes.fill(0)

            val result = ArrayList<Account>()
            for (i in 0 until accountsJson.length()) {
                val node = accountsJson.getJSONObject(i)
                // Every restored account is TOTP_LEGACY with origin null; missing digits,
                // algorithm or stepSeconds default to 6, "SHA1" and 30.
                val acc = Account(
                    id = node.getString("id"),
                    displayName = node.getString("displayName"),
                    type = Account.Type.TOTP_LEGACY,
                    rpId = node.getString("rpId"),
                    origin = null,
                    userHandle = node.getString("userHandle"),
                    secret = unb64(node.getString("secret")),
                    digits = node.optInt("digits", 6),
                    algorithm = node.optString("algorithm", "SHA1"),
                    stepSeconds = node.optLong("stepSeconds", 30L)
                )
                result.add(acc)
            }

            return result
        } catch (e: Exception) {
            Log.e(TAG, "Backup restore failed", e)
            return null
        }
    }

    private fun escapeJson(s: String): String {
        // Backslashes are doubled before quotes are escaped, so the escapes added for quotes are
        // not doubled again; a\b"c becomes a\\b\"c.
        return s.replace("\\", "\\\\").replace("\"", "\\\"")
    }

    private fun b64(bytes: ByteArray): String {
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    private fun unb64(s: String): ByteArray {
        // A malformed string throws IllegalArgumentException, which restoreBackup catches.
        return Base64.decode(s, Base64.NO_WRAP)
    }
}
