/*
 * Holds an enrollment reply; every field defaults to zero or empty, so it can be built without
 * arguments.
 */
package ro.lanravia.caiauth.network

data class EnrollResponse(
    val version: Int = 0,
    val challenge: ByteArray = ByteArray(0),
    val challenge_id: ByteArray = ByteArray(0),
    val attestation_nonce: ByteArray = ByteArray(0),
    val alg_list: List<Int> = emptyList(),
    val timeout_ms: Int = 0,
    val rp_id: String = ""
)
