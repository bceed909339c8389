/*
 * Sends CBOR-encoded requests to a server and decodes the CBOR replies into typed objects, using
 * blocking OkHttp calls on one shared client. Each of the four endpoint methods hands its path and
 * request to the generic post helper. That helper builds the URL, encodes the body with CborCodec,
 * and throws on a non-2xx status or a missing body. health sends a plain GET and returns the reply
 * as text.
 */
package ro.lanravia.caiauth.network

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import ro.lanravia.caiauth.util.CborCodec
import java.util.concurrent.TimeUnit

/**
 * HTTP client for the CAI-AUTH server.
 *
 * Endpoints:
 *   POST /v1/challenge/create   (CBOR)
 *   POST /v1/challenge/verify   (CBOR)
 *   POST /v1/enroll/begin       (CBOR)
 *   POST /v1/enroll/complete    (CBOR)
 *   GET  /health                (text)
 */
class CaiAuthClient(private val baseUrl: String) {

    private val cborMt = "application/cbor".toMediaType()

    /**
     * A connection failure makes the call throw instead of being retried, and callTimeout caps
     * each whole exchange at 30 seconds.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .callTimeout(30, TimeUnit.SECONDS)
        .retryOnConnectionFailure(false)
        .build()

    private inline fun <reified Req : Any, reified Resp> post(path: String, body: Req): Resp {
        val url = (baseUrl.trimEnd('/') + path).toHttpUrlOrNull()
            ?: error("invalid base URL: $baseUrl")
        val encoded = CborCodec.encode(body)
        val request = Request.Builder()
            .url(url)
            .post(encoded.toRequestBody(cborMt))
            .header("Content-Type", "application/cbor")
            .header("Accept", "application/cbor")
            .build()
        // execute blocks the calling thread, and use closes the response once the block returns or
        // throws.
        http.newCall(request).execute().use { resp ->
            if (!resp.isSuccessful) {
                // The error body goes into the exception message as text; a null body adds an
                // empty string.
                error("CAI-AUTH HTTP ${resp.code} for $path: ${resp.body?.string().orEmpty()}")
            }
            val bytes = resp.body?.bytes() ?: error("empty body on $path")
            // Resp is reified, so its runtime class chooses the type that the bytes are decoded
            // into.
            return CborCodec.mapper
                .readValue(bytes, Resp::class.java)
        }
    }

    fun challengeCreate(req: ChallengeCreateReq): ChallengeCreate =
        post("/v1/challenge/create", req)

    fun challengeVerify(req: ChallengeVerifyReq): VerifyResp =
        post("/v1/challenge/verify", req)

    fun enrollBegin(req: EnrollBegin): EnrollResponse =
        post("/v1/enroll/begin", req)

    fun enrollComplete(req: EnrollComplete): EnrollAck =
        post("/v1/enroll/complete", req)

    /**
     * Returns the body text of GET /health.
     */
    fun health(): String {
        val url = (baseUrl.trimEnd('/') + "/health").toHttpUrlOrNull()
            ?: error("invalid base URL: $baseUrl")
        val req = Request.Builder().url(url).get().build()
        http.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) error("health: HTTP ${resp.code}")
            return resp.body?.string().orEmpty()
        }
    }
}
