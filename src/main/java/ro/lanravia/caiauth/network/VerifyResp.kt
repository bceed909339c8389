/*
 * Holds a verification reply; all fields default to zero or empty, so it can be built without
 * arguments.
 */
package ro.lanravia.caiauth.network

data class VerifyResp(
    val version: Int = 0,
    val status: Int = 0,
    val user_handle: ByteArray = ByteArray(0),
    val sign_count: Int = 0,
    val session_token: ByteArray = ByteArray(0),
    val expires_at: Long = 0L
)
