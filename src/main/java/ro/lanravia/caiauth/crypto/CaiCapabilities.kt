/*
 * Probes the device for a StrongBox keystore, strong biometrics and a device credential, and
 * guesses Protected Confirmation support. It packs these results, with the API level and device
 * names, into CaiDeviceCapabilities. toBitmask then reduces the four booleans to a 4-bit integer.
 */
package ro.lanravia.caiauth.crypto

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.biometric.BiometricManager

/** Gathers hardware capabilities locally on the device. */
object CaiCapabilities {

    fun probe(context: Context): CaiDeviceCapabilities {
        val pm = context.packageManager
        val biometricManager = BiometricManager.from(context)
        val apiLevel = Build.VERSION.SDK_INT

        val hasStrongBox = pm.hasSystemFeature(PackageManager.FEATURE_STRONGBOX_KEYSTORE)

        // Only BIOMETRIC_SUCCESS counts as true; no hardware, nothing enrolled or any other status
        // gives false.
        val biometricStrong = biometricManager
            .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) ==
            BiometricManager.BIOMETRIC_SUCCESS

        val deviceCredential = biometricManager
            .canAuthenticate(BiometricManager.Authenticators.DEVICE_CREDENTIAL) ==
            BiometricManager.BIOMETRIC_SUCCESS

        // Heuristic: assume Protected Confirmation on API 30+ Google and Samsung devices.
        val protectedConfirmationLikely = if (apiLevel >= Build.VERSION_CODES.R) {
            val manufacturer = Build.MANUFACTURER
            manufacturer.equals("google", ignoreCase = true) || manufacturer.equals("samsung", ignoreCase = true)
        } else {
            false
        }

        return CaiDeviceCapabilities(
            apiLevel = apiLevel,
            hasStrongBox = hasStrongBox,
            biometricStrongAvailable = biometricStrong,
            deviceCredentialSet = deviceCredential,
            protectedConfirmationLikely = protectedConfirmationLikely,
            manufacturer = Build.MANUFACTURER ?: "unknown",
            model = Build.MODEL ?: "unknown",
        )
    }

    /** Bitmask representation: bit0 strongbox, bit1 protected confirmation, bit2 biometric, bit3 credential. */
    fun toBitmask(caps: CaiDeviceCapabilities): Int {
        // For example, StrongBox plus a device credential gives 0x1 or 0x8 = 9, and all four flags
        // give 15.
        var mask = 0
        if (caps.hasStrongBox) mask = mask or 0x1
        if (caps.protectedConfirmationLikely) mask = mask or 0x2
        if (caps.biometricStrongAvailable) mask = mask or 0x4
        if (caps.deviceCredentialSet) mask = mask or 0x8
        return mask
    }
}
