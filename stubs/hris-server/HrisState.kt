// Stand-in for the HRIS server the app talks to: the in-memory state every answer is computed
// from (users, employees, sessions, clock events, requests, payroll, info, version policy),
// loaded from seed.json. Tests read and change it directly; wrap multi-step changes in edit {}.
package stub.hris

import java.io.File
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNamingStrategy

// Seed keys are the snake_case form of these property names (see HrisState.json).

@Serializable
class User(
    val id: Long,
    var username: String,
    var password: String,
    var email: String? = null,
    var roleId: Long = 3,
    /** "active" or "blocked". */
    var status: String = "active",
    var mustChangePassword: Int = 0,
    var employeeId: Long? = null,
    var permissions: MutableList<String> = mutableListOf(),
)

@Serializable
class Employee(
    val id: Long,
    var employeeNumber: String,
    var fullName: String,
    var gender: String? = null, var birthPlace: String? = null, var birthDate: String? = null,
    var address: String? = null, var phone: String? = null, var email: String? = null,
    var joinDate: String? = null, var departmentName: String? = null, var positionName: String? = null,
    var divisionName: String? = null, var gradeName: String? = null, var employmentStatusName: String? = null,
    var companyName: String? = null, var maritalStatusName: String? = null, var religionName: String? = null,
    /** The employee id of the direct superior (the approver). */
    var supervisorId: Long? = null,
    var shiftId: Long? = null,
    /** Enrolled face descriptor (128 numbers) for the face-match rule. */
    var faceDescriptor: List<Double>? = null,
)

/** Attendance rule of one employee, with the office point the GPS radius is measured from. */
@Serializable
class AttendanceRule(
    val employeeId: Long,
    var requireGps: Boolean = true,
    var requirePhoto: Boolean = false,
    var requireFaceMatch: Boolean = false,
    var requirePin: Boolean = false,
    var photoGeotag: Boolean = true,
    var gpsRadiusMeter: Int? = null,
    var selfieMaxSizeKb: Int = 30,
    var maxClockOutPerDay: Int = 1,
    var officeName: String? = null, var officeLatitude: Double? = null, var officeLongitude: Double? = null,
)

@Serializable
class Shift(val id: Long, var name: String, var timeIn: String, var timeOut: String)

@Serializable
class Holiday(var date: String, var name: String)

@Serializable
class LeaveType(val id: Long, var code: String, var name: String, var requiresAttachment: Int = 0, var maxDaysPerRequest: Int? = null)

/** A type without a balance row for the year (e.g. sick leave) is not limited by balance. */
@Serializable
class LeaveBalance(
    val id: Long, val employeeId: Long, var leaveTypeId: Long, var year: Int,
    var earnedDays: Double, var usedDays: Double = 0.0, var carryOverDays: Double = 0.0, var expiredDate: String? = null,
) {
    val balance: Double get() = earnedDays + carryOverDays - usedDays
}

@Serializable
class PermissionType(val id: Long, var name: String)

/**
 * One leave, permission or overtime request; [kind] is "leave", "permission" or "overtime".
 * [typeId] is the leave or permission type; overtime uses [overtimeDate] and [overtimeType].
 */
@Serializable
class HrRequest(
    val id: Long,
    var kind: String,
    var employeeId: Long,
    var typeId: Long? = null,
    var startDate: String? = null, var endDate: String? = null, var overtimeDate: String? = null,
    var startTime: String? = null, var endTime: String? = null,
    var totalDays: Double = 0.0,
    var overtimeType: String? = null,
    var reason: String = "",
    /** submitted, supervisor_approved, rejected, ... */
    var status: String = "submitted",
    var createdAt: String = "",
    var decisionNote: String? = null, var decidedBy: Long? = null, var decidedAt: String? = null,
)

/** One clock-in ("in") or clock-out ("out"); [time] is "yyyy-MM-dd HH:mm:ss" on the server clock. */
@Serializable
class ClockEvent(
    val id: Long,
    val employeeId: Long,
    val type: String,
    var time: String,
    var latitude: Double? = null, var longitude: Double? = null, var accuracy: Double? = null, var provider: String? = null,
    var isMock: Boolean = false, var gnssSatellites: Int? = null, var distanceMeter: Int? = null,
    var faceDistance: Double? = null, var photoSize: Int = 0, var deviceTime: String? = null, var note: String? = null,
) {
    @Transient var photo: ByteArray? = null
}

@Serializable
class PayrollComponent(val id: Long, var code: String, var name: String, var type: String)

@Serializable
class PayrollDetail(val id: Long, var payrollComponentId: Long, var type: String, var amount: Double, var note: String? = null)

@Serializable
class Payslip(
    val id: Long, val employeeId: Long, var payrollId: Long, var payrollPeriodId: Long,
    var periodMonth: Int, var periodYear: Int, var periodType: String = "monthly",
    var paymentDate: String? = null, var generatedAt: String? = null, var status: String = "paid",
    /** Totals and take-home pay are computed from these lines. */
    var details: MutableList<PayrollDetail> = mutableListOf(),
)

@Serializable
class SalaryComponent(val id: Long, val employeeId: Long, var payrollComponentId: Long, var amount: Double, var effectiveDate: String? = null)

@Serializable
class Announcement(val id: Long, var title: String, var content: String, var publishedAt: String? = null)

@Serializable
class Notification(
    val id: Long, val userId: Long, var type: String? = null, var title: String, var message: String,
    var relatedDate: String? = null, var isRead: Int = 0, var createdAt: String? = null,
)

@Serializable
class Document(
    val id: Long, val employeeId: Long, var documentType: String, var filePath: String? = null, var number: String? = null,
    var uploadedAt: String? = null, var verificationStatus: String? = null, var note: String? = null,
)

/** [employeeId] null = offered to everyone. */
@Serializable
class Training(
    val id: Long, var employeeId: Long? = null, var title: String, var description: String? = null,
    var provider: String? = null, var scheduleDate: String? = null, var location: String? = null, var status: String? = null,
)

/**
 * What app/version announces. The overrides let a test break the announced checksum or URLs:
 * null = the real value, "" = blank.
 */
@Serializable
class VersionPolicy(
    var latestVersionCode: Int = 1,
    var latestVersionName: String = "0.2.0",
    var minSupportedVersionCode: Int = 1,
    var releaseNotes: String? = null,
    var apkSha256Override: String? = null,
    var apkUrlOverride: String? = null,
    var downloadUrlOverride: String? = null,
)

/** A login. Times are ISO-8601 with offset; [endedAt] set = logged out or revoked. */
@Serializable
class Session(
    val id: Long,
    val token: String,
    val userId: Long,
    var client: String? = null, var deviceName: String? = null, var deviceId: String? = null,
    var ipAddress: String? = null, var userAgent: String? = null,
    var lastActivity: String, var createdAt: String, var expiresAt: String,
    var endedAt: String? = null, var endReason: String? = null,
)

@Serializable
class HrisState {
    var users = mutableListOf<User>()
    var employees = mutableListOf<Employee>()
    var attendanceRules = mutableListOf<AttendanceRule>()
    var shifts = mutableListOf<Shift>()
    var holidays = mutableListOf<Holiday>()
    var leaveTypes = mutableListOf<LeaveType>()
    var leaveBalances = mutableListOf<LeaveBalance>()
    var permissionTypes = mutableListOf<PermissionType>()
    /** Leave, permission and overtime requests together (see [HrRequest.kind]). */
    var requests = mutableListOf<HrRequest>()
    var clockEvents = mutableListOf<ClockEvent>()
    /** username -> attendance PIN (plain text). */
    var pins = mutableMapOf<String, String>()
    var payrollComponents = mutableListOf<PayrollComponent>()
    var payslips = mutableListOf<Payslip>()
    var salaryComponents = mutableListOf<SalaryComponent>()
    var announcements = mutableListOf<Announcement>()
    var notifications = mutableListOf<Notification>()
    var documents = mutableListOf<Document>()
    var trainings = mutableListOf<Training>()
    var sessions = mutableListOf<Session>()
    /** username -> every FCM token sent, in order (repeats kept, so a test can count them). */
    var fcmTokens = mutableMapOf<String, MutableList<String>>()
    /** lower-case username -> failed logins in a row. */
    var failedLogins = mutableMapOf<String, Int>()
    /** lower-case username -> locked until (local date-time on the server clock). */
    var lockedUntil = mutableMapOf<String, String>()
    var version = VersionPolicy()
    /** Shifts the server clock (server_time, clock events, "today") by this many minutes. */
    var clockOffsetMinutes = 0L
    /** When set ("yyyy-MM-dd HH:mm:ss"), the server clock stands still at this time (plus the offset). */
    var fixedNow: String? = null
    var timeZone: String = ZoneId.systemDefault().id
    /** Announced at login; enforced only with [enforceIdleTimeout] (tests move the clock freely). */
    var sessionIdleTimeoutSeconds = 1800
    var enforceIdleTimeout = false
    /** A session ends this long after login (on the server clock), or when expires_at is edited into the past. */
    var sessionLifetimeHours = 24L
    var maxFailedLogins = 5
    var loginLockSeconds = 300L
    var faceMatchThreshold = 0.6

    /** Runs [block] under the lock the server takes for every request. */
    fun <T> edit(block: HrisState.() -> T): T = synchronized(this) { block() }

    // ----- clock and calendar -----

    fun zone(): ZoneId = ZoneId.of(timeZone)

    fun now(): LocalDateTime =
        (fixedNow?.let { LocalDateTime.parse(it.trim().replace(' ', 'T')) } ?: LocalDateTime.now(zone()))
            .plusMinutes(clockOffsetMinutes)
            .truncatedTo(ChronoUnit.SECONDS)

    fun today(): LocalDate = now().toLocalDate()

    /** ISO-8601 with offset, e.g. 2026-12-16T07:58:00+07:00. */
    fun stamp(t: LocalDateTime = now()): String = t.atZone(zone()).format(ISO)

    fun holidayOn(date: LocalDate): Holiday? = holidays.find { it.date == date.toString() }

    /** "holiday" (seeded), "weekend" (Sat, Sun) or "workday". */
    fun dayType(date: LocalDate): String = when {
        holidayOn(date) != null -> "holiday"
        date.dayOfWeek == DayOfWeek.SATURDAY || date.dayOfWeek == DayOfWeek.SUNDAY -> "weekend"
        else -> "workday"
    }

    /** The employee's shift on [date]; none on weekends and holidays. */
    fun shiftOn(employee: Employee, date: LocalDate): Shift? =
        if (dayType(date) == "workday") shifts.find { it.id == employee.shiftId } else null

    fun workdaysBetween(start: LocalDate, end: LocalDate): Int =
        generateSequence(start) { it.plusDays(1) }.takeWhile { !it.isAfter(end) }.count { dayType(it) == "workday" }

    // ----- lookups -----

    fun userByName(username: String): User? = users.find { it.username.equals(username.trim(), ignoreCase = true) }

    fun user(username: String): User = userByName(username) ?: error("No user '$username' in the HRIS state")

    fun employee(id: Long?): Employee? = employees.find { it.id == id }

    fun employeeOf(username: String): Employee? = employee(userByName(username)?.employeeId)

    fun userOfEmployee(employeeId: Long): User? = users.find { it.employeeId == employeeId }

    fun subordinatesOf(employee: Employee): List<Employee> = employees.filter { it.supervisorId == employee.id }

    /** The employee's rule; a default one (GPS only) is added when the seed has none. */
    fun ruleFor(employee: Employee): AttendanceRule =
        attendanceRules.find { it.employeeId == employee.id } ?: AttendanceRule(employee.id).also { attendanceRules += it }

    fun ruleOf(username: String): AttendanceRule = ruleFor(employeeOf(username) ?: error("'$username' has no employee"))

    fun requestsOf(username: String, kind: String? = null): List<HrRequest> {
        val employeeId = user(username).employeeId
        return requests.filter { it.employeeId == employeeId && (kind == null || it.kind == kind) }
    }

    fun clockEventsOf(username: String, date: LocalDate? = null): List<ClockEvent> {
        val employeeId = user(username).employeeId
        return clockEvents.filter { it.employeeId == employeeId && (date == null || it.time.startsWith(date.toString())) }
    }

    fun notificationsOf(username: String): List<Notification> = user(username).id.let { id -> notifications.filter { it.userId == id } }

    fun balanceOf(employeeId: Long, leaveTypeId: Long, year: Int): LeaveBalance? =
        leaveBalances.find { it.employeeId == employeeId && it.leaveTypeId == leaveTypeId && it.year == year }

    // ----- users, PINs, tokens, sessions -----

    fun blockUser(username: String) = edit { user(username).status = "blocked" }

    fun unblockUser(username: String) = edit { user(username).status = "active" }

    fun hasPin(username: String): Boolean = pins.containsKey(user(username).username)

    /** Sets (or with null removes) the user's attendance PIN. */
    fun setPin(username: String, pin: String?) = edit {
        val name = user(username).username
        if (pin == null) pins.remove(name) else pins[name] = pin
    }

    fun fcmTokensOf(username: String): List<String> = edit { fcmTokens[user(username).username].orEmpty().toList() }

    fun isLive(session: Session): Boolean {
        if (session.endedAt != null) return false
        val now = now().atZone(zone()).toOffsetDateTime()
        if (!now.isBefore(OffsetDateTime.parse(session.expiresAt))) return false
        return !enforceIdleTimeout ||
            !now.isAfter(OffsetDateTime.parse(session.lastActivity).plusSeconds(sessionIdleTimeoutSeconds.toLong()))
    }

    fun liveSessionsOf(username: String): List<Session> = edit {
        val id = user(username).id
        sessions.filter { it.userId == id && isLive(it) }
    }

    fun sessionByToken(token: String): Session? = sessions.find { it.token == token }

    fun endSession(session: Session, reason: String) {
        if (session.endedAt == null) {
            session.endedAt = stamp()
            session.endReason = reason
        }
    }

    /** Ends one session as if revoked by an admin; false when there is no live session with this id. */
    fun revokeSession(id: Long): Boolean = edit {
        val session = sessions.find { it.id == id && isLive(it) } ?: return@edit false
        endSession(session, "revoked")
        true
    }

    /** Ends every live session of the user; returns how many. */
    fun revokeAllSessionsOf(username: String): Int = edit {
        val live = liveSessionsOf(username)
        live.forEach { endSession(it, "revoked") }
        live.size
    }

    fun nextId(ids: Iterable<Long>): Long = (ids.maxOrNull() ?: 0L) + 1

    /** Replaces everything with a fresh load of [file] (the seed). */
    fun reloadFrom(file: File) = edit {
        val o = load(file)
        users = o.users; employees = o.employees; attendanceRules = o.attendanceRules; shifts = o.shifts
        holidays = o.holidays; leaveTypes = o.leaveTypes; leaveBalances = o.leaveBalances
        permissionTypes = o.permissionTypes; requests = o.requests; clockEvents = o.clockEvents; pins = o.pins
        payrollComponents = o.payrollComponents; payslips = o.payslips; salaryComponents = o.salaryComponents
        announcements = o.announcements; notifications = o.notifications; documents = o.documents
        trainings = o.trainings; sessions = o.sessions; fcmTokens = o.fcmTokens; failedLogins = o.failedLogins
        lockedUntil = o.lockedUntil; version = o.version; clockOffsetMinutes = o.clockOffsetMinutes
        fixedNow = o.fixedNow; timeZone = o.timeZone; sessionIdleTimeoutSeconds = o.sessionIdleTimeoutSeconds
        enforceIdleTimeout = o.enforceIdleTimeout; sessionLifetimeHours = o.sessionLifetimeHours; maxFailedLogins = o.maxFailedLogins
        loginLockSeconds = o.loginLockSeconds; faceMatchThreshold = o.faceMatchThreshold
    }

    companion object {
        val ISO: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx")
        val TS: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

        @OptIn(ExperimentalSerializationApi::class)
        val json = Json {
            ignoreUnknownKeys = true
            namingStrategy = JsonNamingStrategy.SnakeCase
        }

        fun load(file: File): HrisState {
            require(file.isFile) { "HRIS seed not found: ${file.absolutePath} (set -Dhris.seed=...)" }
            return json.decodeFromString(serializer(), file.readText())
        }
    }
}
