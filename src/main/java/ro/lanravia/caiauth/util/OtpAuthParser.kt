/*
 * Turns an otpauth URI into an OtpParams record, or null when it cannot. parse checks the scheme
 * and the type, splits the path into issuer and account, and decodes the secret with base32Decode.
 * It then fills missing query values with defaults and builds a display label. Each rejection is
 * logged under TAG, and any exception thrown during parsing is caught and also returned as null.
 */
package ro.lanravia.caiauth.util

import android.net.Uri
import android.util.Log

/**
 * Parses standard {@code otpauth://} URIs into their component parts.
 *
 * Supports both {@code totp} and {@code hotp} types with standard query parameters
 * ({@code secret}, {@code issuer}, {@code digits}, {@code period}, {@code algorithm},
 * {@code counter}).
 *
 * Format: {@code otpauth://totp/Issuer:Account?secret=BASE32&issuer=Issuer&digits=6}
 */
object OtpAuthParser {

    private const val TAG = "OtpAuthParser"

    data class OtpParams(
        val type: String,
        val label: String,
        val issuer: String,
        val accountName: String,
        val secret: ByteArray,
        val digits: Int,
        val algorithm: String,
        val period: Long,
        val counter: Long,
    )

    private const val BASE32_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"

    /**
     * Uppercases and strips '=' padding and spaces before decoding, and returns null for empty
     * input or for any character outside the alphabet.
     */
    private fun base32Decode(input: String): ByteArray? {
        val clean = input.uppercase().replace("=", "").replace(" ", "")
        if (clean.isEmpty()) return null
        if (clean.any { it !in BASE32_ALPHABET }) return null

        // Each character carries 5 bits, so n characters hold n*5/8 whole bytes, e.g. 16
        // characters give 80 bits, which is 10 bytes.
        val result = ByteArray(clean.length * 5 / 8)
        var buffer = 0
        var bits = 0
        var index = 0

        for (char in clean) {
            val value = BASE32_ALPHABET.indexOf(char)
            if (value < 0) return null
            // Bits gather in buffer, and once 8 or more are pending the top 8 are written out;
            // fewer than 8 left over at the end are dropped.
            buffer = (buffer shl 5) or value
            bits += 5
            if (bits >= 8) {
                result[index++] = (buffer shr (bits - 8) and 0xFF).toByte()
                bits -= 8
            }
        }

        return result.copyOf(index)
    }

    /**
     * Parse an otpauth:// URI. Returns null if the input is not a valid otpauth URI.
     */
    fun parse(uriString: String): OtpParams? {
        return try {
            val uri = Uri.parse(uriString)
            if (uri.scheme?.lowercase() != "otpauth") {
                Log.w(TAG, "Not an otpauth URI: ${uri.scheme}")
                return null
            }

            // The type is read from the URI host and lowercased, so TOTP and totp are both
            // accepted.
            val type = uri.host?.lowercase() ?: run {
                Log.w(TAG, "Missing type (totp/hotp)")
                return null
            }
            if (type != "totp" && type != "hotp") {
                Log.w(TAG, "Unknown OTP type: $type")
                return null
            }

            // Path is "/Issuer:Account" or "/Account"
            val rawPath = uri.path?.removePrefix("/") ?: ""
            // Splits at the first colon only, so 'A:b:c' gives issuer 'A' and account 'b:c'.
            val (issuerFromPath, accountFromPath) = if (":" in rawPath) {
                val parts = rawPath.split(":", limit = 2)
                parts[0].trim() to parts[1].trim()
            } else {
                "" to rawPath.trim()
            }

            val secretParam = uri.getQueryParameter("secret") ?: run {
                Log.w(TAG, "Missing secret parameter")
                return null
            }
            val secret = base32Decode(secretParam) ?: run {
                Log.w(TAG, "Invalid base32 secret")
                return null
            }

            // The issuer query parameter takes precedence over the path prefix, and if both are
            // missing the issuer becomes 'Unknown'.
            val issuer = uri.getQueryParameter("issuer")
                ?: issuerFromPath.ifEmpty { "Unknown" }
            // When a value is absent or not a number, the defaults are 6 digits, SHA1, a 30 second
            // period and counter 0; present values are not range-checked.
            val digits = uri.getQueryParameter("digits")?.toIntOrNull() ?: 6
            val algorithm = (uri.getQueryParameter("algorithm") ?: "SHA1").uppercase()
            val period = uri.getQueryParameter("period")?.toLongOrNull() ?: 30L
            val counter = uri.getQueryParameter("counter")?.toLongOrNull() ?: 0L

            // A missing issuer becomes 'Unknown', so only an empty issuer query value reaches the
            // account-only branch; issuer X with account bob gives 'X (bob)'.
            val label = if (issuer.isNotEmpty() && accountFromPath.isNotEmpty()) {
                "$issuer ($accountFromPath)"
            } else if (issuer.isNotEmpty()) {
                issuer
            } else {
                accountFromPath.ifEmpty { "Unknown account" }
            }

            OtpParams(
                type = type,
                label = label,
                issuer = issuer,
                accountName = accountFromPath,
                secret = secret,
                digits = digits,
                algorithm = algorithm,
                period = period,
                counter = counter,
            )
        } catch (e: Exception) {
            Log.e(TAG, "Failed to parse otpauth URI", e)
            null
        }
    }
}
