// Stand-in for the HRIS server the app talks to: ess/* for the signed-in employee (profile, leave,
// permission and overtime requests, the supervisor's team inbox and decisions, payslips, salary
// components, announcements, notifications, documents, trainings).
package stub.hris

import java.time.LocalDate
import java.time.LocalTime
import java.time.OffsetDateTime

private val KIND_LABEL = mapOf("leave" to "cuti", "permission" to "izin", "overtime" to "lembur")
private val KIND_PREFIX = mapOf("leave" to "CT", "permission" to "IZ", "overtime" to "LB")

fun Router.essRoutes() {
    get("ess/profile") { ok(profileJson(employee)) }

    // --- leave ---
    get("ess/leave-types") {
        ok(state.leaveTypes.map {
            mapOf("id" to it.id, "code" to it.code, "name" to it.name, "requires_attachment" to it.requiresAttachment,
                "max_days_per_request" to it.maxDaysPerRequest)
        })
    }
    get("ess/leave-balance") {
        val year = q("year")?.let { it.toIntOrNull() ?: invalid("year", "Tahun tidak valid.") } ?: state.today().year
        ok(state.leaveBalances.filter { it.employeeId == employee.id && it.year == year }.map { b ->
            mapOf("id" to b.id, "leave_type_id" to b.leaveTypeId, "leave_type_name" to state.leaveTypes.find { it.id == b.leaveTypeId }?.name,
                "year" to b.year, "earned_days" to b.earnedDays, "used_days" to b.usedDays, "carry_over_days" to b.carryOverDays,
                "balance" to b.balance, "expired_date" to b.expiredDate)
        })
    }
    get("ess/leave-requests") { ok(own("leave").map { requestJson(it) }) }
    post("ess/leave-requests") { saveLeave(null) }
    put("ess/leave-requests/{id}") { saveLeave(ownSubmitted("leave", "diubah")) }

    // --- permission ---
    get("ess/permission-types") { ok(state.permissionTypes.map { mapOf("id" to it.id, "name" to it.name) }) }
    get("ess/permission-requests") { ok(own("permission").map { requestJson(it) }) }
    post("ess/permission-requests") { savePermission() }

    // --- overtime ---
    get("ess/overtime-requests") { paged(own("overtime")) { requestJson(it) } }
    post("ess/overtime-requests") { saveOvertime(null) }
    put("ess/overtime-requests/{id}") { saveOvertime(ownSubmitted("overtime", "diubah")) }
    delete("ess/overtime-requests/{id}") {
        val r = ownSubmitted("overtime", "dihapus")
        state.requests.remove(r)
        ok(null, "Pengajuan lembur ${r.overtimeDate} dihapus.")
    }

    // --- approvals ---
    for (kind in KIND_LABEL.keys) {
        get("ess/$kind-requests/team") { team(kind) }
        post("ess/$kind-requests/{id}/approve") { decide(kind) }
    }

    // --- payroll ---
    get("ess/payslips") {
        val rows = state.payslips.filter { it.employeeId == employee.id }
            .sortedWith(compareByDescending<Payslip> { it.periodYear * 100 + it.periodMonth }.thenByDescending { it.id })
        paged(rows) { p ->
            mapOf("id" to p.id, "payroll_id" to p.payrollId, "payroll_period_id" to p.payrollPeriodId,
                "take_home_pay" to takeHome(p), "period_month" to p.periodMonth, "period_year" to p.periodYear,
                "period_type" to p.periodType, "payment_date" to p.paymentDate, "generated_at" to p.generatedAt)
        }
    }
    get("ess/payslips/{id}") { payslipDetail() }
    get("ess/salary-components") {
        ok(state.salaryComponents.filter { it.employeeId == employee.id }.map { s ->
            val c = state.payrollComponents.find { it.id == s.payrollComponentId }
            mapOf("id" to s.id, "payroll_component_id" to s.payrollComponentId, "code" to c?.code, "name" to (c?.name ?: "-"),
                "type" to c?.type, "amount" to s.amount, "effective_date" to s.effectiveDate)
        })
    }

    // --- info ---
    get("ess/announcements") {
        paged(state.announcements.sortedWith(compareByDescending<Announcement> { instantOf(it.publishedAt) }.thenByDescending { it.id })) {
            mapOf("id" to it.id, "title" to it.title, "content" to it.content, "published_at" to it.publishedAt)
        }
    }
    get("ess/notifications") {
        val rows = state.notifications.filter { it.userId == user.id }
            .sortedWith(compareByDescending<Notification> { instantOf(it.createdAt) }.thenByDescending { it.id })
        paged(rows, extraMeta = mapOf("unread" to rows.count { it.isRead == 0 })) {
            mapOf("id" to it.id, "type" to it.type, "title" to it.title, "message" to it.message, "related_date" to it.relatedDate,
                "is_read" to it.isRead, "created_at" to it.createdAt)
        }
    }
    put("ess/notifications/{id}/read") {
        val n = state.notifications.find { it.id == id && it.userId == user.id } ?: fail(404, "Notifikasi tidak ditemukan.")
        n.isRead = 1
        ok(mapOf("id" to n.id, "is_read" to 1), "Notifikasi ditandai sudah dibaca.")
    }
    get("ess/documents") {
        paged(state.documents.filter { it.employeeId == employee.id }.sortedByDescending { instantOf(it.uploadedAt) }) {
            mapOf("id" to it.id, "document_type" to it.documentType, "file_path" to it.filePath, "number" to it.number,
                "uploaded_at" to it.uploadedAt, "verification_status" to it.verificationStatus, "note" to it.note)
        }
    }
    get("ess/trainings") {
        ok(state.trainings.filter { it.employeeId == null || it.employeeId == employee.id }.sortedBy { it.scheduleDate.orEmpty() }.map {
            mapOf("id" to it.id, "title" to it.title, "description" to it.description, "provider" to it.provider,
                "schedule_date" to it.scheduleDate, "location" to it.location, "status" to it.status)
        })
    }
}

fun parseDate(s: String?): LocalDate? = s?.trim()?.let { runCatching { LocalDate.parse(it) }.getOrNull() }

fun parseTime(s: String?): LocalTime? = s?.trim()?.let { runCatching { LocalTime.parse(it) }.getOrNull() }

/** Epoch seconds of an ISO timestamp (with offset) or a date, for newest-first sorting; 0 when unreadable. */
fun instantOf(s: String?): Long = s?.let {
    runCatching { OffsetDateTime.parse(it).toEpochSecond() }.getOrNull()
        ?: runCatching { LocalDate.parse(it.take(10)).toEpochDay() * 86_400 }.getOrNull()
} ?: 0L

private fun days(d: Double) = if (d % 1.0 == 0.0) d.toLong().toString() else d.toString()

fun Call.profileJson(e: Employee) = mapOf(
    "employee_id" to e.id, "employee_number" to e.employeeNumber, "full_name" to e.fullName, "gender" to e.gender,
    "birth_place" to e.birthPlace, "birth_date" to e.birthDate, "address" to e.address, "phone" to e.phone,
    "email" to e.email, "join_date" to e.joinDate, "department_name" to e.departmentName, "position_name" to e.positionName,
    "division_name" to e.divisionName, "grade_name" to e.gradeName, "employment_status_name" to e.employmentStatusName,
    "shift_name" to state.shifts.find { it.id == e.shiftId }?.name, "company_name" to e.companyName,
    "marital_status_name" to e.maritalStatusName, "religion_name" to e.religionName,
    "approver_name" to state.employee(e.supervisorId)?.fullName,
)

fun Call.requestJson(r: HrRequest): Map<String, Any?> {
    val emp = state.employee(r.employeeId)
    val year = r.createdAt.take(4).ifBlank { "0000" }
    val common = mapOf(
        "id" to r.id, "request_number" to "${KIND_PREFIX[r.kind]}-$year-${r.id.toString().padStart(4, '0')}",
        "reason" to r.reason, "status" to r.status, "created_at" to r.createdAt, "full_name" to emp?.fullName,
        "employee_number" to emp?.employeeNumber, "decision_note" to r.decisionNote, "decided_at" to r.decidedAt,
    )
    return common + when (r.kind) {
        "leave" -> mapOf("leave_type_id" to r.typeId, "leave_type_name" to state.leaveTypes.find { it.id == r.typeId }?.name,
            "start_date" to r.startDate, "end_date" to r.endDate, "total_days" to r.totalDays)
        "permission" -> mapOf("permission_type_id" to r.typeId,
            "permission_type_name" to state.permissionTypes.find { it.id == r.typeId }?.name, "start_date" to r.startDate,
            "end_date" to r.endDate, "start_time" to r.startTime, "end_time" to r.endTime)
        else -> mapOf("overtime_date" to r.overtimeDate, "start_time" to r.startTime, "end_time" to r.endTime, "type" to r.overtimeType)
    }
}

private fun List<HrRequest>.newestFirst() = sortedWith(compareByDescending<HrRequest> { instantOf(it.createdAt) }.thenByDescending { it.id })

private fun Call.own(kind: String) = state.requests.filter { it.kind == kind && it.employeeId == employee.id }.newestFirst()

/** The caller's own request [id] of [kind] that is still "submitted" (404 / 422 otherwise). */
private fun Call.ownSubmitted(kind: String, action: String): HrRequest {
    val r = state.requests.find { it.id == id && it.kind == kind && it.employeeId == employee.id }
        ?: fail(404, "Pengajuan tidak ditemukan.")
    if (r.status != "submitted") invalid(null, "Pengajuan yang sudah diproses (${r.status}) tidak dapat $action.")
    return r
}

private fun Call.newRequest(kind: String) =
    HrRequest(id = state.nextId(state.requests.map { it.id }), kind = kind, employeeId = employee.id, createdAt = state.stamp())
        .also { state.requests += it }

private fun Call.dateRange(e: FieldErrors): Pair<LocalDate?, LocalDate?> {
    val start = parseDate(str("start_date"))
    val end = parseDate(str("end_date"))
    if (start == null) e.add("start_date", "Tanggal mulai wajib diisi dengan format yyyy-MM-dd.")
    if (end == null) e.add("end_date", "Tanggal selesai wajib diisi dengan format yyyy-MM-dd.")
    if (start != null && end != null && end.isBefore(start)) e.add("end_date", "Tanggal selesai tidak boleh sebelum tanggal mulai.")
    return start to end
}

private fun Call.reason(e: FieldErrors): String {
    val reason = str("reason")?.trim().orEmpty()
    if (reason.isEmpty()) e.add("reason", "Alasan wajib diisi.")
    return reason
}

private fun Call.saveLeave(existing: HrRequest?): Reply {
    requirePermission("ess.create")
    val e = FieldErrors()
    val type = long("leave_type_id")?.let { id -> state.leaveTypes.find { it.id == id } }
    if (type == null) e.add("leave_type_id", "Jenis cuti tidak ditemukan.")
    val (start, end) = dateRange(e)
    val reason = reason(e)
    e.check()
    val total = state.workdaysBetween(start!!, end!!)
    if (total == 0) invalid("end_date", "Rentang tanggal tidak mencakup hari kerja.")
    type!!.maxDaysPerRequest?.let { max ->
        if (total > max) invalid("end_date", "${type.name} maksimal $max hari kerja per pengajuan (diajukan $total hari).")
    }
    state.balanceOf(employee.id, type.id, start.year)?.let { b ->
        if (total > b.balance) fail(422, "Sisa cuti tidak mencukupi: sisa ${days(b.balance)} hari, diajukan $total hari kerja.")
    }
    val r = existing ?: newRequest("leave")
    r.typeId = type.id
    r.startDate = start.toString()
    r.endDate = end.toString()
    r.totalDays = total.toDouble()
    r.reason = reason
    return if (existing == null) ok(requestJson(r), "Pengajuan ${type.name} $total hari kerja berhasil dikirim.", code = 201)
    else ok(requestJson(r), "Pengajuan ${type.name} berhasil diperbarui.")
}

private fun Call.savePermission(): Reply {
    requirePermission("ess.create")
    val e = FieldErrors()
    val type = long("permission_type_id")?.let { id -> state.permissionTypes.find { it.id == id } }
    if (type == null) e.add("permission_type_id", "Jenis izin tidak ditemukan.")
    val (start, end) = dateRange(e)
    val startTime = str("start_time")?.takeIf { it.isNotBlank() }
    val endTime = str("end_time")?.takeIf { it.isNotBlank() }
    val t1 = startTime?.let { parseTime(it) ?: e.add("start_time", "Jam mulai harus berformat HH:mm.").let { null } }
    val t2 = endTime?.let { parseTime(it) ?: e.add("end_time", "Jam selesai harus berformat HH:mm.").let { null } }
    if (t1 != null && t2 != null && start == end && !t2.isAfter(t1)) e.add("end_time", "Jam selesai harus setelah jam mulai.")
    val reason = reason(e)
    e.check()
    val r = newRequest("permission")
    r.typeId = type!!.id
    r.startDate = start.toString()
    r.endDate = end.toString()
    r.startTime = t1?.toString()
    r.endTime = t2?.toString()
    r.totalDays = state.workdaysBetween(start!!, end!!).toDouble()
    r.reason = reason
    return ok(requestJson(r), "Pengajuan ${type.name} berhasil dikirim.", code = 201)
}

private fun Call.saveOvertime(existing: HrRequest?): Reply {
    requirePermission("ess.create")
    val e = FieldErrors()
    val date = parseDate(str("overtime_date"))
    if (date == null) e.add("overtime_date", "Tanggal lembur wajib diisi dengan format yyyy-MM-dd.")
    val start = parseTime(str("start_time"))
    val end = parseTime(str("end_time"))
    if (start == null) e.add("start_time", "Jam mulai wajib diisi dengan format HH:mm.")
    if (end == null) e.add("end_time", "Jam selesai wajib diisi dengan format HH:mm.")
    if (start != null && end != null && !end.isAfter(start)) e.add("end_time", "Jam selesai harus setelah jam mulai.")
    val reason = reason(e)
    e.check()
    val r = existing ?: newRequest("overtime")
    r.overtimeDate = date.toString()
    r.startTime = start.toString()
    r.endTime = end.toString()
    r.overtimeType = if (state.dayType(date!!) == "workday") "workday" else "holiday"
    r.reason = reason
    val typeLabel = if (r.overtimeType == "workday") "hari kerja" else "hari libur"
    return if (existing == null) ok(requestJson(r), "Pengajuan lembur ($typeLabel) berhasil dikirim.", code = 201)
    else ok(requestJson(r), "Pengajuan lembur berhasil diperbarui.")
}

private fun Call.team(kind: String): Reply {
    val subordinates = state.subordinatesOf(employee).map { it.id }.toSet()
    val rows = state.requests.filter { it.kind == kind && it.employeeId in subordinates && it.status == "submitted" }.newestFirst()
    return ok(mapOf("has_subordinates" to subordinates.isNotEmpty(), "rows" to rows.map { requestJson(it) }))
}

private fun Call.decide(kind: String): Reply {
    val r = state.requests.find { it.id == id && it.kind == kind } ?: fail(404, "Pengajuan tidak ditemukan.")
    val requester = state.employee(r.employeeId) ?: fail(404, "Pengajuan tidak ditemukan.")
    if (requester.supervisorId != employee.id) fail(403, "Hanya atasan langsung pemohon yang dapat memutuskan pengajuan ini.")
    if (r.status != "submitted") invalid(null, "Pengajuan ini sudah diproses (status: ${r.status}).")
    val approved = when (str("status")) {
        "approved" -> true
        "rejected" -> false
        else -> invalid("status", "Keputusan harus \"approved\" atau \"rejected\".")
    }
    r.status = if (approved) "supervisor_approved" else "rejected"
    r.decisionNote = str("note")?.trim()?.ifBlank { null }
    r.decidedBy = employee.id
    r.decidedAt = state.stamp()
    if (approved && kind == "leave") {
        state.balanceOf(r.employeeId, r.typeId ?: 0, LocalDate.parse(r.startDate).year)?.let { it.usedDays += r.totalDays }
    }
    val label = KIND_LABEL.getValue(kind)
    val verdict = if (approved) "disetujui" else "ditolak"
    val period = r.overtimeDate ?: if (r.startDate == r.endDate) r.startDate else "${r.startDate} s.d. ${r.endDate}"
    state.userOfEmployee(r.employeeId)?.let { u ->
        state.notifications += Notification(
            id = state.nextId(state.notifications.map { it.id }), userId = u.id, type = "${kind}_request",
            title = "Pengajuan $label $verdict",
            message = "Pengajuan $label Anda ($period) $verdict oleh ${employee.fullName}." + (r.decisionNote?.let { " Catatan: $it" } ?: ""),
            relatedDate = r.startDate ?: r.overtimeDate, createdAt = state.stamp(),
        )
    }
    return ok(requestJson(r), "Pengajuan $label ${requester.fullName} $verdict.")
}

private fun takeHome(p: Payslip) =
    p.details.filter { it.type == "earning" }.sumOf { it.amount } - p.details.filter { it.type != "earning" }.sumOf { it.amount }

private fun Call.payslipDetail(): Reply {
    val p = state.payslips.find { it.id == id && it.employeeId == employee.id } ?: fail(404, "Slip gaji tidak ditemukan.")
    val earning = p.details.filter { it.type == "earning" }.sumOf { it.amount }
    val componentIds = p.details.map { it.payrollComponentId }.toSet()
    return ok(mapOf(
        "employee" to profileJson(employee),
        "period" to mapOf("id" to p.payrollPeriodId, "period_month" to p.periodMonth, "period_year" to p.periodYear,
            "period_type" to p.periodType, "payment_date" to p.paymentDate),
        "payroll" to mapOf("id" to p.payrollId, "total_earning" to earning, "total_deduction" to earning - takeHome(p),
            "take_home_pay" to takeHome(p), "status" to p.status),
        "details" to p.details.map {
            mapOf("id" to it.id, "payroll_component_id" to it.payrollComponentId, "type" to it.type, "amount" to it.amount, "note" to it.note)
        },
        "components" to state.payrollComponents.filter { it.id in componentIds }.map {
            mapOf("id" to it.id, "code" to it.code, "name" to it.name, "type" to it.type)
        },
    ))
}
