package id.co.bravinix.sihuda.feature.attendance

import id.co.bravinix.sihuda.core.network.dto.AttendanceRuleDto

/**
 * The staff clock-in/out screen state. Both action buttons are disabled while loading,
 * while a step is in flight, or when no rule is loaded.
 */
data class AttendanceUiState(
    val loading: Boolean = true,
    val loadError: String? = null,
    val rule: AttendanceRuleDto? = null,
    val today: TodayStatus? = null,
    val shiftName: String? = null,
    val busyStep: BusyStep? = null,
    val awaitingCapture: Boolean = false,
    val dialog: AttendanceDialog? = null,
    val result: ResultMessage? = null,
    val advisories: List<String> = emptyList(),
) {
    /**
     * Waiting for the camera counts as busy, so both buttons stay disabled before any step starts.
     * A null today allows clock-in but never clock-out.
     */
    val busy: Boolean get() = busyStep != null || awaitingCapture

    // Clock-in: a rule is loaded, and not yet clocked-in today (once-per-day).
    val canClockIn: Boolean get() = !loading && !busy && rule != null && today?.hasClockedIn != true

    // Clock-out: clocked in today and under the rule's max-clock-outs-per-day limit.
    val canClockOut: Boolean get() = !loading && !busy && rule != null &&
        today?.hasClockedIn == true &&
        today.clockOutCountToday < rule.maxClockOutPerDay
}
