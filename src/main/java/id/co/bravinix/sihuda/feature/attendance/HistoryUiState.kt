/*
 * Immutable state with a month, a loading flag, optional error text, and attendance and shift
 * rows. By default it is loading the current month, with empty lists and no error.
 */
package id.co.bravinix.sihuda.feature.attendance

import id.co.bravinix.sihuda.core.network.dto.AttendanceRowDto
import id.co.bravinix.sihuda.core.network.dto.ShiftCalendarRowDto
import java.time.YearMonth

data class HistoryUiState(
    val month: YearMonth = YearMonth.now(),
    val loading: Boolean = true,
    val error: String? = null,
    val attendance: List<AttendanceRowDto> = emptyList(),
    val shifts: List<ShiftCalendarRowDto> = emptyList(),
)
