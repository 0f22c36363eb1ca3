// Stand-in for the HRIS server the app talks to: the HTTP side (MockWebServer on 127.0.0.1, a
// small router, the {success, message, data, meta, errors} envelope, bearer-token checks) and the
// APK download. The endpoints live in AuthRoutes.kt, EssRoutes.kt and AttendanceRoutes.kt.
package stub.hris

import java.io.File
import java.net.InetAddress
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.longOrNull
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

class HrisServer(seedPath: String = System.getProperty("hris.seed", "stubs/hris-server/seed.json")) {
    private val seedFile = File(seedPath)
    val state: HrisState = HrisState.load(seedFile)
    private val web = MockWebServer()
    private val router = Router().apply {
        authRoutes()
        essRoutes()
        attendanceRoutes()
    }
    private var port = 0

    val baseUrl: String get() = "http://127.0.0.1:$port/api/v1/"

    fun start(port: Int = 0): HrisServer {
        web.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
        web.start(InetAddress.getByName("127.0.0.1"), port)
        this.port = web.port
        return this
    }

    fun reset() = state.reloadFrom(seedFile)

    fun shutdown() = web.shutdown()

    private fun handle(req: RecordedRequest): MockResponse {
        val reply = try {
            val url = req.requestUrl ?: throw ApiFail(404, MSG_NOT_FOUND)
            when {
                url.encodedPath.startsWith("/api/v1/") -> api(req, url)
                url.encodedPath.startsWith("/downloads") -> return downloads(req, url)
                else -> throw ApiFail(404, MSG_NOT_FOUND)
            }
        } catch (e: ApiFail) {
            Reply(e.code, envelope(false, e.message, null, null, e.errors), e.headers)
        } catch (e: Exception) {
            Reply(500, envelope(false, "Terjadi kesalahan pada server: ${e.javaClass.simpleName}.", null, null, null))
        }
        return MockResponse().setResponseCode(reply.code)
            .setHeader("Content-Type", "application/json; charset=utf-8")
            .apply { reply.headers.forEach { (k, v) -> setHeader(k, v) } }
            .setBody(toJson(reply.body).toString())
    }

    private fun api(req: RecordedRequest, url: HttpUrl): Reply {
        val segments = url.pathSegments.drop(2).filter { it.isNotEmpty() }
        val matches = router.routes.mapNotNull { r -> r.match(segments)?.let { r to it } }
        if (matches.isEmpty()) throw ApiFail(404, "Endpoint tidak ditemukan.")
        val (route, vars) = matches.find { it.first.method == req.method }
            ?: throw ApiFail(405, "Metode ${req.method} tidak didukung di alamat ini.")
        return synchronized(state) {
            val call = Call(state, req, url, vars, "http://" + (req.getHeader("Host") ?: "127.0.0.1:$port"))
            if (route.auth) {
                call.authenticate()
                val path = segments.first()
                if ((path == "ess" || path == "attendance") && "ess.view" !in call.user.permissions) {
                    throw ApiFail(403, "Akun Anda tidak memiliki akses layanan mandiri (ESS).")
                }
            }
            // A JSON body that does not parse is a 422 on every route, whether or not it reads the body.
            if (req.getHeader("Content-Type").orEmpty().contains("json")) call.body
            route.handle(call)
        }
    }

    /** /downloads/ is a small page for a browser; /downloads/sihuda-<name>.apk the generated APK. */
    private fun downloads(req: RecordedRequest, url: HttpUrl): MockResponse {
        val host = "http://" + (req.getHeader("Host") ?: "127.0.0.1:$port")
        val file = url.pathSegments.drop(1).lastOrNull { it.isNotEmpty() }
        val name = file?.let { Regex("sihuda-(.+)\\.apk").matchEntire(it)?.groupValues?.get(1) }
        if (file == null) {
            val v = synchronized(state) { state.version.latestVersionName }
            val html = "<html><body><h1>SIHUDA $v</h1><p><a href=\"$host/downloads/sihuda-$v.apk\">" +
                "Unduh sihuda-$v.apk</a></p></body></html>"
            return MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html)
        }
        if (name == null || req.method != "GET") {
            return MockResponse().setResponseCode(404).setHeader("Content-Type", "text/plain").setBody("Berkas tidak ditemukan.")
        }
        return MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
            .setBody(Buffer().write(apkBytes(name)))
    }

    companion object {
        private const val MSG_NOT_FOUND = "Alamat tidak ditemukan."
        private val apkCache = ConcurrentHashMap<String, ByteArray>()

        /** The "APK" of a version: 192 KiB derived from the version name alone, the same on every run. */
        fun apkBytes(versionName: String): ByteArray = apkCache.getOrPut(versionName) {
            val sha = MessageDigest.getInstance("SHA-256")
            val out = java.io.ByteArrayOutputStream()
            out.write(byteArrayOf(0x50, 0x4b, 0x03, 0x04))
            var block = 0
            while (out.size() < 192 * 1024) out.write(sha.digest("sihuda-$versionName#${block++}".toByteArray()))
            out.toByteArray().copyOf(192 * 1024)
        }

        fun sha256Hex(bytes: ByteArray): String =
            MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

        /** Starts on port args[0] (default 8099), prints the base URL and blocks. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = HrisServer().start(args.firstOrNull()?.toIntOrNull() ?: 8099)
            println("HRIS stand-in: ${server.baseUrl}")
            Runtime.getRuntime().addShutdownHook(Thread { server.shutdown() })
            Thread.currentThread().join()
        }
    }
}

/** A failed call: thrown anywhere in a handler, answered as the error envelope. */
class ApiFail(
    val code: Int,
    override val message: String,
    val errors: Map<String, Any?>? = null,
    val headers: Map<String, String> = emptyMap(),
) : Exception(message)

class Reply(val code: Int, val body: Any?, val headers: Map<String, String> = emptyMap())

fun envelope(success: Boolean, message: String?, data: Any?, meta: Any?, errors: Any?) =
    mapOf("success" to success, "message" to message, "data" to data, "meta" to meta, "errors" to errors)

fun ok(data: Any?, message: String? = null, meta: Map<String, Any?>? = null, code: Int = 200) =
    Reply(code, envelope(true, message, data, meta, null))

fun fail(code: Int, message: String, errors: Map<String, Any?>? = null): Nothing = throw ApiFail(code, message, errors)

/** 422 on one field; [reason] adds errors.reason. */
fun invalid(field: String?, message: String, reason: String? = null): Nothing =
    fail(422, message, buildMap {
        if (field != null) put(field, listOf(message))
        if (reason != null) put("reason", reason)
    }.ifEmpty { null })

/** Collects field errors and answers 422 with all of them (the message is the first). */
class FieldErrors {
    private val map = linkedMapOf<String, List<String>>()
    fun add(field: String, message: String) { map.putIfAbsent(field, listOf(message)) }
    fun has(field: String) = field in map
    fun check() { if (map.isNotEmpty()) fail(422, map.values.first().first(), map) }
}

fun toJson(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject(v.entries.associate { it.key.toString() to toJson(it.value) })
    is Iterable<*> -> JsonArray(v.map(::toJson))
    else -> JsonPrimitive(v.toString())
}

/** One request as the handlers see it. [user] and [session] are set for authorised routes. */
class Call(
    val state: HrisState,
    val req: RecordedRequest,
    val url: HttpUrl,
    private val vars: Map<String, String>,
    /** "http://host:port" as the client addressed this server. */
    val hostBase: String,
) {
    lateinit var user: User
    var session: Session? = null

    val id: Long get() = vars.getValue("id").toLong()

    fun q(name: String): String? = url.queryParameter(name)?.takeIf { it.isNotBlank() }

    /** The JSON body; a body that is not a JSON object answers 422. */
    val body: JsonObject by lazy {
        val text = req.body.clone().readUtf8()
        if (text.isBlank()) return@lazy JsonObject(emptyMap())
        try {
            HrisState.json.parseToJsonElement(text) as JsonObject
        } catch (e: Exception) {
            fail(422, "Format data tidak valid (JSON rusak).")
        }
    }

    fun str(name: String): String? = (body[name] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content

    fun long(name: String): Long? = (body[name] as? JsonPrimitive)?.let { it.longOrNull ?: it.content.trim().toLongOrNull() }

    val employee: Employee
        get() = state.employee(user.employeeId) ?: fail(404, "Data pegawai untuk akun ini tidak ditemukan.")

    fun requirePermission(permission: String) {
        if (permission !in user.permissions) fail(403, "Anda tidak memiliki izin untuk membuat pengajuan.")
    }

    fun authenticate() {
        val header = req.getHeader("Authorization").orEmpty()
        val token = if (header.startsWith("Bearer ", ignoreCase = true)) header.substring(7).trim() else ""
        val s = state.sessionByToken(token)?.takeIf { token.isNotEmpty() && state.isLive(it) }
            ?: fail(401, MSG_SESSION_ENDED)
        val u = state.users.find { it.id == s.userId } ?: fail(401, MSG_SESSION_ENDED)
        if (u.status == "blocked") fail(403, MSG_BLOCKED)
        s.lastActivity = state.stamp()
        user = u
        session = s
    }

    /** Pages [rows] by ?page and ?per_page, with {page, per_page, total} in meta. */
    fun <T> paged(rows: List<T>, defaultPerPage: Int = 20, extraMeta: Map<String, Any?> = emptyMap(), map: (T) -> Any?): Reply {
        val page = (q("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val perPage = (q("per_page")?.toIntOrNull() ?: defaultPerPage).coerceIn(1, 500)
        val slice = rows.drop((page - 1) * perPage).take(perPage)
        val meta = mapOf("page" to page, "per_page" to perPage, "total" to rows.size) + extraMeta
        return ok(slice.map(map), meta = meta)
    }
}

/** Routes like "ess/leave-requests/{id}/approve"; {id} matches digits only. */
class Router {
    class Route(val method: String, path: String, val auth: Boolean, val handle: Call.() -> Reply) {
        private val parts = path.split('/')

        fun match(segments: List<String>): Map<String, String>? {
            if (segments.size != parts.size) return null
            val vars = mutableMapOf<String, String>()
            for ((p, s) in parts.zip(segments)) {
                when {
                    p.startsWith("{") -> if (s.all(Char::isDigit) && s.length in 1..18) vars[p.trim('{', '}')] = s else return null
                    p != s -> return null
                }
            }
            return vars
        }
    }

    val routes = mutableListOf<Route>()

    fun get(path: String, auth: Boolean = true, handle: Call.() -> Reply) { routes += Route("GET", path, auth, handle) }
    fun post(path: String, auth: Boolean = true, handle: Call.() -> Reply) { routes += Route("POST", path, auth, handle) }
    fun put(path: String, handle: Call.() -> Reply) { routes += Route("PUT", path, true, handle) }
    fun delete(path: String, handle: Call.() -> Reply) { routes += Route("DELETE", path, true, handle) }
}
