package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One signed-in session of the user (auth/sessions); [isCurrent] marks the caller's own. */
@Serializable
data class UserSessionDto(
    val id: Long = 0,
    val client: String? = null,
    @SerialName("device_name") val deviceName: String? = null,
    @SerialName("ip_address") val ipAddress: String? = null,
    @SerialName("user_agent") val userAgent: String? = null,
    @SerialName("last_activity") val lastActivity: String? = null,
    @SerialName("is_current") val isCurrent: Boolean = false,
)
