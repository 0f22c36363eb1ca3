package id.co.bravinix.sihuda.feature.ess

import id.co.bravinix.sihuda.core.network.dto.EmployeeProfileDto
import id.co.bravinix.sihuda.core.network.dto.UserSessionDto
import id.co.bravinix.sihuda.feature.attendance.ResultMessage

/** Profile UI state: profile, PIN status, active sessions. */
data class ProfileUiState(
    val loading: Boolean = true,
    val error: String? = null,
    val profile: EmployeeProfileDto? = null,
    val hasPin: Boolean = false,
    val sessions: List<UserSessionDto> = emptyList(),
    val pinForm: PinForm? = null,
    val result: ResultMessage? = null,
)
