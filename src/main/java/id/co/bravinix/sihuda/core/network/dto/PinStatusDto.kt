/*
 * Carries the JSON has_pin flag; a missing field decodes as false.
 */
package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PinStatusDto(
    @SerialName("has_pin") val hasPin: Boolean = false,
)
