/*
 * Holds a credential id, reason code, signature and timestamp for revocation, all required.
 */
package ro.lanravia.caiauth.network

data class RevokeCredential(
    val version: Int,
    val credential_id: ByteArray,
    val reason: Int,
    val sig_hybrid: ByteArray,
    val timestamp_ms: Long
)
