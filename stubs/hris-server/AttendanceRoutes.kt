// Stand-in for the HRIS server the app talks to: attendance (rule, active shift, history rows
// computed from clock events, shift calendar, overtime/shift overlap), the attendance PIN, and the
// multipart clock-in / clock-out with the PIN, GPS, mock, radius, photo and face checks.
package stub.hris

import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.temporal.ChronoUnit
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader

private val PIN_FORMAT = Regex("\\d{4,6}")

fun Router.attendanceRoutes() {
    get("ess/attendance-rule") {
        val r = state.ruleFor(employee)
        ok(mapOf(
            "require_gps" to r.requireGps, "require_photo" to r.requirePhoto, "require_face_match" to r.requireFaceMatch,
            "require_pin" to r.requirePin, "photo_geotag" to r.photoGeotag, "has_pin" to (user.username in state.pins),
            "gps_radius_meter" to r.gpsRadiusMeter, "selfie_max_size_kb" to r.selfieMaxSizeKb,
            "max_clock_out_per_day" to r.maxClockOutPerDay, "office_name" to r.officeName,
            "office_latitude" to r.officeLatitude, "office_longitude" to r.officeLongitude,
        ))
    }
    get("ess/active-shift") {
        val date = q("date")?.let { parseDate(it) ?: invalid("date", "Tanggal tidak valid (yyyy-MM-dd).") } ?: state.today()
        ok(mapOf("shift" to state.shiftOn(employee, date)?.let(::shiftJson), "day_type" to state.dayType(date)))
    }
    get("ess/attendance") {
        val (from, to) = range()
        val emp = employee
        val today = state.today().toString()
        val outsToday = state.clockEvents.count { it.employeeId == emp.id && it.type == "out" && it.time.startsWith(today) }
        paged(state.attendanceRows(emp, from, to), 31, mapOf("clock_out_count_today" to outsToday)) { it }
    }
    get("ess/shift-schedule") {
        val (from, to) = range()
        val emp = employee
        val dates = generateSequence(from) { it.plusDays(1) }.takeWhile { !it.isAfter(to) }.toList()
        paged(dates, 31) { d ->
            val s = state.shiftOn(emp, d)
            mapOf("calendar_date" to d.toString(), "shift_name" to s?.name, "start_time" to s?.timeIn, "end_time" to s?.timeOut,
                "day_type" to state.dayType(d), "holiday_name" to state.holidayOn(d)?.name)
        }
    }
    get("ess/overtime-requests/check-shift-overlap") {
        val e = FieldErrors()
        val date = parseDate(q("overtime_date"))
        val start = parseTime(q("start_time"))
        val end = parseTime(q("end_time"))
        if (date == null) e.add("overtime_date", "Tanggal lembur tidak valid (yyyy-MM-dd).")
        if (start == null) e.add("start_time", "Jam mulai tidak valid (HH:mm).")
        if (end == null) e.add("end_time", "Jam selesai tidak valid (HH:mm).")
        e.check()
        val shift = state.shiftOn(employee, date!!)
        ok(mapOf("overlaps" to (shift != null && overlaps(start!!, end!!, shift)), "shift" to shift?.let(::shiftJson)))
    }
    get("ess/pin/status") { ok(mapOf("has_pin" to (user.username in state.pins))) }
    post("ess/pin") { setPin() }
    post("attendance/clock-in") { clock("in") }
    post("attendance/clock-out") { clock("out") }
}

fun shiftJson(s: Shift) = mapOf("id" to s.id, "name" to s.name, "time_in" to s.timeIn, "time_out" to s.timeOut)

private fun minutesOf(t: LocalTime) = t.hour * 60 + t.minute

/** Whether [start]-[end] (past midnight when end <= start) overlaps the shift's hours. */
private fun overlaps(start: LocalTime, end: LocalTime, shift: Shift): Boolean {
    val s = minutesOf(start)
    val e = minutesOf(end).let { if (it <= s) it + 1440 else it }
    val si = minutesOf(LocalTime.parse(shift.timeIn))
    val so = minutesOf(LocalTime.parse(shift.timeOut)).let { if (it <= si) it + 1440 else it }
    return s < so && e > si
}

/** ?start_date&end_date, defaulting to the current month; at most a year. */
private fun Call.range(): Pair<LocalDate, LocalDate> {
    val from = q("start_date")?.let { parseDate(it) ?: invalid("start_date", "Tanggal mulai tidak valid (yyyy-MM-dd).") }
        ?: state.today().withDayOfMonth(1)
    val to = q("end_date")?.let { parseDate(it) ?: invalid("end_date", "Tanggal selesai tidak valid (yyyy-MM-dd).") }
        ?: from.withDayOfMonth(from.lengthOfMonth())
    if (to.isBefore(from)) invalid("end_date", "Tanggal selesai tidak boleh sebelum tanggal mulai.")
    if (ChronoUnit.DAYS.between(from, to) > 366) invalid("end_date", "Rentang tanggal paling lama satu tahun.")
    return from to to
}

/** One row per date with clock events in [from]..[to], newest first. */
fun HrisState.attendanceRows(emp: Employee, from: LocalDate, to: LocalDate): List<Map<String, Any?>> {
    val byDate = clockEvents.filter { it.employeeId == emp.id }.groupBy { it.time.take(10) }
    return byDate.keys.mapNotNull(::parseDate).filter { !it.isBefore(from) && !it.isAfter(to) }.sortedDescending()
        .map { attendanceRow(emp, it, byDate.getValue(it.toString())) }
}

private fun HrisState.attendanceRow(emp: Employee, date: LocalDate, events: List<ClockEvent>): Map<String, Any?> {
    val sorted = events.sortedBy { it.time }
    val first = sorted.firstOrNull { it.type == "in" }
    val last = sorted.lastOrNull { it.type == "out" }
    val inAt = first?.let { LocalDateTime.parse(it.time, HrisState.TS) }
    val outAt = last?.let { LocalDateTime.parse(it.time, HrisState.TS) }
    val shift = shiftOn(emp, date)
    val shiftIn = shift?.let { date.atTime(LocalTime.parse(it.timeIn)) }
    val shiftOut = shift?.let { s -> date.atTime(LocalTime.parse(s.timeOut)).let { if (it.isAfter(shiftIn)) it else it.plusDays(1) } }
    fun minutes(a: LocalDateTime?, b: LocalDateTime?) = if (a == null || b == null) 0 else Duration.between(a, b).toMinutes().toInt().coerceAtLeast(0)
    val late = minutes(shiftIn, inAt)
    val early = minutes(outAt, shiftOut)
    val status = when {
        outAt == null && date.isBefore(today()) -> "no_clock_out"
        late > 0 -> "late"
        early > 0 -> "early_leave"
        else -> "present"
    }
    val note = sorted.mapNotNull { it.note }.joinToString("; ").ifEmpty {
        when (dayType(date)) {
            "holiday" -> "Masuk di hari libur: ${holidayOn(date)?.name}"
            "weekend" -> "Masuk di akhir pekan"
            else -> null
        }
    }
    return mapOf(
        "id" to (first ?: sorted.first()).id, "attendance_date" to date.toString(), "clock_in" to first?.time,
        "clock_out" to last?.time, "status" to status, "shift_name" to shift?.name, "late_minutes" to late,
        "early_leave_minutes" to early, "work_minutes" to minutes(inAt, outAt), "note" to note,
    )
}

private fun Call.setPin(): Reply {
    val pin = str("pin").orEmpty()
    val current = str("current_pin")
    val existing = state.pins[user.username]
    val e = FieldErrors()
    if (!PIN_FORMAT.matches(pin)) e.add("pin", "PIN harus 4-6 angka.")
    if (str("confirm_pin") != pin) e.add("confirm_pin", "Konfirmasi PIN tidak sama dengan PIN baru.")
    if (existing != null && current.isNullOrEmpty()) e.add("current_pin", "PIN saat ini wajib diisi untuk mengganti PIN.")
    else if (existing != null && current != existing) e.add("current_pin", "PIN saat ini salah.")
    e.check()
    state.pins[user.username] = pin
    return ok(mapOf("has_pin" to true), if (existing == null) "PIN absensi berhasil dibuat." else "PIN absensi berhasil diubah.")
}

class FormPart(val bytes: ByteArray, val fileName: String?, val contentType: String?)

/** The multipart/form-data parts by name. */
fun Call.multipart(): Map<String, FormPart> {
    val type = req.getHeader("Content-Type")?.toMediaTypeOrNull()
    val boundary = type?.parameter("boundary")
    if (type?.type != "multipart" || boundary == null) invalid(null, "Data absensi harus dikirim sebagai multipart/form-data.")
    val parts = mutableMapOf<String, FormPart>()
    try {
        val reader = MultipartReader(req.body.clone(), boundary)
        while (true) {
            val part = reader.nextPart() ?: break
            val disposition = part.headers["Content-Disposition"].orEmpty()
            val name = Regex("(?:^|;)\\s*name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            val file = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            val bytes = part.body.readByteArray()
            if (name != null) parts[name] = FormPart(bytes, file, part.headers["Content-Type"])
        }
        reader.close()
    } catch (e: java.io.IOException) {
        invalid(null, "Data multipart tidak dapat dibaca.")
    }
    return parts
}

fun distanceMeters(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLon = Math.toRadians(lon2 - lon1)
    val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
    return 2 * 6_371_000.0 * asin(sqrt(a))
}

private fun parseDescriptor(text: String): List<Double>? = runCatching {
    HrisState.json.parseToJsonElement(text).jsonArray.map { it.jsonPrimitive.double }
}.getOrNull()?.takeIf { d -> d.size == 128 && d.all { it.isFinite() } }

private fun Call.clock(type: String): Reply {
    val emp = employee
    val rule = state.ruleFor(emp)
    val parts = multipart()
    fun text(name: String) = parts[name]?.bytes?.toString(Charsets.UTF_8)?.trim()?.takeIf { it.isNotEmpty() }

    if (rule.requirePin) {
        val stored = state.pins[user.username]
            ?: fail(401, "PIN absensi belum dibuat. Buat PIN terlebih dahulu.", mapOf("reason" to "pin_not_set"))
        if (text("pin") != stored) fail(401, "PIN absensi salah.", mapOf("reason" to "pin_invalid"))
    }
    val lat = text("latitude")?.let { it.toDoubleOrNull()?.takeIf { v -> v in -90.0..90.0 } ?: invalid("latitude", "Koordinat lokasi tidak valid.") }
    val lng = text("longitude")?.let { it.toDoubleOrNull()?.takeIf { v -> v in -180.0..180.0 } ?: invalid("longitude", "Koordinat lokasi tidak valid.") }
    if (rule.requireGps && (lat == null || lng == null)) invalid("latitude", "Lokasi wajib dikirim untuk absensi.", "location_required")
    val mock = text("is_mock_location") == "1"
    if (mock) invalid("is_mock_location", "Lokasi palsu (mock location) terdeteksi. Matikan aplikasi pemalsu lokasi lalu coba lagi.", "mock_location")
    val officeLat = rule.officeLatitude
    val officeLng = rule.officeLongitude
    val distance = if (lat != null && lng != null && officeLat != null && officeLng != null) {
        distanceMeters(lat, lng, officeLat, officeLng).roundToInt()
    } else null
    val radius = rule.gpsRadiusMeter
    if (rule.requireGps && radius != null && distance != null && distance > radius) {
        invalid(null, "Anda berada $distance m dari ${rule.officeName ?: "kantor"}, di luar radius absensi $radius m.", "outside_radius")
    }
    val photo = parts["photo"]?.takeIf { it.bytes.isNotEmpty() }
    if (rule.requirePhoto && photo == null) invalid("photo", "Foto selfie wajib dikirim.", "photo_required")
    if (photo != null && photo.bytes.size > rule.selfieMaxSizeKb * 1024) {
        invalid("photo", "Ukuran foto ${(photo.bytes.size + 1023) / 1024} KB melebihi batas ${rule.selfieMaxSizeKb} KB.", "photo_too_large")
    }
    var faceDistance: Double? = null
    if (rule.requireFaceMatch) {
        val enrolled = emp.faceDescriptor?.takeIf { it.size == 128 }
            ?: invalid(null, "Data wajah Anda belum terdaftar. Hubungi HRD.", "face_not_enrolled")
        val sent = text("face_descriptor")?.let(::parseDescriptor)
            ?: invalid("face_descriptor", "Data wajah tidak terbaca (harus 128 angka). Ulangi foto selfie.", "face_invalid")
        val d = sqrt(enrolled.zip(sent).sumOf { (a, b) -> (a - b) * (a - b) })
        faceDistance = d
        if (d > state.faceMatchThreshold) invalid(null, "Wajah tidak cocok dengan data yang terdaftar.", "face_mismatch")
    }

    val now = state.now()
    val today = now.toLocalDate().toString()
    val todays = state.clockEvents.filter { it.employeeId == emp.id && it.time.startsWith(today) }
    val clockIn = todays.firstOrNull { it.type == "in" }
    if (type == "in" && clockIn != null) {
        invalid(null, "Anda sudah absen masuk hari ini pukul ${clockIn.time.substring(11, 16)}.", "already_clocked_in")
    }
    if (type == "out" && clockIn == null) invalid(null, "Anda belum absen masuk hari ini.", "not_clocked_in")
    if (type == "out" && todays.count { it.type == "out" } >= rule.maxClockOutPerDay) {
        invalid(null, "Batas absen pulang hari ini (${rule.maxClockOutPerDay} kali) sudah tercapai.", "clock_out_limit")
    }

    val event = ClockEvent(
        id = state.nextId(state.clockEvents.map { it.id }), employeeId = emp.id, type = type, time = now.format(HrisState.TS),
        latitude = lat, longitude = lng, accuracy = text("location_accuracy")?.toDoubleOrNull(),
        provider = text("location_provider"), isMock = mock, gnssSatellites = text("gnss_satellites")?.toIntOrNull(),
        distanceMeter = distance, faceDistance = faceDistance, photoSize = photo?.bytes?.size ?: 0,
        deviceTime = text("device_time"),
    ).also { it.photo = photo?.bytes }
    state.clockEvents += event
    val hhmm = now.toLocalTime().toString().take(5)
    return ok(
        mapOf("id" to event.id, "type" to type, "time" to event.time, "distance_meter" to distance, "face_distance" to faceDistance),
        if (type == "in") "Absen masuk tercatat pukul $hhmm." else "Absen pulang tercatat pukul $hhmm.",
    )
}
