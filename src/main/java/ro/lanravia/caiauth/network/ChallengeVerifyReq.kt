/*
 * Holds the byte fields of one challenge verification request, where user_handle may be left out
 * and then defaults to null.
 */
package ro.lanravia.caiauth.network

data class ChallengeVerifyReq(
    val version: Int,
    val challenge_id: ByteArray,
    val credential_id: ByteArray,
    val auth_data: ByteArray,
    val client_data_json: ByteArray,
    val sig_hybrid: ByteArray,
    val user_handle: ByteArray? = null
)
