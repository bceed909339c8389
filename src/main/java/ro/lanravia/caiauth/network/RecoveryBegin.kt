/*
 * Carries the fields that start a recovery, and every field must be supplied.
 */
package ro.lanravia.caiauth.network

data class RecoveryBegin(
    val version: Int,
    val user_handle: ByteArray,
    val initiator_proof: ByteArray,
    val timestamp_ms: Long
)
