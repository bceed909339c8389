/*
 * Shows a confirmation card for a fixed relying party and, on approval, runs a challenge–response
 * against the configured server. The Approve handler picks the enrolled account, then switches to
 * the IO dispatcher for performChallengeVerify. That function creates a challenge, builds
 * authenticator and client data, has CaiSigner sign them behind a UI-thread prompt, and posts the
 * signature back for verification. The loading and statusMsg states drive the button label, its
 * enabled flag and the status line. Reject only pops the back stack and sends nothing to the
 * server.
 */
package ro.lanravia.caiauth.ui.screens

import android.content.Context
import android.util.Base64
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
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import ro.lanravia.caiauth.crypto.CaiAuthCore
import ro.lanravia.caiauth.crypto.CaiSigner
import ro.lanravia.caiauth.crypto.WrappedSeeds
import ro.lanravia.caiauth.data.Account
import ro.lanravia.caiauth.data.AccountRepository
import ro.lanravia.caiauth.network.CaiAuthClient
import ro.lanravia.caiauth.network.ChallengeCreateReq
import ro.lanravia.caiauth.network.ChallengeVerifyReq

private const val CTX_LOGIN = "CAI-AUTH-v1|login|"
private const val DEFAULT_SERVER = "https://auth.example"

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChallengeScreen(nav: NavController) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Remembered across recompositions, and server_url is read from it on each tap, so a changed
    // setting applies to the next approval.
    val prefs = remember { ctx.getSharedPreferences("cai_auth_settings", Context.MODE_PRIVATE) }
    val repo = remember { AccountRepository.get(ctx) }
    // This value is not remembered, so the shown time is reformatted on every recomposition, for
    // example when statusMsg changes.
    val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(Date())
    var loading by remember { mutableStateOf(false) }
    var statusMsg by remember { mutableStateOf("") }

    // These values are both displayed in the card and sent to the server, so the user sees the
    // same rpId, origin and action that the challenge is created for.
    val rpId = "hub.example"
    val origin = "https://hub.example"
    val action = "Confirm action"

    Scaffold(
        topBar = { TopAppBar(title = { Text("Challenge") }) }
    ) { inner ->
        Column(
            modifier = Modifier
                .padding(inner)
                .padding(20.dp)
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    Text(action, style = MaterialTheme.typography.titleMedium)
                    Text("RP: $rpId", style = MaterialTheme.typography.bodyMedium)
                    Text("Origin: $origin", style = MaterialTheme.typography.bodyMedium)
                    Text("Time: $timestamp", style = MaterialTheme.typography.bodySmall)
                }
            }

            if (statusMsg.isNotEmpty()) {
                Text(
                    statusMsg,
                    color = MaterialTheme.colorScheme.secondary,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            Spacer(Modifier.height(12.dp))

            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                OutlinedButton(
                    onClick = { nav.popBackStack() },
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = Color.Red)
                ) {
                    Text("Reject")
                }
                Button(
                    onClick = {
                        scope.launch {
                            loading = true
                            statusMsg = "Verifying..."
                            try {
                                // The fallback applies when no URL is saved or it was cleared.
                                val serverUrl = prefs.getString("server_url", null)
                                    .takeUnless { it.isNullOrEmpty() } ?: DEFAULT_SERVER
                                // The credential enrolled for this RP signs; its keys unwrap behind the fingerprint.
                                val account = repo.all().lastOrNull {
                                    // When several accounts match, the last one in the order all()
                                    // returns is used.
                                    it.type == Account.Type.CAI_CR && it.rpId == rpId && it.wrappedSeedCiphertext != null
                                } ?: error("No credential enrolled for $rpId")
                                withContext(Dispatchers.IO) {
                                    // The cast requires the hosting context to be a
                                    // FragmentActivity, which is handed to CaiSigner for its
                                    // prompt. If the context is anything else, the
                                    // ClassCastException surfaces as the error status.
                                    performChallengeVerify(serverUrl, rpId, origin, action, account, ctx as FragmentActivity)
                                }
                                statusMsg = "Verified"
                                // The screen is popped only after verification succeeds; on an
                                // error it stays open so Approve can be tapped again.
                                nav.popBackStack()
                            } catch (e: Exception) {
                                statusMsg = "Error: ${e.message}"
                            } finally {
                                loading = false
                            }
                        }
                    },
                    enabled = !loading
                ) {
                    Text(if (loading) "Verifying..." else "Approve")
                }
            }
        }
    }
}

private suspend fun performChallengeVerify(
    serverUrl: String, rpId: String, origin: String, action: String, account: Account, activity: FragmentActivity,
): String {
    val client = CaiAuthClient(serverUrl)
    // The same userId bytes go into both the create request and the verify request.
    val userId = account.userHandle.toByteArray()
    val create = client.challengeCreate(ChallengeCreateReq(1, userId, rpId, origin, action))
    // The account filter does not check this field, so a null here throws and is shown as the
    // error status.
    val credId = account.credentialId!!

    // URL-safe, unpadded, single-line encoding keeps the challenge free of characters that would
    // need JSON escaping. For example, a 32-byte challenge becomes 43 characters.
    val challengeB64 = Base64.encodeToString(
        create.challenge,
        Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
    )
    // These exact bytes are both hashed into the signed message and sent in the verify request, so
    // the server checks the same bytes that were signed.
    val clientData =
        "{\"type\":\"cai.auth.v1.get\",\"challenge\":\"$challengeB64\",\"origin\":\"$origin\"}".toByteArray()

    // Authenticator data: SHA-256(rpId) | flags | sign counter
    val rpIdHash = MessageDigest.getInstance("SHA-256").digest(rpId.toByteArray())
    // The 37 bytes are a 32-byte SHA-256 digest, one flag byte and a 4-byte counter. putInt writes
    // big-endian by ByteBuffer default, so the counter 1 becomes 00 00 00 01.
    val buf = ByteBuffer.allocate(37)
    buf.put(rpIdHash)
    buf.put(1.toByte())
    buf.putInt(1)
    val authData = buf.array()

    // The signed message is the 37 authenticator bytes followed by the BLAKE3 hash of clientData,
    // not clientData itself.
    val toSign = authData + CaiAuthCore.blake3Hash(clientData)
    // CTX_LOGIN is passed as the signing context, so the verifier must use the same string.
    // CaiSigner prompts on the activity's main thread and wipes the unwrapped seeds once it has signed.
    val wrapped = WrappedSeeds(account.wrappedSeedIv!!, account.wrappedSeedCiphertext!!)
    // The coroutine suspends until CaiSigner's callback resumes it. If signChallenge throws
    // synchronously, runCatching catches the exception and resumes the coroutine with it instead.
    val result = suspendCancellableCoroutine { cont ->
        activity.runOnUiThread {
            runCatching { CaiSigner.signChallenge(activity, wrapped, toSign, CTX_LOGIN.toByteArray()) { cont.resume(it) } }
                .onFailure { cont.resumeWithException(it) }
        }
    }
    val sig = when (result) {
        is CaiSigner.Result.Success -> result.signature
        is CaiSigner.Result.Error -> error(result.message)
        // Error and Cancelled both become exceptions, so the caller reports them the same way as
        // network failures.
        CaiSigner.Result.Cancelled -> error("Cancelled")
    }

    // authData and clientData are sent unhashed so the server can rebuild toSign itself.
    val verify = client.challengeVerify(
        ChallengeVerifyReq(1, create.challenge_id, credId, authData, clientData, sig, userId)
    )
    // Each token byte becomes two lowercase hex digits, negative bytes included: the bytes 0x0A
    // and 0xFF give "0aff".
    return verify.session_token.asList().joinToString("") { "%02x".format(it) }
}
