/*
 * Runs a new-credential enrollment: the screen collects a user ID, relying party ID and origin,
 * and its confirm button calls performEnroll off the main thread with the server URL saved in
 * settings. performEnroll asks the server for a challenge and creates a hybrid key pair. It then
 * signs an attestation object plus the hash of the client data and sends the result with the
 * public keys. Finally it wraps the private seeds under the keystore key and returns an Account.
 * The screen stores that Account and returns to the home route, with the loading and statusMsg
 * state driving the button and the message line.
 */
package ro.lanravia.caiauth.ui.screens

import android.content.Context
import android.os.Build
import android.util.Base64
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.UUID
import ro.lanravia.caiauth.R
import ro.lanravia.caiauth.crypto.CaiAuthCore
import ro.lanravia.caiauth.crypto.CaiCapabilities
import ro.lanravia.caiauth.crypto.CaiKeyManager
import ro.lanravia.caiauth.data.Account
import ro.lanravia.caiauth.data.AccountRepository
import ro.lanravia.caiauth.network.CaiAuthClient
import ro.lanravia.caiauth.network.DeviceInfo
import ro.lanravia.caiauth.network.EnrollBegin
import ro.lanravia.caiauth.network.EnrollComplete

/**
 * Passed as the context argument of every enrollment hybridSign call, so enrollment signatures are
 * made under this fixed prefix.
 */
private const val CTX_ENROLL = "CAI-AUTH-v1|enroll|"
private const val DEFAULT_SERVER = "https://auth.example"

/** Enrolare CR nouă — cere UserID + display name, generează cheia și o înregistrează pe server. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EnrollScreen(nav: NavController) {
    val context = LocalContext.current
    val repo = remember { AccountRepository.get(context) }
    val scope = rememberCoroutineScope()
    // Settings file from which the confirm handler reads server_url on each click, so a changed
    // URL takes effect without reopening the screen.
    val prefs = remember { context.getSharedPreferences("cai_auth_settings", Context.MODE_PRIVATE) }

    var rpId by remember { mutableStateOf("hub.example") }
    var origin by remember { mutableStateOf("https://hub.example") }
    var email by remember { mutableStateOf("") }
    var displayName by remember { mutableStateOf("") }
    // True from the click until the finally block; while set, the confirm button is disabled and
    // shows a spinner instead of its label.
    var loading by remember { mutableStateOf(false) }
    // Holds progress or error text; the status line is drawn only while this is non-empty.
    var statusMsg by remember { mutableStateOf("") }

    Scaffold(topBar = { TopAppBar(title = { Text("New CR Enrollment") }) }) { padding ->
        Column(
            Modifier
                .padding(padding)
                .padding(20.dp)
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                "Creează o cheie hybrid Ed25519 + ML-DSA-65 și o înregistrează " +
                    "pe serverul CAI-AUTH cu Proof-of-Possession.",
                style = MaterialTheme.typography.bodyMedium,
            )

            OutlinedTextField(displayName, { displayName = it },
                label = { Text("User ID (display name)") }, modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(rpId, { rpId = it },
                label = { Text("Relying Party ID") }, modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(origin, { origin = it },
                label = { Text("Origin (https://...)") }, modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(email, { email = it },
                label = { Text("Email (opțional, pt notificări)") }, modifier = Modifier.fillMaxWidth(),
            )
            if (statusMsg.isNotEmpty()) {
                Text(statusMsg, color = MaterialTheme.colorScheme.secondary,
                    style = MaterialTheme.typography.bodySmall)
            }
            Spacer(Modifier.height(12.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Pops only this screen; nothing has been created yet, so cancelling leaves no
                // state behind.
                OutlinedButton(onClick = { nav.popBackStack() }) {
                    Text(stringResource(R.string.common_cancel))
                }
                Button(
                    enabled = !loading,
                    onClick = {
                        loading = true
                        statusMsg = "Enrollment în curs..."
                        scope.launch {
                            // Any exception from the network, crypto or repository step ends in
                            // the catch, which shows it in statusMsg, and loading is reset in
                            // every case.
                            try {
                                // If no server URL has been saved, or it was cleared, DEFAULT_SERVER is used.
                                val serverUrl = prefs.getString("server_url", null)
                                    .takeUnless { it.isNullOrEmpty() } ?: DEFAULT_SERVER
                                // performEnroll makes blocking network and key calls, so it runs
                                // on the IO dispatcher; the state writes and Toast after it run
                                // back on the composition's scope.
                                val acc = withContext(Dispatchers.IO) {
                                    performEnroll(serverUrl, rpId, origin, displayName, context)
                                }
                                // Reached only after performEnroll has returned, so a failed
                                // enrollment stores no account.
                                repo.add(acc)
                                statusMsg = "Enrollment reușit!"
                                Toast.makeText(context, "Enrollment OK", Toast.LENGTH_SHORT).show()
                                // Pops back to the "home" destination without removing it
                                // (inclusive = false).
                                nav.popBackStack("home", false)
                            } catch (e: Exception) {
                                // If the exception carries no message, the text shows "null".
                                statusMsg = "Eroare: ${e.message}"
                            } finally {
                                loading = false
                            }
                        }
                    },
                ) {
                    if (loading) CircularProgressIndicator() else Text(stringResource(R.string.enroll_confirm))
                }
            }
        }
    }
}

/**
 * Steps run in a fixed order: server begin, key generation, signing, server complete, then seed
 * wrapping. Any exception thrown along the way propagates to the caller.
 */
private fun performEnroll(
    serverUrl: String,
    rpId: String,
    origin: String,
    userId: String,
    ctx: Context,
): Account {
    val client = CaiAuthClient(serverUrl)
    val now = System.currentTimeMillis()
    // userId is sent as its UTF-8 bytes, the default charset of Kotlin's toByteArray.
    val begin = client.enrollBegin(
        EnrollBegin(
            1,
            userId.toByteArray(),
            rpId,
            origin,
            3L,
            now,
        )
    )

    // 2. Generează chei hybride Ed25519 + ML-DSA-65
    val kp = CaiAuthCore.hybridKeygen()

    // 3. Construiește attestation_object: rpid_hash(32B) || flags(1B) || counter(4B)
    val clientDataJson = """{"type":"cai.auth.v1.create","challenge":"${Base64.encodeToString(begin.challenge, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)}","origin":"$origin"}"""
    // These exact bytes are both hashed into the signed message and sent in EnrollComplete, so the
    // two stay identical.
    val clientDataBytes = clientDataJson.toByteArray()
    // 32-byte SHA-256 of the relying party ID, the first field of the attestation object.
    val rpIdHash = MessageDigest.getInstance("SHA-256").digest(rpId.toByteArray())
    val flags = 0x41.toByte()
    val counter = 0
    // 32 hash bytes + 1 flag byte + 4 counter bytes = 37; putInt writes big-endian, so counter 0
    // gives four trailing zero bytes.
    val attestationObject = ByteBuffer.allocate(37).also {
        it.put(rpIdHash); it.put(flags); it.putInt(counter)
    }.array()

    // Mesajul semnat: attestation_object || H(client_data)
    val clientDataHash = CaiAuthCore.blake3Hash(clientDataBytes)
    // The message is the 37 attestation bytes followed by the BLAKE3 hash of the client data.
    val signedMessage = attestationObject + clientDataHash
    // Signed with both secret keys, so the signature covers both the Ed25519 and ML-DSA halves of
    // the key pair.
    val signature = CaiAuthCore.hybridSign(kp.edSec, kp.mldsaSec, signedMessage, CTX_ENROLL.toByteArray())

    // 4. Finalizează enrollment-ul pe server
    val clientNonce = ByteArray(16).also { SecureRandom().nextBytes(it) }
    // Public keys are concatenated ML-DSA first, then Ed25519, which is the reverse of the seed
    // order below; this same array is stored as pkHybrid.
    val pubkeysConcat = kp.mldsaPub + kp.edPub
    val ack = client.enrollComplete(
        EnrollComplete(
            1,
            begin.challenge_id,
            clientNonce,
            pubkeysConcat,
            emptyList(),
            clientDataBytes,
            attestationObject,
            signature,
            DeviceInfo(
                model = Build.MODEL,
                os = "Android ${Build.VERSION.RELEASE}",
                strongbox = CaiCapabilities.probe(ctx).hasStrongBox,
            ),
        )
    )

    // The seeds (Ed25519 then ML-DSA, 64 bytes, as CaiSigner unwraps them) are kept wrapped under
    // the keystore key, so the account can sign later challenges.
    if (!CaiKeyManager.isProvisioned()) CaiKeyManager.generateOrRotate(ctx, begin.attestation_nonce)
    val seeds = kp.edSec + kp.mldsaSec
    // The IV this cipher uses is read back as wrap.iv and stored with the ciphertext, because the
    // seeds cannot be unwrapped without it.
    val wrap = CaiKeyManager.encryptCipher()
    val wrappedSeeds = wrap.doFinal(seeds)
    // The + operator built a new array, so this clears only that copy; the arrays in kp are
    // cleared separately on the next line.
    CaiKeyManager.zeroise(seeds)

    // 5. Zero-ize cheile private în memorie (best-effort)
    kp.edSec.fill(0); kp.mldsaSec.fill(0)

    // id is a fresh local UUID and is separate from the credential_id issued by the server. The
    // private keys are stored only wrapped.
    return Account(
        id = UUID.randomUUID().toString(),
        displayName = "CAI Hub · $userId",
        type = Account.Type.CAI_CR,
        rpId = rpId,
        origin = origin,
        userHandle = userId,
        credentialId = ack.credential_id,
        pkHybrid = pubkeysConcat,
        wrappedSeedIv = wrap.iv,
        wrappedSeedCiphertext = wrappedSeeds,
    )
}
