/*
 * Reads the certificate chain stored under an alias in the Android Keystore and returns each
 * certificate's DER encoding, either as raw bytes or as single-line base64 strings. Both methods
 * open and load the keystore again on each call. An alias with no chain raises
 * IllegalStateException, which the @Throws lists do not include.
 */
package ro.lanravia.caiauth.crypto

import android.util.Base64

import java.io.IOException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.Certificate
import java.security.cert.CertificateException

/**
 * Exports the Android Keystore attestation chain for a key alias.
 */
object CaiAttestation {

    private const val KEYSTORE_PROVIDER = "AndroidKeyStore"

    /** Certificate chain as base64 DER strings (leaf -> root). */
    @Throws(
        IOException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        CertificateException::class
    )
    fun exportChainBase64(alias: String): List<String> {
        // AndroidKeyStore must be loaded before it is queried; it takes no stream or password,
        // hence null.
        val ks = KeyStore.getInstance(KEYSTORE_PROVIDER).apply { load(null) }
        val chain = ks.getCertificateChain(alias)
            ?: throw IllegalStateException("no attestation chain for alias $alias")
        // Keeps the order returned by getCertificateChain.
        return chain.map { Base64.encodeToString(it.encoded, Base64.NO_WRAP) }
    }

    /** Raw DER bytes per cert. */
    @Throws(
        IOException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        CertificateException::class
    )
    fun exportChainDer(alias: String): List<ByteArray> {
        val ks = KeyStore.getInstance(KEYSTORE_PROVIDER).apply { load(null) }
        val chain = ks.getCertificateChain(alias)
            ?: throw IllegalStateException("no attestation chain for alias $alias")
        return chain.map { it.encoded }
    }
}
