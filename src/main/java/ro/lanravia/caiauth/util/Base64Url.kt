/*
 * Wraps Android's Base64 with one shared flag set, so encode output has no line breaks and decode
 * reads it back.
 */
package ro.lanravia.caiauth.util

import android.util.Base64

/** Encode/decode helpers for base64url (no padding). */
object Base64Url {
    fun encode(bytes: ByteArray): String =
        Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

    fun decode(s: String): ByteArray =
        Base64.decode(s, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
}
