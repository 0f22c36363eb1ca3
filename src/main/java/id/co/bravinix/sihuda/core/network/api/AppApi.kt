/*
 * Fetches app version info with no session, marked no-auth so that a 401 here never ends the
 * session.
 */
package id.co.bravinix.sihuda.core.network.api

import id.co.bravinix.sihuda.core.network.NO_AUTH_HEADER
import id.co.bravinix.sihuda.core.network.dto.ApiEnvelope
import id.co.bravinix.sihuda.core.network.dto.AppVersionDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers

interface AppApi {
    @Headers(NO_AUTH_HEADER)
    @GET("app/version")
    suspend fun version(): Response<ApiEnvelope<AppVersionDto>>
}
