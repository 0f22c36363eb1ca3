/*
 * Runs a Retrofit call that returns an envelope response and turns the outcome into ApiResult. A
 * thrown IOException becomes a NETWORK failure, any other exception becomes UNEXPECTED, and
 * cancellation is rethrown. A 2xx reply whose envelope says success yields Success. Every other
 * reply is classified by kindOf from its HTTP code and takes its message, field errors and reason
 * from the envelope, which parseErrorBody reads from the error body for non-2xx replies. call and
 * callForUnit share this path and differ only in whether envelope data is required.
 */
package id.co.bravinix.sihuda.core.network

import id.co.bravinix.sihuda.core.common.ApiError
import id.co.bravinix.sihuda.core.common.ApiResult
import id.co.bravinix.sihuda.core.network.dto.ApiEnvelope
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import retrofit2.Response

/**
 * Memanggil Retrofit, menangkap exception dari pemanggilan, lalu memetakan
 * jawabannya ke [ApiResult].
 */
@Singleton
class ApiRunner @Inject constructor(
    private val json: Json,
) {

    /**
     * Returns Success only when the status is 2xx, the envelope says success and data is non-null.
     * For example, a 200 with success true but null data gives UNEXPECTED with MESSAGE_EMPTY_DATA.
     */
    suspend fun <T> call(block: suspend () -> Response<ApiEnvelope<T>>): ApiResult<T & Any> {
        val response = try {
            block()
        } catch (e: IOException) {
            return ApiResult.Failure(ApiError(ApiError.Kind.NETWORK, MESSAGE_NETWORK))
        } catch (e: CancellationException) {
            // A cancelled caller stops here; it is no failure of the call.
            throw e
        } catch (e: Exception) {
            // Serialisasi/deserialisasi gagal: jangan bocorkan detail teknisnya ke layar.
            return ApiResult.Failure(ApiError(ApiError.Kind.UNEXPECTED, MESSAGE_UNEXPECTED))
        }

        // Retrofit leaves body() null on non-2xx replies, so the envelope must come from the raw
        // error body there. A null envelope still yields a Failure built from the status alone.
        val envelope = if (response.isSuccessful) response.body() else parseErrorBody(response)

        if (response.isSuccessful && envelope?.success == true) {
            val data = envelope.data
                ?: return ApiResult.Failure(ApiError(ApiError.Kind.UNEXPECTED, MESSAGE_EMPTY_DATA))
            return ApiResult.Success(data, envelope.message, envelope.meta)
        }

        val kind = kindOf(response.code(), response.isSuccessful)
        // A blank or missing envelope message falls back to the default text for the kind.
        // Retry-After is kept only when it parses as a whole number, so an HTTP-date value becomes
        // null.
        return ApiResult.Failure(
            ApiError(
                kind = kind,
                message = envelope?.message?.takeIf { it.isNotBlank() } ?: defaultMessageOf(kind),
                httpCode = response.code(),
                fieldErrors = envelope?.errors?.toFieldErrors() ?: emptyMap(),
                reason = envelope?.errors?.reason(),
                retryAfterSeconds = response.headers()["Retry-After"]?.toIntOrNull(),
            ),
        )
    }

    /** Sama seperti [call], tetapi tidak membutuhkan data dari envelope. */
    suspend fun <T> callForUnit(block: suspend () -> Response<ApiEnvelope<T>>): ApiResult<Unit> {
        val response = try {
            block()
        } catch (e: IOException) {
            return ApiResult.Failure(ApiError(ApiError.Kind.NETWORK, MESSAGE_NETWORK))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return ApiResult.Failure(ApiError(ApiError.Kind.UNEXPECTED, MESSAGE_UNEXPECTED))
        }

        val envelope = if (response.isSuccessful) response.body() else parseErrorBody(response)

        // There is no data check here, so a 2xx success envelope with null data still gives
        // Success(Unit).
        if (response.isSuccessful && envelope?.success == true) {
            return ApiResult.Success(Unit, envelope.message, envelope.meta)
        }

        val kind = kindOf(response.code(), response.isSuccessful)
        return ApiResult.Failure(
            ApiError(
                kind = kind,
                message = envelope?.message?.takeIf { it.isNotBlank() } ?: defaultMessageOf(kind),
                httpCode = response.code(),
                fieldErrors = envelope?.errors?.toFieldErrors() ?: emptyMap(),
                reason = envelope?.errors?.reason(),
                retryAfterSeconds = response.headers()["Retry-After"]?.toIntOrNull(),
            ),
        )
    }

    /**
     * Data is decoded as JsonElement whatever T is, and the cast to ApiEnvelope<T> is not checked
     * at runtime. Only message and errors are read from the result.
     */
    private fun <T> parseErrorBody(response: Response<ApiEnvelope<T>>): ApiEnvelope<T>? {
        val raw = try {
            response.errorBody()?.string()
        } catch (e: IOException) {
            null
        } ?: return null
        return try {
            json.decodeFromString(ApiEnvelope.serializer(JsonElement.serializer()), raw)
                as ApiEnvelope<T>
        } catch (e: Exception) {
            // Badan galat bukan JSON (mis. halaman HTML dari proxy) — cukup pakai statusnya.
            null
        }
    }

    /**
     * Specific codes are checked first, then any 5xx. A 2xx reaching here had no success envelope
     * and counts as VALIDATION, while any other code, for example 400 or 409, is UNEXPECTED.
     */
    private fun kindOf(code: Int, successful: Boolean): ApiError.Kind = when {
        code == 401 -> ApiError.Kind.UNAUTHORIZED
        code == 403 -> ApiError.Kind.FORBIDDEN
        code == 404 -> ApiError.Kind.NOT_FOUND
        code == 422 -> ApiError.Kind.VALIDATION
        code == 423 -> ApiError.Kind.LOCKED
        code == 429 -> ApiError.Kind.RATE_LIMITED
        code >= 500 -> ApiError.Kind.SERVER
        // Kode 2xx tanpa envelope sukses — perlakukan sebagai salah-bentuk.
        successful -> ApiError.Kind.VALIDATION
        else -> ApiError.Kind.UNEXPECTED
    }

    /**
     * NETWORK and UNEXPECTED reuse the constants that the exception handlers use, so thrown and
     * returned failures show the same text.
     */
    private fun defaultMessageOf(kind: ApiError.Kind): String = when (kind) {
        ApiError.Kind.NETWORK -> MESSAGE_NETWORK
        ApiError.Kind.UNAUTHORIZED -> "Sesi Anda sudah berakhir. Silakan masuk lagi."
        ApiError.Kind.FORBIDDEN -> "Akses ditolak."
        ApiError.Kind.NOT_FOUND -> "Data tidak ditemukan."
        ApiError.Kind.VALIDATION -> "Data yang dikirim belum lengkap atau tidak sesuai."
        ApiError.Kind.LOCKED -> "Akun terkunci sementara."
        ApiError.Kind.RATE_LIMITED -> "Terlalu banyak permintaan. Coba lagi sebentar."
        ApiError.Kind.SERVER -> "Server sedang bermasalah. Coba lagi nanti."
        ApiError.Kind.UNEXPECTED -> MESSAGE_UNEXPECTED
    }

    private companion object {
        const val MESSAGE_NETWORK = "Tidak dapat terhubung ke server. Periksa koneksi internet Anda."
        const val MESSAGE_UNEXPECTED = "Jawaban server tidak dikenali."
        const val MESSAGE_EMPTY_DATA = "Server menjawab berhasil tetapi tidak mengirim data."
    }
}
