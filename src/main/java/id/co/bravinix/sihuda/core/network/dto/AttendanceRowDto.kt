/*
 * Holds one attendance record decoded from JSON by kotlinx.serialization, mapping snake_case keys
 * onto these properties.
 */
package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a key absent from the JSON decodes as zero, an empty date or
 * null rather than failing.
 */
@Serializable
data class AttendanceRowDto(
    val id: Long = 0,
    @SerialName("attendance_date") val attendanceDate: String = "",
    @SerialName("clock_in") val clockIn: String? = null,
    @SerialName("clock_out") val clockOut: String? = null,
    val status: String? = null,
    @SerialName("shift_name") val shiftName: String? = null,
    @SerialName("late_minutes") val lateMinutes: Int = 0,
    @SerialName("early_leave_minutes") val earlyLeaveMinutes: Int = 0,
    @SerialName("work_minutes") val workMinutes: Int = 0,
    val note: String? = null,
)
