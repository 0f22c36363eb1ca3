package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Nilai klien login untuk Android. */
const val LOGIN_CLIENT_ANDROID = "android"

@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class LoginRequest(
    val username: String,
    val password: String,
    @SerialName("device_name") val deviceName: String,
    @SerialName("device_id") val deviceId: String,
    @EncodeDefault val client: String = LOGIN_CLIENT_ANDROID,
)

/** A successful login: the bearer token, the user and, when the server sends one, the session. */
@Serializable
data class LoginData(
    val token: String,
    val user: UserDto,
    val session: SessionDto? = null,
)
