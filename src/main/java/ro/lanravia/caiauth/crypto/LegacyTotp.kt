package ro.lanravia.caiauth.crypto

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * This module provides a Kotlin wrapper around standard RFC 6238 TOTP generation.
 */
object LegacyTotp {

    /**
     * Generate a TOTP code for the current time window.
     *
     * @param secret shared secret
     * @param timeMs UTC time in milliseconds (typically System.currentTimeMillis())
     * @param digits code length (6, 7, or 8)
     * @param algorithm "SHA1", "SHA256", or "SHA512"
     * @param stepSeconds time step (usually 30)
     */
    fun generate(
        secret: ByteArray,
        timeMs: Long,
        digits: Int = 6,
        algorithm: String = "SHA1",
        stepSeconds: Long = 30
    ): String {
        require(digits in 6..8) { "digits must be 6..8" }
        require(stepSeconds > 0) { "stepSeconds must be > 0" }

        val macName = when (algorithm.uppercase()) {
            "SHA1" -> "HmacSHA1"
            "SHA256" -> "HmacSHA256"
            "SHA512" -> "HmacSHA512"
            else -> throw IllegalArgumentException("unknown TOTP algorithm: $algorithm")
        }

        // Example: timeMs 59_000 with stepSeconds 30 gives counter 1.
        val counter = (timeMs / 1000L) / stepSeconds
        val counterBytes = ByteArray(8)
        var c = counter
        // Writes the 8-byte counter big-endian, most significant byte first.
        for (i in 7 downTo 0) {
            counterBytes[i] = (c and 0xFF).toByte()
            c = c shr 8
        }

        val mac = Mac.getInstance(macName)
        mac.init(SecretKeySpec(secret, macName))
        val hash = mac.doFinal(counterBytes)

        // RFC 4226 Dynamic Truncation
        val offset = hash[hash.size - 1].toInt() and 0xF
        // Masking the top byte with 0x7F keeps the 31-bit result non-negative.
        val binary = ((hash[offset].toInt() and 0x7F) shl 24) or
                     ((hash[offset + 1].toInt() and 0xFF) shl 16) or
                     ((hash[offset + 2].toInt() and 0xFF) shl 8) or
                     (hash[offset + 3].toInt() and 0xFF)

        val mod = when (digits) {
            7 -> 10_000_000
            8 -> 100_000_000
            else -> 1_000_000
        }
        
        // Example: binary % 1_000_000 == 1234 with 6 digits gives "001234".
        return (binary % mod).toString().padStart(digits, '0')
    }

    /**
     * Returns the number of seconds remaining in the current TOTP window.
     */
    fun secondsInWindow(timeMs: Long = System.currentTimeMillis(), stepSeconds: Long = 30): Int {
        // Result lies in 1..stepSeconds. For example, 59_000 ms with step 30 gives 1.
        return (stepSeconds - ((timeMs / 1000L) % stepSeconds)).toInt()
    }
}
