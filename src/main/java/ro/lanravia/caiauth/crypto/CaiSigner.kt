/*
 * Runs a biometric prompt bound to the keystore decrypt cipher. After a successful prompt, it
 * unwraps a 64-byte seed blob into two 32-byte seeds and passes them to CaiAuthCore.hybridSign.
 * Prompt outcomes are reported through onResult as Success, Cancelled or Error.
 */
package ro.lanravia.caiauth.crypto

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

object CaiSigner {

    sealed class Result {
        data class Success(val signature: ByteArray) : Result()
        object Cancelled : Result()
        data class Error(val code: Int, val message: CharSequence) : Result()
    }

    /**
     * Prompt the user for biometric authentication, then unwrap the seed blob
     * and produce a hybrid signature over [message] bound to [context].
     */
    fun signChallenge(
        activity: FragmentActivity,
        wrappedSeedBlob: WrappedSeeds,
        message: ByteArray,
        context: ByteArray,
        onResult: (Result) -> Unit
    ) {
        // The cipher is set up before the prompt opens, so a missing key, or one invalidated by a
        // new biometric enrollment, makes this call throw here instead of reaching onResult.
        val cipher = CaiKeyManager.decryptCipher(wrappedSeedBlob.iv)

        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle("CAI-AUTH")
            .setSubtitle("Confirm signing")
            .setDescription(
                "Authorize this action with your fingerprint. " +
                "The private key is unwrapped in hardware and never leaves the device."
            )
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
            .setNegativeButtonText("Cancel")
            .setConfirmationRequired(true)
            .build()

        // Callbacks run on the activity's main executor, so decryption, signing and onResult all
        // happen on the main thread.
        val prompt = BiometricPrompt(
            activity,
            ContextCompat.getMainExecutor(activity),
            object : BiometricPrompt.AuthenticationCallback() {

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    val c = result.cryptoObject?.cipher ?: run {
                        onResult(Result.Error(-2, "Missing CryptoObject cipher"))
                        return
                    }

                    // The seeds are declared outside the try block so the finally block can zero
                    // whichever copies were made, even when signing throws.
                    var ed: ByteArray? = null
                    var mldsa: ByteArray? = null
                    try {
                        // 1. Decrypt the wrapped seed blob
                        val seed64 = c.doFinal(wrappedSeedBlob.ciphertext)
                        // The blob is split by position: bytes 0 to 31 become the ed seed and
                        // bytes 32 to 63 become the mldsa seed.
                        require(seed64.size == 64) {
                            "seed blob must decrypt to 64 bytes, got ${seed64.size}"
                        }
                        ed = seed64.copyOfRange(0, 32)
                        mldsa = seed64.copyOfRange(32, 64)
                        CaiKeyManager.zeroise(seed64)

                        // 2. Sign the message with both seeds
                        val sig = CaiAuthCore.hybridSign(ed, mldsa, message, context)
                        onResult(Result.Success(sig))
                    } catch (t: Throwable) {
                        // Any failure here, including a GCM tag mismatch from doFinal, is reported
                        // as code -3. This keeps it apart from -2 above and from the prompt's own
                        // error codes.
                        onResult(Result.Error(-3, t.message ?: "sign failed"))
                    } finally {
                        // 3. Zeroise the seeds
                        ed?.let { CaiKeyManager.zeroise(it) }
                        mldsa?.let { CaiKeyManager.zeroise(it) }
                    }
                }

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    // Only user cancellation and the Cancel button map to Cancelled; other errors,
                    // such as lockout, pass through with the prompt's own code and text.
                    if (errorCode == BiometricPrompt.ERROR_USER_CANCELED ||
                        errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                        onResult(Result.Cancelled)
                    } else {
                        onResult(Result.Error(errorCode, errString))
                    }
                }
            }
        )
        prompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
    }
}
