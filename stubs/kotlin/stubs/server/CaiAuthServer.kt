package stubs.server

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.dataformat.cbor.CBORFactory
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import stubs.core.HybridCore

/**
 * Stand-in for the CAI-AUTH server (the real one is not available here), for tests and the start run.
 *
 * Speaks the wire format of the app's `CaiAuthClient`: CBOR maps whose keys are the DTO property
 * names, with byte arrays as CBOR byte strings. Everything is kept in memory.
 *
 *   POST /v1/enroll/begin       issue an enroll challenge for rp_id/origin
 *   POST /v1/enroll/complete    check challenge, client data, auth data and the hybrid signature;
 *                               store the credential under a fresh 16-byte id
 *   POST /v1/challenge/create   issue a login challenge for rp_id/origin/action
 *   POST /v1/challenge/verify   check challenge, client data, auth data and the hybrid signature
 *                               with the stored credential of that user and rp; answer a fresh
 *                               session token
 *   GET  /health                "ok"
 *
 * Challenge ids are single use: the first request that presents one consumes it, pass or fail.
 * Failures answer 400 (bad request), 403 (failed check), 404 (unknown path) or 405 (wrong method)
 * with a short text/plain reason, which the client puts into its exception message.
 */
class CaiAuthServer(private val port: Int = 0) {

    /** A stored credential; [pkHybrid] is the ML-DSA-65 public key (1952 B) then Ed25519 (32 B). */
    class Credential(val credentialId: ByteArray, val rpId: String, val userHandle: ByteArray, val pkHybrid: ByteArray)

    private class Pending(
        val kind: String, val challenge: ByteArray, val rpId: String, val origin: String,
        val userHandle: ByteArray, val expiresAt: Long,
    )

    private class Reject(val code: Int, message: String) : Exception(message)

    private val cbor = ObjectMapper(CBORFactory())
    private val json = ObjectMapper()
    private val rng = SecureRandom()
    private val pending = ConcurrentHashMap<String, Pending>()
    private val creds = ConcurrentHashMap<String, Credential>()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    /** Stored credentials keyed by the lowercase hex of the credential id (read-only live view). */
    val credentials: Map<String, Credential> = Collections.unmodifiableMap(creds)

    /** "http://127.0.0.1:<port>"; only valid after [start]. */
    val baseUrl: String
        get() = "http://127.0.0.1:${(server ?: error("CaiAuthServer not started")).address.port}"

    @Synchronized
    fun start(): CaiAuthServer {
        check(server == null) { "CaiAuthServer already started" }
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "cai-auth-stub").apply { isDaemon = true } }
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
        s.executor = pool
        s.start()
        server = s; executor = pool
        return this
    }

    @Synchronized
    fun stop() {
        server?.stop(0); executor?.shutdownNow()
        server = null; executor = null
    }

    private fun handle(ex: HttpExchange) {
        val route: ((JsonNode) -> Map<String, Any?>)? = when (ex.requestURI.path) {
            "/v1/enroll/begin" -> ::enrollBegin
            "/v1/enroll/complete" -> ::enrollComplete
            "/v1/challenge/create" -> ::challengeCreate
            "/v1/challenge/verify" -> ::challengeVerify
            "/health" -> null
            else -> return text(ex, 404, "unknown path ${ex.requestURI.path}")
        }
        val method = if (route == null) "GET" else "POST"
        if (ex.requestMethod != method) {
            ex.responseHeaders.add("Allow", method)
            return text(ex, 405, "method ${ex.requestMethod} not allowed, use $method")
        }
        if (route == null) return text(ex, 200, "ok")
        try {
            val body = ex.requestBody.readAllBytes()
            val req = runCatching { cbor.readTree(body) }.getOrNull()
            if (req == null || !req.isObject) throw Reject(400, "body is not a CBOR map")
            req.get("version")?.let { if (it.asInt() != 1) throw Reject(400, "unsupported version ${it.asText()}") }
            reply(ex, 200, "application/cbor", cbor.writeValueAsBytes(route(req)))
        } catch (e: Reject) {
            text(ex, e.code, e.message.orEmpty())
        } catch (e: Exception) {
            text(ex, 400, "bad request: ${e.message}")
        }
    }

    private fun text(ex: HttpExchange, code: Int, msg: String) = reply(ex, code, "text/plain; charset=utf-8", msg.toByteArray())

    private fun reply(ex: HttpExchange, code: Int, type: String, body: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.write(body)
    }

    private fun enrollBegin(req: JsonNode): Map<String, Any?> {
        val rpId = req.text("rp_id")
        val (id, p) = issue("enroll", rpId, req.text("origin"), req.bytes("user_handle"), ENROLL_TIMEOUT_MS)
        return mapOf(
            "version" to 1, "challenge" to p.challenge, "challenge_id" to id, "attestation_nonce" to random(16),
            "alg_list" to ALG_LIST, "timeout_ms" to ENROLL_TIMEOUT_MS, "rp_id" to rpId,
        )
    }

    private fun enrollComplete(req: JsonNode): Map<String, Any?> {
        val p = consume(req.bytes("challenge_id"), "enroll")
        val clientData = req.bytes("client_data_json")
        val authData = req.bytes("auth_data")
        checkBindings(p, clientData, authData)
        val pk = req.bytes("pk_hybrid")
        if (pk.size != MLDSA_PK_LEN + ED_PK_LEN) throw Reject(400, "pk_hybrid must be ${MLDSA_PK_LEN + ED_PK_LEN} bytes, got ${pk.size}")
        checkSignature(pk, authData, clientData, CTX_ENROLL, req.bytes("sig_hybrid"))
        val credId = random(16)
        creds[hex(credId)] = Credential(credId, p.rpId, p.userHandle, pk)
        return mapOf("version" to 1, "status" to 0, "credential_id" to credId)
    }

    private fun challengeCreate(req: JsonNode): Map<String, Any?> {
        val rpId = req.text("rp_id")
        val origin = req.text("origin")
        val action = req.get("action")?.takeIf { it.isTextual }?.textValue()
        val (id, p) = issue("login", rpId, origin, req.bytes("user_handle"), LOGIN_TTL_MS)
        return mapOf(
            "version" to 1, "challenge" to p.challenge, "challenge_id" to id,
            "timestamp_ms" to System.currentTimeMillis(), "ttl_ms" to LOGIN_TTL_MS, "rp_id" to rpId, "origin" to origin,
            "allowed_credentials" to creds.values.filter { it.rpId == rpId }.map { it.credentialId },
            "action" to action, "alg_list" to ALG_LIST,
        )
    }

    private fun challengeVerify(req: JsonNode): Map<String, Any?> {
        val p = consume(req.bytes("challenge_id"), "login")
        val authData = req.bytes("auth_data")
        val clientData = req.bytes("client_data_json")
        checkBindings(p, clientData, authData)
        val cred = creds[hex(req.bytes("credential_id"))] ?: throw Reject(403, "unknown credential_id")
        if (cred.rpId != p.rpId || !cred.userHandle.contentEquals(p.userHandle)) {
            throw Reject(403, "credential_id is not enrolled for this user and rp_id")
        }
        checkSignature(cred.pkHybrid, authData, clientData, CTX_LOGIN, req.bytes("sig_hybrid"))
        return mapOf(
            "version" to 1, "status" to 0, "user_handle" to cred.userHandle,
            "sign_count" to ByteBuffer.wrap(authData, 33, 4).int, "session_token" to random(32),
            "expires_at" to System.currentTimeMillis() + 3_600_000L,
        )
    }

    private fun issue(kind: String, rpId: String, origin: String, userHandle: ByteArray, ttl: Int): Pair<ByteArray, Pending> {
        val now = System.currentTimeMillis()
        pending.values.removeIf { it.expiresAt < now }
        val id = random(16)
        val p = Pending(kind, random(32), rpId, origin, userHandle, now + ttl)
        pending[hex(id)] = p
        return id to p
    }

    /** Removes the challenge (single use) if it is one of [kind]; a challenge of the other kind stays. */
    private fun consume(id: ByteArray, kind: String): Pending {
        val key = hex(id)
        val p = pending[key] ?: throw Reject(403, "unknown or already used challenge_id")
        if (p.kind != kind) throw Reject(403, "challenge_id was not issued for $kind")
        if (!pending.remove(key, p)) throw Reject(403, "unknown or already used challenge_id")
        if (System.currentTimeMillis() > p.expiresAt) throw Reject(403, "challenge expired")
        return p
    }

    private fun checkBindings(p: Pending, clientData: ByteArray, authData: ByteArray) {
        val cd = runCatching { json.readTree(clientData) }.getOrNull()
        if (cd == null || !cd.isObject) throw Reject(400, "client_data_json is not a JSON object")
        val b64 = Base64.getUrlEncoder().withoutPadding().encodeToString(p.challenge)
        if (cd.get("challenge")?.textValue() != b64) throw Reject(403, "client_data_json challenge mismatch")
        if (cd.get("origin")?.textValue() != p.origin) throw Reject(403, "client_data_json origin mismatch (expected ${p.origin})")
        val rpHash = MessageDigest.getInstance("SHA-256").digest(p.rpId.toByteArray(Charsets.UTF_8))
        if (authData.size < 37) throw Reject(400, "auth_data shorter than 37 bytes")
        if (!authData.copyOfRange(0, 32).contentEquals(rpHash)) throw Reject(403, "auth_data does not start with SHA-256(rp_id)")
    }

    /** The hybrid signature over auth data then BLAKE3(client data), under [context]. */
    private fun checkSignature(pk: ByteArray, authData: ByteArray, clientData: ByteArray, context: String, sig: ByteArray) {
        val ok = runCatching {
            HybridCore.hybridVerify(
                pk.copyOfRange(MLDSA_PK_LEN, pk.size), pk.copyOfRange(0, MLDSA_PK_LEN),
                authData + HybridCore.blake3Hash(clientData), context.toByteArray(), sig,
            )
        }.getOrDefault(false)
        if (!ok) throw Reject(403, "sig_hybrid does not verify")
    }

    private fun JsonNode.text(name: String): String =
        get(name)?.takeIf { it.isTextual }?.textValue() ?: throw Reject(400, "missing or non-text field $name")

    private fun JsonNode.bytes(name: String): ByteArray =
        get(name)?.takeIf { it.isBinary }?.binaryValue() ?: throw Reject(400, "missing or non-bytes field $name")

    private fun random(n: Int) = ByteArray(n).also { rng.nextBytes(it) }

    private fun hex(b: ByteArray) = b.joinToString("") { "%02x".format(it) }

    companion object {
        const val CTX_ENROLL = "CAI-AUTH-v1|enroll|"
        const val CTX_LOGIN = "CAI-AUTH-v1|login|"
        const val ENROLL_TIMEOUT_MS = 120_000
        const val LOGIN_TTL_MS = 120_000
        val ALG_LIST = listOf(-8, -49)
        private const val MLDSA_PK_LEN = 1952
        private const val ED_PK_LEN = 32
    }
}

/** Runs the stand-in on its own: port from args[0] (default 0, a free port); prints the base URL. */
fun main(args: Array<String>) {
    val server = CaiAuthServer(args.firstOrNull()?.toInt() ?: 0).start()
    println(server.baseUrl)
}
