/*
 * Session details decoded with kotlinx.serialization; every field defaults to null, so JSON
 * missing any key still decodes.
 */
package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SessionDto(
    val client: String? = null,
    @SerialName("idle_timeout_seconds") val idleTimeoutSeconds: Int? = null,
    @SerialName("expires_at") val expiresAt: String? = null
)
