/*
 * Checks the JNI core's hybrid key generation, signing and BLAKE3 hashing. Signatures are checked
 * through HybridCore rather than through the class that made them.
 */
package ro.lanravia.caiauth.crypto

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.core.HybridCore

/** The native core as the app calls it (through JNI). */
class CaiAuthCoreTest {

    @Test
    fun hybridSignatureVerifiesOnlyForItsMessageAndContext() {
        val kp = CaiAuthCore.hybridKeygen()
        assertEquals(1952, kp.mldsaPub.size)
        val ctx = "CAI-AUTH-v1|login|".toByteArray()
        val sig = CaiAuthCore.hybridSign(kp.edSec, kp.mldsaSec, "message".toByteArray(), ctx)
        // The signature has a fixed 64-byte part followed by a 3309-byte part.
        assertEquals(64 + 3309, sig.size)
        assertTrue(HybridCore.hybridVerify(kp.edPub, kp.mldsaPub, "message".toByteArray(), ctx, sig))
        assertFalse(HybridCore.hybridVerify(kp.edPub, kp.mldsaPub, "massage".toByteArray(), ctx, sig))
        // The context is bound into the signature: the right message under a different context
        // must also fail.
        assertFalse(HybridCore.hybridVerify(kp.edPub, kp.mldsaPub, "message".toByteArray(), "CAI-AUTH-v1|enroll|".toByteArray(), sig))
    }

    @Test
    fun blake3GivesThePublishedDigest() {
        // %02x on a Byte gives two lowercase hex digits even for negative values, so -1 becomes
        // "ff".
        val digest = CaiAuthCore.blake3Hash("abc".toByteArray()).joinToString("") { "%02x".format(it) }
        assertEquals("6437b3ac38465133ffb63b75273a8db548c558465d79db03fd359c6cd5bd9d85", digest)
    }
}
