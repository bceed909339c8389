/*
 * Carries one shard's ciphertext and signature for the recovery session named by its id bytes.
 */
package ro.lanravia.caiauth.network

data class RecoverySubmitShard(
    val version: Int,
    val recovery_session_id: ByteArray,
    val shard_id: Int,
    val shard_ciphertext: ByteArray,
    val guardian_signature: ByteArray
)
