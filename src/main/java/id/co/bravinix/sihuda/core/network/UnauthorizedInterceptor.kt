package id.co.bravinix.sihuda.core.network

import id.co.bravinix.sihuda.core.session.AuthTokenHolder
import id.co.bravinix.sihuda.core.session.SessionEventBus
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Reports an expired session when an authenticated request gets a 401 it doesn't expect.
 * Requests marked "X-Sihuda-No-Auth" or "X-Sihuda-Expect-401" never end the session.
 */
@Singleton
class UnauthorizedInterceptor @Inject constructor(
    private val eventBus: SessionEventBus,
    private val tokenHolder: AuthTokenHolder,
) : Interceptor {
    /**
     * Only the response's status is inspected. The request and response pass through unchanged.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (response.code != 401) return response

        // Only the presence of a header matters. Its value is never read.
        val noAuth = request.header(NO_AUTH) != null      // request sent without auth
        val expected401 = request.header(EXPECT_401) != null     // caller handles the 401 itself

        // An authenticated request that got an unexpected 401 while a token is held => session expired.
        if (!noAuth && !expected401 && tokenHolder.token != null) {
            // This runs for every qualifying 401, so parallel requests failing together may notify
            // more than once.
            eventBus.notifySessionExpired()
        }

        // Every 401 is still returned to the caller.
        return response
    }
}
