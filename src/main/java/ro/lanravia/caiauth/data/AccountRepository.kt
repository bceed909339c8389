/*
 * Keeps the app's accounts in encrypted shared preferences as a single JSON array string, and
 * mirrors them in a StateFlow that the rest of the app reads. Every change goes through add or
 * remove. Each builds a new list, publishes it to the flow, then rewrites the whole stored string.
 * Storage is read only once, when get first builds the shared instance. Byte fields are stored as
 * Base64. Export and import move TOTP accounts as otpauth URIs that carry a Base32 secret, and
 * restored backups enter through the same add path.
 */
package ro.lanravia.caiauth.data

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.util.Base64
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONObject
import ro.lanravia.caiauth.backup.BackupManager
import ro.lanravia.caiauth.util.OtpAuthParser
import java.util.UUID

class AccountRepository private constructor(context: Context) {

    /**
     * Preference keys are encrypted with AES-256-SIV and values with AES-256-GCM, under a master
     * key whose scheme is AES-256-GCM.
     */
    private val prefs: SharedPreferences = EncryptedSharedPreferences.create(
        context,
        PREFS_NAME,
        MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build(),
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    /**
     * This must come after prefs, because Kotlin initializes properties in declaration order and
     * loadAll reads prefs.
     */
    private val _accounts = MutableStateFlow<List<Account>>(loadAll())
    val accounts: StateFlow<List<Account>> = _accounts.asStateFlow()

    fun all(): List<Account> = _accounts.value

    fun add(account: Account) {
        val list = _accounts.value.toMutableList()
        // Dropping any entry with the same id makes add an upsert. A replaced account moves to the
        // end of the list instead of keeping its place.
        list.removeAll { it.id == account.id }
        list.add(account)
        // The flow is published before saving, so observers see the change at once while apply()
        // writes to disk asynchronously.
        _accounts.value = list
        saveAll(list)
    }

    fun remove(id: String) {
        val list = _accounts.value.filter { it.id != id }
        _accounts.value = list
        saveAll(list)
    }

    fun get(id: String): Account? = _accounts.value.find { it.id == id }

    private fun saveAll(list: List<Account>) {
        val arr = JSONArray()
        list.forEach { acc ->
            arr.put(encodeAccount(acc))
        }
        // The whole list is rewritten on every change, because one preference key holds all
        // accounts.
        prefs.edit().putString(KEY_ACCOUNTS, arr.toString()).apply()
    }

    private fun loadAll(): List<Account> {
        val s = prefs.getString(KEY_ACCOUNTS, null) ?: return emptyList()
        // If the stored string is not a JSON array, the result is an empty list. A single bad
        // entry only drops itself, since decodeAccount returns null for it.
        return runCatching {
            val arr = JSONArray(s)
            buildList {
                for (i in 0 until arr.length()) {
                    val o = arr.getJSONObject(i)
                    decodeAccount(o)?.let { add(it) }
                }
            }
        }.getOrDefault(emptyList())
    }

    private fun encodeAccount(a: Account): JSONObject = JSONObject().apply {
        put("id", a.id)
        put("displayName", a.displayName)
        put("type", a.type.name)
        put("rpId", a.rpId)
        // JSONObject.put with a null value removes the key, so a null origin is simply absent.
        // decodeAccount reads an absent key and a JSON null the same way.
        put("origin", a.origin)
        put("userHandle", a.userHandle)
        put("digits", a.digits)
        put("algorithm", a.algorithm)
        put("stepSeconds", a.stepSeconds)
        put("createdAtMs", a.createdAtMs)
        a.lastUsedMs?.let { put("lastUsedMs", it) }

        a.secret?.let { put("secret", b64(it)) }
        a.credentialId?.let { put("credentialId", b64(it)) }
        a.wrappedSeedIv?.let { put("wrappedSeedIv", b64(it)) }
        a.wrappedSeedCiphertext?.let { put("wrappedSeedCiphertext", b64(it)) }
        a.pkHybrid?.let { put("pkHybrid", b64(it)) }
    }

    /**
     * The id, displayName, type, rpId and userHandle fields are required, and type must name an
     * enum constant; otherwise the caught exception yields null. Missing digits, algorithm and
     * stepSeconds fall back to 6, "SHA1" and 30, and a missing createdAtMs becomes the load time.
     */
    private fun decodeAccount(o: JSONObject): Account? = runCatching {
        Account(
            id = o.getString("id"),
            displayName = o.getString("displayName"),
            type = Account.Type.valueOf(o.getString("type")),
            rpId = o.getString("rpId"),
            origin = if (o.has("origin") && !o.isNull("origin")) o.getString("origin") else null,
            userHandle = o.getString("userHandle"),
            digits = o.optInt("digits", 6),
            algorithm = o.optString("algorithm", "SHA1"),
            stepSeconds = o.optLong("stepSeconds", 30),
            createdAtMs = o.optLong("createdAtMs", System.currentTimeMillis()),
            lastUsedMs = if (o.has("lastUsedMs")) o.getLong("lastUsedMs") else null,
            secret = o.stringOrNull("secret")?.unb64(),
            credentialId = o.stringOrNull("credentialId")?.unb64(),
            wrappedSeedIv = o.stringOrNull("wrappedSeedIv")?.unb64(),
            wrappedSeedCiphertext = o.stringOrNull("wrappedSeedCiphertext")?.unb64(),
            pkHybrid = o.stringOrNull("pkHybrid")?.unb64()
        )
    }.getOrNull()

    private fun JSONObject.stringOrNull(key: String): String? =
        if (has(key) && !isNull(key)) getString(key) else null

    private fun b64(data: ByteArray): String = Base64.encodeToString(data, Base64.NO_WRAP)
    private fun String.unb64(): ByteArray = Base64.decode(this, Base64.NO_WRAP)

    /**
     * For example, one byte 0xFF gives value 255 and 8 bits. It emits (255 shr 3) and 31 = 31,
     * which is '7', leaving 3 bits. Then (255 shl 2) and 31 = 28 gives '4', so the result is "74".
     * High bits of value overflow out of the Int, but at most 12 low bits are ever read.
     */
    private fun base32Encode(data: ByteArray): String {
        val alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"
        var bits = 0
        var value = 0
        val out = StringBuilder()
        for (b in data) {
            value = (value shl 8) or (b.toInt() and 0xFF)
            bits += 8
            while (bits >= 5) {
                val index = (value shr (bits - 5)) and 31
                bits -= 5
                out.append(alphabet[index])
            }
        }
        // Leftover bits are shifted left into a final 5-bit group and filled with zeros. No '='
        // padding is appended.
        if (bits > 0) {
            val index = (value shl (5 - bits)) and 31
            out.append(alphabet[index])
        }
        return out.toString()
    }

    // lista TOTP-urilor in format otpauth, ca JSON {name, uri}
    fun exportTotp(): String {
        // The secret!! below relies on this filter: only TOTP_LEGACY accounts that have a secret
        // are exported.
        val totp = _accounts.value.filter {
            it.type == Account.Type.TOTP_LEGACY && it.secret != null
        }
        val arr = JSONArray()
        totp.forEach { acc ->
            val sb = StringBuilder("otpauth://totp/")
            // Label and issuer are percent-encoded, so spaces, '&', '?', '#' and '+' read back as
            // they were.
            if (acc.rpId.isNotBlank()) sb.append("${Uri.encode(acc.rpId)}:")
            // The label reads "issuer:account", and the account part falls back to displayName
            // when userHandle is blank.
            sb.append(Uri.encode(if (acc.userHandle.isNotBlank()) acc.userHandle else acc.displayName))
            sb.append("?secret=")
                .append(base32Encode(acc.secret!!))
            if (acc.rpId.isNotBlank()) sb.append("&issuer=${Uri.encode(acc.rpId)}")
            sb.append("&digits=${acc.digits}")
                .append("&algorithm=${acc.algorithm}")
                .append("&period=${acc.stepSeconds}")

            arr.put(JSONObject().apply {
                put("name", acc.displayName)
                put("uri", sb.toString())
            })
        }
        // The output is pretty-printed with an indent of 2.
        return arr.toString(2)
    }

    // import TOTP din JSON {name, uri}
    fun importTotp(json: String): Int {
        // An exception stops the import; the entries added before it stay saved and are counted.
        var added = 0
        return runCatching {
            val arr = JSONArray(json)
            for (i in 0 until arr.length()) {
                val uri = arr.getJSONObject(i).getString("uri")
                // Entries the parser rejects, shown by a null result, are skipped and not counted.
                val params = OtpAuthParser.parse(uri)
                if (params != null) {
                    val acc = Account(
                        id = UUID.randomUUID().toString(),
                        displayName = params.label,
                        type = Account.Type.TOTP_LEGACY,
                        rpId = params.issuer,
                        origin = null,
                        userHandle = params.accountName,
                        secret = params.secret,
                        digits = params.digits,
                        algorithm = params.algorithm,
                        stepSeconds = params.period
                    )
                    // Each imported entry gets a fresh random id. So add never replaces an
                    // existing account here, and importing the same file twice stores every entry
                    // twice.
                    add(acc)
                    added++
                }
            }
            added
        }.getOrDefault(added)
    }

    // restaureaza un backup criptat (BackupManager) si adauga conturile lui
    fun importBackup(json: String, password: String): Result<Int> {
        // A null result from restoreBackup becomes a failure that carries this message.
        val restored = BackupManager.restoreBackup(json, password)
            ?: return Result.failure(IllegalArgumentException("Restore failed. Wrong password?"))
        // Restored accounts pass through add, so any stored account with the same id is replaced.
        // The returned size counts replacements as well as new ones.
        restored.forEach { add(it) }
        return Result.success(restored.size)
    }

    companion object {
        private const val PREFS_NAME = "cai_auth_accounts_v1"
        private const val KEY_ACCOUNTS = "accounts_json"

        /**
         * Volatile makes the published instance visible across threads. The second check inside
         * synchronized stops two racing callers from each building one. Storing applicationContext
         * keeps the singleton from holding onto a shorter-lived context passed in.
         */
        @Volatile private var INSTANCE: AccountRepository? = null
        fun get(context: Context): AccountRepository =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: AccountRepository(context.applicationContext).also { INSTANCE = it }
            }
    }
}
