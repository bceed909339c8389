/*
 * Immutable snapshot of device security features, filled by CaiCapabilities.probe and encoded by
 * toBitmask.
 */
package ro.lanravia.caiauth.crypto

data class CaiDeviceCapabilities(
    val apiLevel: Int,
    val hasStrongBox: Boolean,
    val biometricStrongAvailable: Boolean,
    val deviceCredentialSet: Boolean,
    val protectedConfirmationLikely: Boolean,
    val manufacturer: String,
    val model: String,
)
