/*
 * Wraps one token string as a serializable request body under the key fcm_token.
 */
package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FcmTokenRequest(
    @SerialName("fcm_token")
    val fcmToken: String,
)
