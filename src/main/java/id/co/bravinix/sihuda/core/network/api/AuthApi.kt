/*
 * Declares the account and session endpoints. Each reply is wrapped in ApiEnvelope inside
 * Retrofit's Response, so a non-2xx status comes back as a value for the caller to check instead
 * of being thrown. Calls with no useful payload decode it as an optional JsonElement.
 */
package id.co.bravinix.sihuda.core.network.api

import id.co.bravinix.sihuda.core.network.EXPECT_401_HEADER
import id.co.bravinix.sihuda.core.network.NO_AUTH_HEADER
import id.co.bravinix.sihuda.core.network.dto.ApiEnvelope
import id.co.bravinix.sihuda.core.network.dto.ChangePasswordRequest
import id.co.bravinix.sihuda.core.network.dto.FcmTokenRequest
import id.co.bravinix.sihuda.core.network.dto.LoginData
import id.co.bravinix.sihuda.core.network.dto.LoginRequest
import id.co.bravinix.sihuda.core.network.dto.UserDto
import id.co.bravinix.sihuda.core.network.dto.UserSessionDto
import kotlinx.serialization.json.JsonElement
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface AuthApi {
    // login is pre-auth
    @Headers(NO_AUTH_HEADER)
    @POST("auth/login")
    suspend fun login(@Body body: LoginRequest): Response<ApiEnvelope<LoginData>>

    /**
     * This call is unmarked, so a 401 here while a token is held is reported as an expired
     * session.
     */
    @POST("auth/logout")
    suspend fun logout(): Response<ApiEnvelope<JsonElement?>>

    @GET("auth/me")
    suspend fun me(): Response<ApiEnvelope<UserDto>>

    /**
     * Marked expect-401, so a 401 stays with the caller and doesn't end the session.
     */
    @POST("auth/change-password")
    @Headers(EXPECT_401_HEADER)
    suspend fun changePassword(
        @Body body: ChangePasswordRequest,
    ): Response<ApiEnvelope<JsonElement?>>

    @GET("auth/sessions")
    suspend fun sessions(): Response<ApiEnvelope<List<UserSessionDto>>>

    /**
     * The id fills the path, so id 42 requests auth/sessions/42.
     */
    @DELETE("auth/sessions/{id}")
    suspend fun revokeSession(@Path("id") id: Long): Response<ApiEnvelope<JsonElement?>>

    @POST("auth/sessions/end-others")
    suspend fun endOtherSessions(): Response<ApiEnvelope<JsonElement?>>

    @POST("auth/fcm-token")
    suspend fun registerFcmToken(
        @Body body: FcmTokenRequest,
    ): Response<ApiEnvelope<JsonElement?>>
}
