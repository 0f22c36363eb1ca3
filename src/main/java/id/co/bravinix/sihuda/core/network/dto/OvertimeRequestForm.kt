/*
 * Holds an overtime request for kotlinx serialization, sending the date and start and end times as
 * unparsed strings under snake_case keys.
 */
package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable data class OvertimeRequestForm(
    @SerialName("overtime_date") val overtimeDate: String,
    @SerialName("start_time") val startTime: String,
    @SerialName("end_time") val endTime: String,
    val reason: String,
)
