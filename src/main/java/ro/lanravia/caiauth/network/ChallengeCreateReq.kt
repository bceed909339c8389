/*
 * Request body for challenge creation. action may be left null.
 */
package ro.lanravia.caiauth.network

data class ChallengeCreateReq(
    val version: Int,
    val user_handle: ByteArray,
    val rp_id: String,
    val origin: String,
    val action: String? = null,
)
