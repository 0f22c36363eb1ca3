/*
 * Describes one training entry decoded from JSON by kotlinx.serialization; every field has a
 * default, so absent keys still decode.
 */
package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key schedule_date fills scheduleDate.
 */
@Serializable
data class TrainingDto(
    val id: Long = 0,
    val title: String = "",
    val description: String? = null,
    val provider: String? = null,
    @SerialName("schedule_date") val scheduleDate: String? = null,
    val location: String? = null,
    val status: String? = null,
)
