/*
 * Holds the values that open an enrollment: a user_handle as bytes, rp_id and origin as strings,
 * and two Long fields.
 */
package ro.lanravia.caiauth.network

data class EnrollBegin(
    val version: Int,
    val user_handle: ByteArray,
    val rp_id: String,
    val origin: String,
    val client_caps: Long,
    val timestamp_ms: Long
)
