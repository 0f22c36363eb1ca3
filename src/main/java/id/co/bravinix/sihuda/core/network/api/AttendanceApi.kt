/*
 * Sends clock-in and clock-out as multipart form posts, with text fields in the part map and an
 * optional photo part. Both carry the expect-401 header, so a 401 is left to the caller instead of
 * ending the session.
 */
package id.co.bravinix.sihuda.core.network.api

import id.co.bravinix.sihuda.core.network.EXPECT_401_HEADER
import id.co.bravinix.sihuda.core.network.dto.ApiEnvelope
import kotlinx.serialization.json.JsonElement
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

interface AttendanceApi {
    @POST("attendance/clock-in")
    @Multipart
    @Headers(EXPECT_401_HEADER)
    suspend fun clockIn(
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part photo: MultipartBody.Part? = null,
    ): Response<ApiEnvelope<JsonElement?>>

    @POST("attendance/clock-out")
    @Multipart
    @Headers(EXPECT_401_HEADER)
    suspend fun clockOut(
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part photo: MultipartBody.Part? = null,
    ): Response<ApiEnvelope<JsonElement?>>
}
