package id.co.bravinix.sihuda.feature.attendance

import id.co.bravinix.sihuda.core.network.dto.AttendanceRowDto

/** Today's attendance row and the number of clock-outs recorded today. */
data class TodayStatus(
    val row: AttendanceRowDto?,
    val clockOutCountToday: Int,
) {
    /**
     * A missing row, a null clock-in or a blank clock-in all count as not clocked in.
     */
    val hasClockedIn: Boolean get() = !row?.clockIn.isNullOrBlank()
}
