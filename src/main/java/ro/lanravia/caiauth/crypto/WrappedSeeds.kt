/*
 * Holds the IV and ciphertext pair that CaiSigner passes to CaiKeyManager.decryptCipher and
 * doFinal. Equality and hashing compare array contents, not array references.
 */
package ro.lanravia.caiauth.crypto

/**
 * IV and AES-GCM ciphertext of the wrapped seed blob.
 */
data class WrappedSeeds(val iv: ByteArray, val ciphertext: ByteArray) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WrappedSeeds) return false
        return iv.contentEquals(other.iv) && ciphertext.contentEquals(other.ciphertext)
    }

    override fun hashCode(): Int {
        var result = iv.contentHashCode()
        result = 31 * result + ciphertext.contentHashCode()
        return result
    }
}
