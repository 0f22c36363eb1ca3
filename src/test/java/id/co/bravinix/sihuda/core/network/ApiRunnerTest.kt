/*
 * Runs ApiRunner against a MockWebServer through a one-endpoint Retrofit interface and checks how
 * replies become ApiResult. Status codes map to ApiError kinds, and the tests check the server's
 * message, field errors, reason and Retry-After. Success needs the envelope's flag and, for call,
 * its data. Cancellation and an unreachable server are covered too. Each reply() enqueues one
 * response that the next probe() consumes in order, so replies and calls must stay paired. The
 * same Json instance feeds Retrofit's converter and the runner.
 */
package id.co.bravinix.sihuda.core.network

import id.co.bravinix.sihuda.core.common.ApiError
import id.co.bravinix.sihuda.core.common.ApiResult
import id.co.bravinix.sihuda.core.network.dto.ApiEnvelope
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import retrofit2.http.GET

/** ApiRunner's mapping of HTTP replies to ApiResult, against a real HTTP server on this machine. */
class ApiRunnerTest {
    /**
     * One GET to probe, relative to the /api/v1/ base; it returns the raw Response so ApiRunner
     * sees both the status and the body.
     */
    interface Probe {
        @GET("probe")
        suspend fun probe(): Response<ApiEnvelope<String?>>
    }

    private val server = MockWebServer()
    /**
     * ignoreUnknownKeys lets extra fields such as meta pass, and explicitNulls = false lets
     * missing nullable fields decode as null.
     */
    private val json = Json { ignoreUnknownKeys = true; explicitNulls = false }
    private val runner = ApiRunner(json)
    /**
     * Built lazily from the server's URL on first use; unreachableServerIsANetworkFailure builds
     * its own client instead.
     */
    private val api: Probe by lazy {
        Retrofit.Builder().baseUrl(server.url("/api/v1/"))
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build().create(Probe::class.java)
    }

    @After
    fun tearDown() = server.shutdown()

    private fun reply(code: Int, body: String, vararg headers: Pair<String, String>) {
        val response = MockResponse().setResponseCode(code).setBody(body)
        headers.forEach { (k, v) -> response.addHeader(k, v) }
        server.enqueue(response)
    }

    /**
     * Casts to Failure, so a Success result ends the test with a ClassCastException.
     */
    private fun failure(result: ApiResult<*>): ApiError = (result as ApiResult.Failure).error

    @Test
    fun errorStatusesMapToKindsWithServerMessageFieldErrorsAndReason() = runBlocking {
        // errors mixes a field list with a reason string; both the first username message and the
        // reason are read from it.
        reply(422, """{"success":false,"message":"Periksa isian.","errors":{"username":["Wajib diisi."],"reason":"pin_invalid"}}""")
        val validation = failure(runner.call { api.probe() })
        assertEquals(ApiError.Kind.VALIDATION, validation.kind)
        assertEquals("Periksa isian.", validation.message)
        assertEquals(422, validation.httpCode)
        assertEquals("Wajib diisi.", validation.firstErrorOf("username"))
        assertEquals("pin_invalid", validation.reason)

        // JSON null is no message and no reason.
        reply(422, """{"success":false,"errors":{"username":null,"nik":[null],"reason":null}}""")
        val nulls = failure(runner.call { api.probe() })
        // Null entries produce no field errors at all.
        assertTrue(nulls.fieldErrors.isEmpty())
        assertNull(nulls.reason)

        // The Retry-After header, in seconds, becomes retryAfterSeconds.
        reply(429, """{"success":false}""", "Retry-After" to "30")
        val limited = failure(runner.call { api.probe() })
        assertEquals(ApiError.Kind.RATE_LIMITED, limited.kind)
        assertEquals(30, limited.retryAfterSeconds)

        // A body that is no envelope (a proxy's HTML page) keeps the status and the default text.
        reply(502, "<html>Bad gateway</html>")
        // This local val shadows the MockWebServer field for the rest of the test.
        val server = failure(runner.call { api.probe() })
        assertEquals(ApiError.Kind.SERVER, server.kind)
        assertEquals("Server sedang bermasalah. Coba lagi nanti.", server.message)

        reply(401, """{"success":false,"message":"Token tidak berlaku."}""")
        assertEquals(ApiError.Kind.UNAUTHORIZED, failure(runner.call { api.probe() }).kind)
        // 401 and 403 map to separate kinds, even with an empty object body.
        reply(403, "{}")
        assertEquals(ApiError.Kind.FORBIDDEN, failure(runner.call { api.probe() }).kind)
    }

    @Test
    fun successNeedsTheFlagAndCallNeedsData() = runBlocking {
        // The extra meta field is ignored; data and message are carried into Success.
        reply(200, """{"success":true,"message":"ok","data":"x","meta":{"n":3}}""")
        val ok = runner.call { api.probe() } as ApiResult.Success
        assertEquals("x", ok.data)
        assertEquals("ok", ok.message)

        // success true without data: a failure for call, a success for callForUnit
        reply(200, """{"success":true}""")
        assertEquals(ApiError.Kind.UNEXPECTED, failure(runner.call { api.probe() }).kind)
        reply(200, """{"success":true}""")
        assertTrue(runner.callForUnit { api.probe() } is ApiResult.Success)

        // a 2xx that does not say success counts as malformed
        reply(200, """{"success":false,"message":"Ditolak."}""")
        val refused = failure(runner.callForUnit { api.probe() })
        // The result is a VALIDATION failure that carries the server's message, not an UNEXPECTED
        // one.
        assertEquals(ApiError.Kind.VALIDATION, refused.kind)
        assertEquals("Ditolak.", refused.message)
    }

    @Test
    fun aCancelledCallEndsTheCallerInsteadOfFailing() = runBlocking {
        // The headers are held back five seconds, so the call is still in flight when the caller
        // is cancelled 300 ms later.
        server.enqueue(MockResponse().setBody("{}").setHeadersDelay(5, TimeUnit.SECONDS))
        var result: ApiResult<*>? = null
        val caller = launch(Dispatchers.IO) { result = runner.call { api.probe() } }
        delay(300)
        caller.cancelAndJoin()
        // result stays null: cancellation ends the coroutine instead of being turned into a
        // Failure value.
        assertNull(result)
    }

    @Test
    fun unreachableServerIsANetworkFailure() = runBlocking {
        val url = server.url("/api/v1/")
        // The URL is taken and the server shut down before the client is built, so nothing listens
        // there and the call maps to NETWORK.
        server.shutdown()
        val dead = Retrofit.Builder().baseUrl(url)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build().create(Probe::class.java)
        assertEquals(ApiError.Kind.NETWORK, failure(runner.call { dead.probe() }).kind)
    }
}
