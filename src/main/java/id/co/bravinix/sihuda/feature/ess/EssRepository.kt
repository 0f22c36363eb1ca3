/*
 * Wraps the employee self-service and team-approval endpoints of EssApi, plus the session
 * endpoints of AuthApi, behind one injected singleton. Each public method hands a single API call,
 * as a lambda, to the shared ApiRunner and returns the resulting ApiResult. Reads use runner.call
 * and return typed DTOs. Writes use runner.callForUnit and report only success or failure. The
 * class keeps no state beyond its three injected dependencies, so calls need no set order.
 * Approval decisions all pass through the private decision builder.
 */
package id.co.bravinix.sihuda.feature.ess

import id.co.bravinix.sihuda.core.common.ApiResult
import id.co.bravinix.sihuda.core.network.ApiRunner
import id.co.bravinix.sihuda.core.network.api.AuthApi
import id.co.bravinix.sihuda.core.network.api.EssApi
import id.co.bravinix.sihuda.core.network.dto.AnnouncementDto
import id.co.bravinix.sihuda.core.network.dto.ApprovalDecisionRequest
import id.co.bravinix.sihuda.core.network.dto.DocumentDto
import id.co.bravinix.sihuda.core.network.dto.EmployeeProfileDto
import id.co.bravinix.sihuda.core.network.dto.LeaveBalanceDto
import id.co.bravinix.sihuda.core.network.dto.LeaveRequestDto
import id.co.bravinix.sihuda.core.network.dto.LeaveRequestForm
import id.co.bravinix.sihuda.core.network.dto.LeaveTypeDto
import id.co.bravinix.sihuda.core.network.dto.NotificationDto
import id.co.bravinix.sihuda.core.network.dto.OvertimeRequestDto
import id.co.bravinix.sihuda.core.network.dto.OvertimeRequestForm
import id.co.bravinix.sihuda.core.network.dto.PayslipDetailDto
import id.co.bravinix.sihuda.core.network.dto.PayslipSummaryDto
import id.co.bravinix.sihuda.core.network.dto.PermissionRequestDto
import id.co.bravinix.sihuda.core.network.dto.PermissionRequestForm
import id.co.bravinix.sihuda.core.network.dto.PermissionTypeDto
import id.co.bravinix.sihuda.core.network.dto.SalaryComponentDto
import id.co.bravinix.sihuda.core.network.dto.ShiftOverlapDto
import id.co.bravinix.sihuda.core.network.dto.TeamInboxDto
import id.co.bravinix.sihuda.core.network.dto.TrainingDto
import id.co.bravinix.sihuda.core.network.dto.UserSessionDto

import javax.inject.Inject
import javax.inject.Singleton

/** ESS data access. Self-service + team approvals. */
@Singleton
class EssRepository @Inject constructor(
    private val essApi: EssApi,
    private val authApi: AuthApi,
    private val runner: ApiRunner,
) {
    // ── Profile ─────────────────────────────────────────────────────────────
    suspend fun profile(): ApiResult<EmployeeProfileDto> = runner.call { essApi.profile() }

    // ── Leave ───────────────────────────────────────────────────────────────
    suspend fun leaveTypes(): ApiResult<List<LeaveTypeDto>> = runner.call { essApi.leaveTypes() }
    /**
     * A null year is passed to essApi.leaveBalance unchanged, because the repository adds no
     * default year of its own.
     */
    suspend fun leaveBalance(year: Int? = null): ApiResult<List<LeaveBalanceDto>> =
        runner.call { essApi.leaveBalance(year) }
    suspend fun leaveRequests(): ApiResult<List<LeaveRequestDto>> = runner.call { essApi.leaveRequests() }
    /**
     * Writes go through callForUnit, so the caller gets ApiResult<Unit> and never sees a response
     * body; any created id must be found by reloading leaveRequests.
     */
    suspend fun createLeaveRequest(form: LeaveRequestForm): ApiResult<Unit> =
        runner.callForUnit { essApi.createLeaveRequest(form) }
    /**
     * Sends the same full form type as creation, targeted by id, so an edit must resend every
     * field.
     */
    suspend fun updateLeaveRequest(id: Long, form: LeaveRequestForm): ApiResult<Unit> =
        runner.callForUnit { essApi.updateLeaveRequest(id, form) }

    // ── Permissions ─────────────────────────────────────────────────────────
    suspend fun permissionTypes(): ApiResult<List<PermissionTypeDto>> = runner.call { essApi.permissionTypes() }
    suspend fun permissionRequests(): ApiResult<List<PermissionRequestDto>> =
        runner.call { essApi.permissionRequests() }
    /**
     * Follows the same write pattern as leave creation, so success carries no data back.
     */
    suspend fun createPermissionRequest(form: PermissionRequestForm): ApiResult<Unit> =
        runner.callForUnit { essApi.createPermissionRequest(form) }

    // ── Overtime ────────────────────────────────────────────────────────────
    suspend fun overtimeRequests(page: Int = 1, perPage: Int = 20): ApiResult<List<OvertimeRequestDto>> =
        runner.call { essApi.overtimeRequests(page, perPage) }
    /**
     * Nothing here calls checkShiftOverlap first, so the caller must run that check before
     * submitting if it needs one.
     */
    suspend fun createOvertimeRequest(form: OvertimeRequestForm): ApiResult<Unit> =
        runner.callForUnit { essApi.createOvertimeRequest(form) }
    /**
     * Edits take the full overtime form plus the id of the existing request.
     */
    suspend fun updateOvertimeRequest(id: Long, form: OvertimeRequestForm): ApiResult<Unit> =
        runner.callForUnit { essApi.updateOvertimeRequest(id, form) }
    /**
     * The only delete in the repository is for overtime; leave and permission requests have no
     * delete method here.
     */
    suspend fun deleteOvertimeRequest(id: Long): ApiResult<Unit> =
        runner.callForUnit { essApi.deleteOvertimeRequest(id) }
    /**
     * The date and time strings go through unparsed and unvalidated, so the caller must format
     * them as the API expects.
     */
    suspend fun checkShiftOverlap(date: String, startTime: String, endTime: String): ApiResult<ShiftOverlapDto> =
        runner.call { essApi.checkShiftOverlap(date, startTime, endTime) }

    // ── Team approvals ──────────────────────────────────────────────────────
    suspend fun teamLeaveRequests(): ApiResult<TeamInboxDto<LeaveRequestDto>> =
        runner.call { essApi.teamLeaveRequests() }
    /**
     * Wraps each team list in TeamInboxDto, so the three inbox methods share one container type
     * over different request DTOs.
     */
    suspend fun teamPermissionRequests(): ApiResult<TeamInboxDto<PermissionRequestDto>> =
        runner.call { essApi.teamPermissionRequests() }
    suspend fun teamOvertimeRequests(): ApiResult<TeamInboxDto<OvertimeRequestDto>> =
        runner.call { essApi.teamOvertimeRequests() }

    /**
     * The approveLeave endpoint carries both outcomes. For example, decideLeave(7, false, "  ")
     * sends status "rejected" with a null note for request 7.
     */
    suspend fun decideLeave(id: Long, approved: Boolean, note: String?): ApiResult<Unit> =
        runner.callForUnit { essApi.approveLeave(id, decision(approved, note)) }
    /**
     * Uses the same decision mapping as leave, so permission and leave approvals send identical
     * request shapes.
     */
    suspend fun decidePermission(id: Long, approved: Boolean, note: String?): ApiResult<Unit> =
        runner.callForUnit { essApi.approvePermission(id, decision(approved, note)) }
    /**
     * Uses the same decision mapping for overtime, with a status of "approved" or "rejected" and a
     * blank note becoming null.
     */
    suspend fun decideOvertime(id: Long, approved: Boolean, note: String?): ApiResult<Unit> =
        runner.callForUnit { essApi.approveOvertime(id, decision(approved, note)) }

    // Blank notes are sent as null.
    private fun decision(approved: Boolean, note: String?) =
        ApprovalDecisionRequest(if (approved) "approved" else "rejected", note?.ifBlank { null })

    // ── Collaboration ───────────────────────────────────────────────────────
    suspend fun payslips(page: Int = 1, perPage: Int = 20): ApiResult<List<PayslipSummaryDto>> =
        runner.call { essApi.payslips(page, perPage) }
    /**
     * Fetches one payslip by id, while payslips returns only paged summaries.
     */
    suspend fun payslipDetail(id: Long): ApiResult<PayslipDetailDto> = runner.call { essApi.payslipDetail(id) }
    suspend fun salaryComponents(): ApiResult<List<SalaryComponentDto>> =
        runner.call { essApi.salaryComponents() }
    /**
     * Defaults to page 1 with 20 items, matching the other paged lists; both values are passed
     * through without range checks.
     */
    suspend fun documents(page: Int = 1, perPage: Int = 20): ApiResult<List<DocumentDto>> =
        runner.call { essApi.documents(page, perPage) }
    suspend fun announcements(page: Int = 1, perPage: Int = 20): ApiResult<List<AnnouncementDto>> =
        runner.call { essApi.announcements(page, perPage) }
    /**
     * Uses the same paging defaults as documents and announcements.
     */
    suspend fun notifications(page: Int = 1, perPage: Int = 20): ApiResult<List<NotificationDto>> =
        runner.call { essApi.notifications(page, perPage) }
    /**
     * Reports only success or failure, so a caller showing a read state must update it locally or
     * reload notifications.
     */
    suspend fun markNotificationRead(id: Long): ApiResult<Unit> =
        runner.callForUnit { essApi.markNotificationRead(id) }
    suspend fun trainings(): ApiResult<List<TrainingDto>> = runner.call { essApi.trainings() }

    // ── Security / sessions (via auth) ──────────────────────────────────────
    suspend fun sessions(): ApiResult<List<UserSessionDto>> = runner.call { authApi.sessions() }
    /**
     * Goes through authApi rather than essApi, like the other session methods, but still uses the
     * same runner.
     */
    suspend fun revokeSession(id: Long): ApiResult<Unit> = runner.callForUnit { authApi.revokeSession(id) }
    /**
     * Takes no id, so the authApi endpoint alone decides which sessions count as other.
     */
    suspend fun endOtherSessions(): ApiResult<Unit> = runner.callForUnit { authApi.endOtherSessions() }
}
