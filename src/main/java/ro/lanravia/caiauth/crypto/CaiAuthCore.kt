package ro.lanravia.caiauth.crypto

import kotlin.jvm.JvmStatic

/**
 * Thin Kotlin facade over the native cai-auth-core JNI exports.
 * The library loads once at first reference to this object.
 */
object CaiAuthCore {
    /**
     * Every external call needs this library; if it fails to load, first access to the object
     * throws.
     */
    init { System.loadLibrary("cai_auth_core_ffi") }

    @JvmStatic
    external fun coreVersion(): String

    /** Trifactor pre-hash computed by the native core. */
    @JvmStatic
    external fun trifactorHash(
        userPkHash: ByteArray, origin: String, actionHash: ByteArray, nonce: ByteArray, timestampMs: Long,
    ): ByteArray

    /** Shamir split of a secret into `total` shares, any `threshold` of which reconstruct it. */
    @JvmStatic
    external fun shamirSplit(secret: ByteArray, threshold: Int, total: Int): Array<ByteArray>

    /**
     * Under Shamir's scheme, at least the split's threshold shares from the same split are
     * required.
     */
    @JvmStatic
    external fun shamirReconstruct(shares: Array<ByteArray>): ByteArray

    @JvmStatic
    external fun blake3Hash(data: ByteArray): ByteArray

    /**
     * Holds secret keys; the generated toString prints array identities, not contents.
     */
    data class HybridKeyPair(
        val edPub: ByteArray, val mldsaPub: ByteArray, val edSec: ByteArray, val mldsaSec: ByteArray,
    ) {
        // Arrays are compared and hashed by content.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is HybridKeyPair) return false
            return edPub.contentEquals(other.edPub) && mldsaPub.contentEquals(other.mldsaPub) &&
                edSec.contentEquals(other.edSec) && mldsaSec.contentEquals(other.mldsaSec)
        }

        override fun hashCode(): Int {
            // Uses the same fields as equals, so equal pairs hash equally.
            var result = edPub.contentHashCode()
            result = 31 * result + mldsaPub.contentHashCode()
            result = 31 * result + edSec.contentHashCode()
            result = 31 * result + mldsaSec.contentHashCode()
            return result
        }
    }

    /** Hybrid keygen: Ed25519 + ML-DSA key pair. */
    @JvmStatic
    external fun hybridKeygen(): HybridKeyPair

    @JvmStatic
    external fun hybridSign(
        edSeed: ByteArray, mldsaSeed: ByteArray, message: ByteArray, context: ByteArray,
    ): ByteArray

    @JvmStatic
    external fun hybridVerify(
        edPub: ByteArray, mldsaPub: ByteArray, message: ByteArray, context: ByteArray, signature: ByteArray,
    ): Boolean

    /** TOTP code for the secret at the given time in milliseconds. */
    @JvmStatic
    external fun totpGenerate(secret: ByteArray, timeMs: Long, digits: Int, algorithm: String): String
}
