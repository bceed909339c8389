package stubs.core

import org.bouncycastle.crypto.digests.Blake3Digest
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.params.MLDSAParameters
import org.bouncycastle.crypto.params.MLDSAPrivateKeyParameters
import org.bouncycastle.crypto.params.MLDSAPublicKeyParameters
import org.bouncycastle.crypto.params.ParametersWithContext
import org.bouncycastle.crypto.signers.Ed25519ctxSigner
import org.bouncycastle.crypto.signers.MLDSASigner
import org.bouncycastle.jce.provider.BouncyCastleProvider
import ro.lanravia.caiauth.crypto.CaiAuthCore
import java.security.SecureRandom

/**
 * Stand-in for the native core behind [CaiAuthCore] (the real one is a native library not
 * available here). The JNI stand-in cai_auth_core_ffi forwards each native call to the static
 * method of the same name here; the crypto is BouncyCastle's.
 *
 * Signatures are Ed25519ctx (64 bytes) followed by ML-DSA-65 (3309 bytes), both over the message
 * with the context. Secret keys are the two 32-byte seeds.
 */
object HybridCore {
    private const val SEED_SIZE = 32
    private const val ED_SIG_SIZE = 64
    private const val ED_PUB_SIZE = 32
    private const val MLDSA_PUB_SIZE = 1952
    private const val MLDSA_SIG_SIZE = 3309
    private val random = SecureRandom()
    private val version by lazy {
        "cai-auth-core stand-in 1.0 (BouncyCastle ${BouncyCastleProvider().versionStr})"
    }

    @JvmStatic
    fun coreVersion(): String = version

    /** BLAKE3 with 256-bit output. */
    @JvmStatic
    fun blake3Hash(data: ByteArray): ByteArray {
        val digest = Blake3Digest(256)
        digest.update(data, 0, data.size)
        return ByteArray(32).also { digest.doFinal(it, 0) }
    }

    /** Fresh Ed25519 and ML-DSA-65 seeds; the secret halves of the pair are those seeds. */
    @JvmStatic
    fun hybridKeygen(): CaiAuthCore.HybridKeyPair {
        val edSeed = ByteArray(SEED_SIZE).also { random.nextBytes(it) }
        val mldsaSeed = ByteArray(SEED_SIZE).also { random.nextBytes(it) }
        return CaiAuthCore.HybridKeyPair(
            edPub = Ed25519PrivateKeyParameters(edSeed, 0).generatePublicKey().encoded,
            mldsaPub = mldsaKey(mldsaSeed).publicKey,
            edSec = edSeed,
            mldsaSec = mldsaSeed,
        )
    }

    @JvmStatic
    fun hybridSign(edSeed: ByteArray, mldsaSeed: ByteArray, message: ByteArray, context: ByteArray): ByteArray {
        require(edSeed.size == SEED_SIZE) { "Ed25519 seed must be $SEED_SIZE bytes" }
        require(mldsaSeed.size == SEED_SIZE) { "ML-DSA seed must be $SEED_SIZE bytes" }
        val ed = Ed25519ctxSigner(context)
        ed.init(true, Ed25519PrivateKeyParameters(edSeed, 0))
        ed.update(message, 0, message.size)
        val mldsa = MLDSASigner()
        mldsa.init(true, ParametersWithContext(mldsaKey(mldsaSeed), context))
        mldsa.update(message, 0, message.size)
        return ed.generateSignature() + mldsa.generateSignature()
    }

    /** True only when both the Ed25519ctx and the ML-DSA-65 parts verify. */
    @JvmStatic
    fun hybridVerify(
        edPub: ByteArray, mldsaPub: ByteArray, message: ByteArray, context: ByteArray, signature: ByteArray,
    ): Boolean {
        if (edPub.size != ED_PUB_SIZE || mldsaPub.size != MLDSA_PUB_SIZE) return false
        if (signature.size != ED_SIG_SIZE + MLDSA_SIG_SIZE) return false
        return try {
            val ed = Ed25519ctxSigner(context)
            ed.init(false, Ed25519PublicKeyParameters(edPub, 0))
            ed.update(message, 0, message.size)
            val mldsa = MLDSASigner()
            val mldsaKey = MLDSAPublicKeyParameters(MLDSAParameters.ml_dsa_65, mldsaPub)
            mldsa.init(false, ParametersWithContext(mldsaKey, context))
            mldsa.update(message, 0, message.size)
            // Both are checked, so a bad first part does not skip the second.
            val edOk = ed.verifySignature(signature.copyOfRange(0, ED_SIG_SIZE))
            val mldsaOk = mldsa.verifySignature(signature.copyOfRange(ED_SIG_SIZE, signature.size))
            edOk && mldsaOk
        } catch (e: IllegalArgumentException) {
            // Context longer than 255 bytes.
            false
        }
    }

    private fun mldsaKey(seed: ByteArray) = MLDSAPrivateKeyParameters(MLDSAParameters.ml_dsa_65, seed)
}
