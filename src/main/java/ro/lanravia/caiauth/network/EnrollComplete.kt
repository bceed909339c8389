/*
 * Holds an enrollment's completion data: the credential and its key bytes, a certificate chain
 * kept as a list of byte arrays, the signed data, and a nested DeviceInfo.
 */
package ro.lanravia.caiauth.network

data class EnrollComplete(
    val version: Int,
    val challenge_id: ByteArray,
    val credential_id: ByteArray,
    val pk_hybrid: ByteArray,
    val attestation_cert_chain: List<ByteArray>,
    val client_data_json: ByteArray,
    val auth_data: ByteArray,
    val sig_hybrid: ByteArray,
    val device_info: DeviceInfo
)
