package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One day of the employee's shift calendar; [dayType] is workday, weekend or holiday. */
@Serializable
data class ShiftCalendarRowDto(
    @SerialName("calendar_date") val calendarDate: String = "",
    @SerialName("shift_name") val shiftName: String? = null,
    @SerialName("start_time") val startTime: String? = null,
    @SerialName("end_time") val endTime: String? = null,
    @SerialName("day_type") val dayType: String? = null,
)
