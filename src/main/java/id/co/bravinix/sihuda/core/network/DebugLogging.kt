package id.co.bravinix.sihuda.core.network

import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Logging permintaan/jawaban HTTP untuk debug.
 *
 * Header "Authorization" disensor agar token tidak tertulis ke log.
 */
object DebugLogging {
    fun interceptor(): Interceptor =
        HttpLoggingInterceptor().apply {
            // BODY also writes full request and response bodies to the log. Redaction covers only
            // the Authorization header.
            level = HttpLoggingInterceptor.Level.BODY
            redactHeader("Authorization")
        }
}
