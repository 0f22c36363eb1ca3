package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A work shift with its start and end times (HH:mm[:ss]). */
@Serializable
data class ShiftDto(
    val id: Long = 0,
    val name: String? = null,
    @SerialName("time_in") val timeIn: String? = null,
    @SerialName("time_out") val timeOut: String? = null,
)
