/*
 * Holds the state of a screen for leave, permission and overtime requests as one data class value:
 * the lookup types and leave balances, the three request lists, and an optional open RequestForm
 * with a result message.
 */
package id.co.bravinix.sihuda.feature.ess

import id.co.bravinix.sihuda.core.network.dto.LeaveBalanceDto
import id.co.bravinix.sihuda.core.network.dto.LeaveRequestDto
import id.co.bravinix.sihuda.core.network.dto.LeaveTypeDto
import id.co.bravinix.sihuda.core.network.dto.OvertimeRequestDto
import id.co.bravinix.sihuda.core.network.dto.PermissionRequestDto
import id.co.bravinix.sihuda.core.network.dto.PermissionTypeDto
import id.co.bravinix.sihuda.feature.attendance.ResultMessage

/**
 * The defaults describe the state before the first load: loading is true, creating is off, every
 * list is empty, and no form or result is shown.
 */
data class RequestsUiState(
    val loading: Boolean = true,
    val error: String? = null,
    val canCreate: Boolean = false,
    val leaveTypes: List<LeaveTypeDto> = emptyList(),
    val permissionTypes: List<PermissionTypeDto> = emptyList(),
    val leaveBalance: List<LeaveBalanceDto> = emptyList(),
    val leaveRequests: List<LeaveRequestDto> = emptyList(),
    val permissionRequests: List<PermissionRequestDto> = emptyList(),
    val overtimeRequests: List<OvertimeRequestDto> = emptyList(),
    val form: RequestForm? = null,
    val result: ResultMessage? = null,
)
