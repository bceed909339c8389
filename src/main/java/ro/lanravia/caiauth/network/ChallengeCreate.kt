/*
 * Holds the reply from challenge creation. Every field has a default, so a no-argument constructor
 * also exists.
 */
package ro.lanravia.caiauth.network

data class ChallengeCreate(
    val version: Int = 0,
    val challenge: ByteArray = ByteArray(0),
    val challenge_id: ByteArray = ByteArray(0),
    val timestamp_ms: Long = 0,
    val ttl_ms: Int = 0,
    val rp_id: String = "",
    val origin: String = "",
    val allowed_credentials: List<ByteArray> = emptyList(),
    val action: String? = null,
    val alg_list: List<Int> = emptyList(),
)
