/*
 * Stand-in for the native core library cai_auth_core_ffi (not available here).
 * No crypto in C: each JNI export of ro.lanravia.caiauth.crypto.CaiAuthCore forwards to the
 * static method of the same name and signature on the JVM class stubs.core.HybridCore.
 * FindClass runs inside the native method, so it uses the class loader that loaded CaiAuthCore
 * (Robolectric's sandbox loader in tests). A Java exception thrown there propagates to the caller.
 */
#include <jni.h>
#include <stdarg.h>

#define CORE_CLASS "stubs/core/HybridCore"

static jobject forward(JNIEnv *env, const char *name, const char *sig, ...) {
  jclass cls = (*env)->FindClass(env, CORE_CLASS);
  if (cls == NULL) return NULL; /* NoClassDefFoundError pending */
  jmethodID m = (*env)->GetStaticMethodID(env, cls, name, sig);
  if (m == NULL) { (*env)->DeleteLocalRef(env, cls); return NULL; } /* NoSuchMethodError pending */
  va_list ap;
  va_start(ap, sig);
  jobject r = (*env)->CallStaticObjectMethodV(env, cls, m, ap);
  va_end(ap);
  (*env)->DeleteLocalRef(env, cls);
  return r;
}

JNIEXPORT jstring JNICALL
Java_ro_lanravia_caiauth_crypto_CaiAuthCore_coreVersion(JNIEnv *env, jclass k) {
  (void) k;
  return (jstring) forward(env, "coreVersion", "()Ljava/lang/String;");
}

JNIEXPORT jobject JNICALL
Java_ro_lanravia_caiauth_crypto_CaiAuthCore_hybridKeygen(JNIEnv *env, jclass k) {
  (void) k;
  return forward(env, "hybridKeygen", "()Lro/lanravia/caiauth/crypto/CaiAuthCore$HybridKeyPair;");
}

JNIEXPORT jbyteArray JNICALL
Java_ro_lanravia_caiauth_crypto_CaiAuthCore_hybridSign(JNIEnv *env, jclass k, jbyteArray edSeed,
    jbyteArray mldsaSeed, jbyteArray message, jbyteArray context) {
  (void) k;
  return (jbyteArray) forward(env, "hybridSign", "([B[B[B[B)[B", edSeed, mldsaSeed, message, context);
}

JNIEXPORT jbyteArray JNICALL
Java_ro_lanravia_caiauth_crypto_CaiAuthCore_blake3Hash(JNIEnv *env, jclass k, jbyteArray data) {
  (void) k;
  return (jbyteArray) forward(env, "blake3Hash", "([B)[B", data);
}
