/*
 * Declares the Retrofit contract for the employee self-service endpoints, grouped by feature, with
 * each method mapped to a relative path under the configured base URL. Read calls decode typed
 * DTOs inside an ApiEnvelope. Create, update, delete and approve calls decode their payload as a
 * generic JsonElement, so any JSON shape in the envelope's data is accepted and callers must read
 * it themselves. Because the return type is Response, an HTTP error status comes back as a
 * non-successful Response instead of an exception, while transport failures still throw from the
 * suspending call.
 */
package id.co.bravinix.sihuda.core.network.api

import id.co.bravinix.sihuda.core.network.EXPECT_401_HEADER
import id.co.bravinix.sihuda.core.network.dto.ActiveShiftDto
import id.co.bravinix.sihuda.core.network.dto.AnnouncementDto
import id.co.bravinix.sihuda.core.network.dto.ApiEnvelope
import id.co.bravinix.sihuda.core.network.dto.ApprovalDecisionRequest
import id.co.bravinix.sihuda.core.network.dto.AttendanceRowDto
import id.co.bravinix.sihuda.core.network.dto.AttendanceRuleDto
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
import id.co.bravinix.sihuda.core.network.dto.PinStatusDto
import id.co.bravinix.sihuda.core.network.dto.SalaryComponentDto
import id.co.bravinix.sihuda.core.network.dto.SetPinRequest
import id.co.bravinix.sihuda.core.network.dto.ShiftCalendarRowDto
import id.co.bravinix.sihuda.core.network.dto.ShiftOverlapDto
import id.co.bravinix.sihuda.core.network.dto.TeamInboxDto
import id.co.bravinix.sihuda.core.network.dto.TrainingDto

import kotlinx.serialization.json.JsonElement

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit binding for the ESS mobile endpoints. Every call returns the raw
 * [Response] wrapping an [ApiEnvelope].
 */
interface EssApi {

    // --- Profile / Home ---------------------------------------------------
    @GET("ess/profile")
    suspend fun profile(): Response<ApiEnvelope<EmployeeProfileDto>>

    // --- Attendance -------------------------------------------------------
    @GET("ess/active-shift")
    suspend fun activeShift(@Query("date") date: String? = null): Response<ApiEnvelope<ActiveShiftDto?>>

    /**
     * Dates are sent exactly as given, with no client-side format check. With the defaults only
     * page 1 of up to 31 rows is requested, so a range yielding 40 rows needs a second call with
     * page = 2 to get the remaining 9.
     */
    @GET("ess/attendance")
    suspend fun attendance(
        @Query("start_date") startDate: String,
        @Query("end_date") endDate: String,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 31,
    ): Response<ApiEnvelope<List<AttendanceRowDto>>>

    /**
     * Paging works like attendance: the defaults ask for the first 31 rows, and callers must step
     * page themselves to read beyond them.
     */
    @GET("ess/shift-schedule")
    suspend fun shiftSchedule(
        @Query("start_date") startDate: String,
        @Query("end_date") endDate: String,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 31,
    ): Response<ApiEnvelope<List<ShiftCalendarRowDto>>>

    /**
     * The payload type is nullable, so a successful envelope can still carry no rule, and callers
     * have to handle that before using it.
     */
    @GET("ess/attendance-rule")
    suspend fun attendanceRule(): Response<ApiEnvelope<AttendanceRuleDto?>>

    // --- Leave ------------------------------------------------------------
    @GET("ess/leave-balance")
    suspend fun leaveBalance(@Query("year") year: Int? = null): Response<ApiEnvelope<List<LeaveBalanceDto>>>

    /**
     * No paging parameters are sent, so the list holds whatever the server returns in a single
     * response.
     */
    @GET("ess/leave-types")
    suspend fun leaveTypes(): Response<ApiEnvelope<List<LeaveTypeDto>>>

    /**
     * No paging or filter parameters are sent; the full result set arrives in one envelope.
     */
    @GET("ess/leave-requests")
    suspend fun leaveRequests(): Response<ApiEnvelope<List<LeaveRequestDto>>>

    /**
     * The form is sent as the JSON body, and the reply's data is left undecoded as a JsonElement.
     */
    @POST("ess/leave-requests")
    suspend fun createLeaveRequest(@Body body: LeaveRequestForm): Response<ApiEnvelope<JsonElement>>

    /**
     * This takes the same form type as create, so the update fields must match the create fields;
     * the id is substituted into the path.
     */
    @PUT("ess/leave-requests/{id}")
    suspend fun updateLeaveRequest(@Path("id") id: Long, @Body body: LeaveRequestForm): Response<ApiEnvelope<JsonElement>>

    // --- Overtime ---------------------------------------------------------
    @GET("ess/overtime-requests")
    suspend fun overtimeRequests(@Query("page") page: Int = 1, @Query("per_page") perPage: Int = 20)
        : Response<ApiEnvelope<List<OvertimeRequestDto>>>

    /**
     * The request body uses the same form type that updateOvertimeRequest sends.
     */
    @POST("ess/overtime-requests")
    suspend fun createOvertimeRequest(@Body body: OvertimeRequestForm): Response<ApiEnvelope<JsonElement>>

    /**
     * The id in the path selects the record, and the body replaces its fields with the submitted
     * form.
     */
    @PUT("ess/overtime-requests/{id}")
    suspend fun updateOvertimeRequest(@Path("id") id: Long, @Body body: OvertimeRequestForm): Response<ApiEnvelope<JsonElement>>

    /**
     * No body is sent; only the path id identifies what to remove, and the reply data stays an
     * undecoded JsonElement.
     */
    @DELETE("ess/overtime-requests/{id}")
    suspend fun deleteOvertimeRequest(@Path("id") id: Long): Response<ApiEnvelope<JsonElement>>

    /**
     * All three values go in the query string unchanged, and no format is enforced here. The
     * result arrives as a typed overlap DTO instead of raw JSON, so callers can branch on it
     * before submitting an overtime form.
     */
    @GET("ess/overtime-requests/check-shift-overlap")
    suspend fun checkShiftOverlap(
        @Query("overtime_date") overtimeDate: String,
        @Query("start_time") startTime: String,
        @Query("end_time") endTime: String,
    ): Response<ApiEnvelope<ShiftOverlapDto>>

    // --- Permission -------------------------------------------------------
    @GET("ess/permission-types")
    suspend fun permissionTypes(): Response<ApiEnvelope<List<PermissionTypeDto>>>

    /**
     * No paging parameters are sent for this list.
     */
    @GET("ess/permission-requests")
    suspend fun permissionRequests(): Response<ApiEnvelope<List<PermissionRequestDto>>>

    /**
     * Unlike leave and overtime, this interface declares no update or delete call for permission
     * requests.
     */
    @POST("ess/permission-requests")
    suspend fun createPermissionRequest(@Body body: PermissionRequestForm): Response<ApiEnvelope<JsonElement>>

    // --- Payslips ---------------------------------------------------------
    @GET("ess/payslips")
    suspend fun payslips(@Query("page") page: Int = 1, @Query("per_page") perPage: Int = 20)
        : Response<ApiEnvelope<List<PayslipSummaryDto>>>

    /**
     * The id in the path is the one carried by a PayslipSummaryDto from payslips, so the two calls
     * are used in sequence.
     */
    @GET("ess/payslips/{id}")
    suspend fun payslipDetail(@Path("id") id: Long): Response<ApiEnvelope<PayslipDetailDto>>

    /**
     * No parameters are sent; the server alone decides which components are returned.
     */
    @GET("ess/salary-components")
    suspend fun salaryComponents(): Response<ApiEnvelope<List<SalaryComponentDto>>>

    // --- Documents --------------------------------------------------------
    @GET("ess/documents")
    suspend fun documents(@Query("page") page: Int = 1, @Query("per_page") perPage: Int = 20)
        : Response<ApiEnvelope<List<DocumentDto>>>

    // --- Trainings --------------------------------------------------------
    @GET("ess/trainings")
    suspend fun trainings(): Response<ApiEnvelope<List<TrainingDto>>>

    // --- Notifications / Announcements / MPIN ------------------------------
    @GET("ess/notifications")
    suspend fun notifications(@Query("page") page: Int = 1, @Query("per_page") perPage: Int = 20)
        : Response<ApiEnvelope<List<NotificationDto>>>

    /**
     * PUT is sent without a body; the notification id in the path is the only input.
     */
    @PUT("ess/notifications/{id}/read")
    suspend fun markNotificationRead(@Path("id") id: Long): Response<ApiEnvelope<JsonElement>>

    /**
     * The defaults request page 1 with 20 items, the same as notifications, documents and
     * payslips.
     */
    @GET("ess/announcements")
    suspend fun announcements(@Query("page") page: Int = 1, @Query("per_page") perPage: Int = 20)
        : Response<ApiEnvelope<List<AnnouncementDto>>>

    // Marker header telling the network layer that a 401 from this call is expected.
    @Headers(EXPECT_401_HEADER)
    @POST("ess/pin")
    suspend fun setPin(@Body body: SetPinRequest): Response<ApiEnvelope<JsonElement>>

    /**
     * This call is plain, without the expect-401 marker, so a 401 here is handled like any other
     * call.
     */
    @GET("ess/pin/status")
    suspend fun pinStatus(): Response<ApiEnvelope<PinStatusDto>>

    // --- Approvals --------------------------------------------------------
    @GET("ess/leave-requests/team")
    suspend fun teamLeaveRequests(): Response<ApiEnvelope<TeamInboxDto<LeaveRequestDto>>>

    /**
     * TeamInboxDto is generic, so one wrapper type serves the leave, overtime and permission
     * inboxes with different item DTOs.
     */
    @GET("ess/overtime-requests/team")
    suspend fun teamOvertimeRequests(): Response<ApiEnvelope<TeamInboxDto<OvertimeRequestDto>>>

    /**
     * This is the permission counterpart of the two team inbox calls above, with the same envelope
     * shape.
     */
    @GET("ess/permission-requests/team")
    suspend fun teamPermissionRequests(): Response<ApiEnvelope<TeamInboxDto<PermissionRequestDto>>>

    /**
     * The path always ends in approve, so the three approval calls differ only in resource path
     * and id, and all three share one ApprovalDecisionRequest body type.
     */
    @POST("ess/leave-requests/{id}/approve")
    suspend fun approveLeave(@Path("id") id: Long, @Body body: ApprovalDecisionRequest): Response<ApiEnvelope<JsonElement>>

    /**
     * This works the same as approveLeave, but the id must belong to an overtime request.
     */
    @POST("ess/overtime-requests/{id}/approve")
    suspend fun approveOvertime(@Path("id") id: Long, @Body body: ApprovalDecisionRequest): Response<ApiEnvelope<JsonElement>>

    /**
     * This works the same as approveLeave, but the id must belong to a permission request.
     */
    @POST("ess/permission-requests/{id}/approve")
    suspend fun approvePermission(@Path("id") id: Long, @Body body: ApprovalDecisionRequest): Response<ApiEnvelope<JsonElement>>
}
