package ro.lanravia.caiauth.data

data class Account(
    val id: String,                 // UUID local
    val displayName: String,        // ex: "email personal" sau "Google"
    val type: Type,
    val rpId: String,               // ex: "example.com" sau "google.com"
    val origin: String?,            // ex: "https://example.com" pentru CR
    val userHandle: String,         // user id arbitrar
    // TOTP
    val secret: ByteArray? = null,      // pentru TOTP: secretul (raw) ca bytes
    val digits: Int = 6,
    val algorithm: String = "SHA1",
    val stepSeconds: Long = 30,
    // CAI-CR
    val credentialId: ByteArray? = null,    // binar
    val wrappedSeedIv: ByteArray? = null,
    val wrappedSeedCiphertext: ByteArray? = null,
    val pkHybrid: ByteArray? = null,
    val createdAtMs: Long = System.currentTimeMillis(),
    val lastUsedMs: Long? = null
) {
    enum class Type { TOTP_LEGACY, CAI_CR }

    /**
     * Equality and hashing use only id, so two Accounts with the same id but different fields
     * compare equal. A generated equals would compare the ByteArray fields by reference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Account) return false
        return id == other.id
    }

    /**
     * Kept consistent with equals: hashes id only.
     */
    override fun hashCode(): Int = id.hashCode()
}
