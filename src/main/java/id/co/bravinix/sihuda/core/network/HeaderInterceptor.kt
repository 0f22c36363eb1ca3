package id.co.bravinix.sihuda.core.network

import android.os.Build
import id.co.bravinix.sihuda.BuildConfig
import id.co.bravinix.sihuda.core.security.AppSignatureProvider
import id.co.bravinix.sihuda.core.session.AuthTokenHolder
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Menyuntikkan header ke setiap permintaan keluar:
 *
 *  - Bearer token      — kecuali permintaan ditandai [NO_AUTH].
 *  - App signature     — SHA-256 dari [AppSignatureProvider].
 *  - Accept            — minta jawaban JSON.
 *  - User-Agent        — nama aplikasi, versi, dan perangkat.
 */
@Singleton
class HeaderInterceptor @Inject constructor(
    private val tokenHolder: AuthTokenHolder,
    private val signatureProvider: AppSignatureProvider,
) : Interceptor {

    // Dibentuk sekali per proses; nilai Build tidak berubah selama proses berjalan.
    private val userAgent: String by lazy {
        "SIHUDA/${BuildConfig.VERSION_NAME} (Android ${Build.VERSION.RELEASE}; " +
            "${Build.MANUFACTURER} ${Build.MODEL})"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The marker is read before the builder strips it.
        val skipAuth = request.header(NO_AUTH) != null

        // header() replaces existing values, so these override any Accept or User-Agent set by the
        // caller. Both markers are removed so they never reach the server.
        val builder = request.newBuilder()
            .removeHeader(NO_AUTH)
            .removeHeader(EXPECT_401)
            .header("Accept", "application/json")
            .header("User-Agent", userAgent)
            .header("X-App-Signature", signatureProvider.sha256)

        if (!skipAuth) {
            // With no token, the request goes out without Authorization. When auth is skipped, a
            // caller-set Authorization header is kept.
            tokenHolder.token?.let { builder.header("Authorization", "Bearer $it") }
        }

        return chain.proceed(builder.build())
    }
}
