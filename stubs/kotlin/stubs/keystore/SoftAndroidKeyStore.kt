package stubs.keystore

import java.io.InputStream
import java.io.OutputStream
import java.security.InvalidAlgorithmParameterException
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * Software stand-in for the phone's "AndroidKeyStore" JCA provider, which the JVM lacks: a key
 * store and an AES key generator kept in memory. Keys are plain AES keys, so the platform's
 * AES/GCM/NoPadding cipher uses them. Secret keys have no certificate chain, as on a device.
 * The host (tests, the start run) installs it before the app runs, as the phone's platform does.
 */
class SoftAndroidKeyStore : Provider(NAME, "1.0", "in-memory AndroidKeyStore stand-in") {

    init {
        put("KeyStore.$NAME", Store::class.java.name)
        put("KeyGenerator.AES", AesKeyGenerator::class.java.name)
    }

    companion object {
        const val NAME = "AndroidKeyStore"
        private val keys = ConcurrentHashMap<String, Key>()

        /**
         * Provider list is JVM-wide while this class exists once per Robolectric sandbox: a
         * same-named provider from another class loader is replaced. Added last, so that
         * KeyGenerator.getInstance("AES") without a provider never picks it.
         */
        @JvmStatic
        @Synchronized
        fun install() {
            val current = Security.getProvider(NAME)
            if (current != null && current.javaClass == SoftAndroidKeyStore::class.java) return
            if (current != null) Security.removeProvider(NAME)
            Security.addProvider(SoftAndroidKeyStore())
        }

        /** Forgets every key, as a fresh device would. */
        @JvmStatic
        fun wipe() = keys.clear()
    }

    class AesKeyGenerator : KeyGeneratorSpi() {
        private var alias: String? = null
        private var bits = 256
        private var random = SecureRandom()

        // The spec is android.security.keystore.KeyGenParameterSpec of the sandbox's
        // android-all: read reflectively, so no Android type is needed here.
        override fun engineInit(spec: AlgorithmParameterSpec?, r: SecureRandom?) {
            try {
                alias = spec!!.javaClass.getMethod("getKeystoreAlias").invoke(spec) as String
                val size = spec.javaClass.getMethod("getKeySize").invoke(spec) as Int
                if (size > 0) bits = size
            } catch (e: Exception) {
                throw InvalidAlgorithmParameterException("AndroidKeyStore needs a KeyGenParameterSpec", e)
            }
            if (r != null) random = r
        }

        override fun engineInit(r: SecureRandom?) = throw IllegalStateException("KeyGenParameterSpec required")
        override fun engineInit(keysize: Int, r: SecureRandom?) = throw IllegalStateException("KeyGenParameterSpec required")

        override fun engineGenerateKey(): SecretKey {
            val name = alias ?: throw IllegalStateException("not initialized")
            val key = SecretKeySpec(ByteArray(bits / 8).also { random.nextBytes(it) }, "AES")
            keys[name] = key
            return key
        }
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = if (keys.containsKey(alias)) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray?, chain: Array<out Certificate>?) =
            throw KeyStoreException("unsupported")
        override fun engineSetCertificateEntry(alias: String, cert: Certificate?) = throw KeyStoreException("unsupported")

        // Accepts Android's KeyProtection as the protection parameter (the MasterKey import).
        override fun engineSetEntry(alias: String, entry: KeyStore.Entry, protection: KeyStore.ProtectionParameter?) {
            if (entry !is KeyStore.SecretKeyEntry) throw KeyStoreException("only secret keys")
            keys[alias] = entry.secretKey
        }
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate?): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) = throw UnsupportedOperationException()
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }
}
