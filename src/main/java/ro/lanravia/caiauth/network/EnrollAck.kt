/*
 * Every field has a default, so an instance can be built with no arguments: version 0, status 0
 * and an empty credential_id.
 */
package ro.lanravia.caiauth.network

data class EnrollAck(
    val version: Int = 0,
    val status: Int = 0,
    val credential_id: ByteArray = ByteArray(0)
)
