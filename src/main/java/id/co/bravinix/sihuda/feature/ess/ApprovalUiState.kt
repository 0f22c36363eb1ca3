/*
 * Holds the approval screen's state: three team inboxes for leave, permission and overtime
 * requests, plus loading and error flags, an optional pending decision and a result message. It
 * starts in loading with default inboxes.
 */
package id.co.bravinix.sihuda.feature.ess

import id.co.bravinix.sihuda.core.network.dto.LeaveRequestDto
import id.co.bravinix.sihuda.core.network.dto.OvertimeRequestDto
import id.co.bravinix.sihuda.core.network.dto.PermissionRequestDto
import id.co.bravinix.sihuda.core.network.dto.TeamInboxDto
import id.co.bravinix.sihuda.feature.attendance.ResultMessage

data class ApprovalUiState(
    val loading: Boolean = true,
    val error: String? = null,
    val leave: TeamInboxDto<LeaveRequestDto> = TeamInboxDto(),
    val permission: TeamInboxDto<PermissionRequestDto> = TeamInboxDto(),
    val overtime: TeamInboxDto<OvertimeRequestDto> = TeamInboxDto(),
    val decision: PendingDecision? = null,
    val result: ResultMessage? = null,
) {
    /**
     * True as soon as any one inbox reports subordinates; for example, only overtime having them
     * is enough.
     */
    val isSupervisor: Boolean get() = leave.hasSubordinates || permission.hasSubordinates || overtime.hasSubordinates
}
