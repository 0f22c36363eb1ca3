/*
 * Serializable PIN request body; currentPin defaults to null, so callers may leave it out.
 */
package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SetPinRequest(
    val pin: String,
    @SerialName("confirm_pin") val confirmPin: String,
    @SerialName("current_pin") val currentPin: String? = null
)
