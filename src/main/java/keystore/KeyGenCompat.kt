package keystore

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.annotation.RequiresApi

/** API 30+ key generation parameters for the wrapping key. */
object KeyGenCompat {

    /** Timeout 0: a strong biometric authentication before every use of the key. */
    @RequiresApi(Build.VERSION_CODES.R)
    fun configureApi30(builder: KeyGenParameterSpec.Builder) {
        builder.setUserAuthenticationParameters(0, KeyProperties.AUTH_BIOMETRIC_STRONG)
    }
}
