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
     * Equality compares every field, the ByteArray ones by content (a generated equals would
     * compare them by reference), so a changed account is not taken for the stored one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Account) return false
        return id == other.id && displayName == other.displayName && type == other.type && rpId == other.rpId &&
            origin == other.origin && userHandle == other.userHandle && secret contentEquals other.secret &&
            digits == other.digits && algorithm == other.algorithm && stepSeconds == other.stepSeconds &&
            credentialId contentEquals other.credentialId && wrappedSeedIv contentEquals other.wrappedSeedIv &&
            wrappedSeedCiphertext contentEquals other.wrappedSeedCiphertext && pkHybrid contentEquals other.pkHybrid &&
            createdAtMs == other.createdAtMs && lastUsedMs == other.lastUsedMs
    }

    /**
     * Kept consistent with equals: equal accounts share an id, so hashing id alone is enough.
     */
    override fun hashCode(): Int = id.hashCode()
}
