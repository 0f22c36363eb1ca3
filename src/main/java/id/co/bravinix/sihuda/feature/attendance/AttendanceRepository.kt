package id.co.bravinix.sihuda.feature.attendance

import id.co.bravinix.sihuda.core.common.ApiResult
import id.co.bravinix.sihuda.core.common.metaInt
import id.co.bravinix.sihuda.core.network.ApiRunner
import id.co.bravinix.sihuda.core.network.api.AttendanceApi
import id.co.bravinix.sihuda.core.network.api.EssApi
import id.co.bravinix.sihuda.core.network.dto.ActiveShiftDto
import id.co.bravinix.sihuda.core.network.dto.AttendanceRowDto
import id.co.bravinix.sihuda.core.network.dto.AttendanceRuleDto
import id.co.bravinix.sihuda.core.network.dto.PinStatusDto
import id.co.bravinix.sihuda.core.network.dto.SetPinRequest
import id.co.bravinix.sihuda.core.network.dto.ShiftCalendarRowDto

import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray

/**
 * Repository absensi.
 *
 * Dua jalur transport:
 *  - multipart/form-data ke clock-in & clock-out (foto + geo + device_time).
 *  - JSON ke rule / active-shift / riwayat / jadwal shift / PIN.
 *
 * Semua panggilan lewat [ApiRunner].
 */
@Singleton
class AttendanceRepository @Inject constructor(
    private val essApi: EssApi,
    private val attendanceApi: AttendanceApi,
    private val runner: ApiRunner,
) {

    // ----- JSON -----

    suspend fun rule(): ApiResult<AttendanceRuleDto> = runner.call { essApi.attendanceRule() }

    /**
     * The default date is taken on each call, not once.
     */
    suspend fun activeShift(date: LocalDate = LocalDate.now()): ApiResult<ActiveShiftDto> =
        runner.call { essApi.activeShift(date.format(API_DATE)) }

    /**
     * Status absen HARI INI: entri pertama dalam rentang hari ini
     * (null bila belum ada) beserta jumlah clock-out hari ini dari meta.
     */
    suspend fun today(): ApiResult<TodayStatus> {
        // Start and end are the same date, so the query covers only today in the device's default
        // zone.
        val today = LocalDate.now().format(API_DATE)
        return when (val r = runner.call { essApi.attendance(today, today) }) {
            is ApiResult.Failure -> r
            is ApiResult.Success -> ApiResult.Success(
                data = TodayStatus(
                    row = r.data.firstOrNull(),
                    // Jumlah tap pulang hari ini dari meta; 0 bila tidak ada.
                    clockOutCountToday = r.metaInt("clock_out_count_today") ?: 0,
                ),
                message = r.message,
            )
        }
    }

    /**
     * Riwayat absensi pegawai dalam rentang tanggal, per halaman.
     */
    suspend fun history(
        startDate: LocalDate,
        endDate: LocalDate,
        page: Int = 1,
        perPage: Int = 31,
    ): ApiResult<List<AttendanceRowDto>> =
        runner.call {
            essApi.attendance(
                startDate = startDate.format(API_DATE),
                endDate = endDate.format(API_DATE),
                page = page,
                perPage = perPage,
            )
        }

    /**
     * Jadwal shift dalam rentang tanggal, per halaman.
     */
    suspend fun shiftSchedule(
        startDate: LocalDate,
        endDate: LocalDate,
        page: Int = 1,
        perPage: Int = 31,
    ): ApiResult<List<ShiftCalendarRowDto>> =
        runner.call {
            essApi.shiftSchedule(
                startDate = startDate.format(API_DATE),
                endDate = endDate.format(API_DATE),
                page = page,
                perPage = perPage,
            )
        }

    // ----- PIN -----

    /** Status PIN. */
    suspend fun pinStatus(): ApiResult<PinStatusDto> = runner.call { essApi.pinStatus() }

    /**
     * Atur atau ganti PIN. Responsnya diperlakukan sebagai sukses tanpa body.
     */
    suspend fun setPin(pin: String, confirmPin: String, currentPin: String? = null): ApiResult<Unit> =
        runner.callForUnit {
            essApi.setPin(SetPinRequest(pin, confirmPin, currentPin))
        }

    /**
     * Clock In/Out via multipart. Foto opsional: tanpa foto, part "photo"
     * tidak dikirim.
     */
    suspend fun clock(type: ClockType, payload: ClockPayload): ApiResult<Unit> {
        val fields = buildFields(payload)
        // The photo part is built once before the call, so the bytes are wrapped, not re-encoded,
        // per request.
        val photo = payload.photoJpeg?.let { bytes ->
            MultipartBody.Part.createFormData(
                "photo",
                "selfie.jpg",
                bytes.toRequestBody(JPEG),
            )
        }
        return runner.callForUnit {
            // The when is exhaustive over ClockType; a new type needs its own endpoint branch
            // here.
            when (type) {
                ClockType.ClockIn -> attendanceApi.clockIn(fields, photo)
                ClockType.ClockOut -> attendanceApi.clockOut(fields, photo)
            }
        }
    }

    // ----- util -----

    /** Field multipart absen; device_time memakai offset zona device. */
    private fun buildFields(payload: ClockPayload): Map<String, RequestBody> {
        // Keys are the multipart field names; a key never set is simply not sent.
        val fields = mutableMapOf<String, RequestBody>()
        // Without a location, none of the geo fields are sent, not even is_mock_location.
        payload.location?.let { loc ->
            fields["latitude"] = loc.latitude.toString().asPart()
            fields["longitude"] = loc.longitude.toString().asPart()
            // Boolean dikirim sebagai "1"/"0" (string di multipart).
            fields["is_mock_location"] = (if (loc.isMock) "1" else "0").asPart()
            // Satellite count and accuracy are optional; a null value leaves its field out.
            loc.satellitesVisible?.let { fields["gnss_satellites"] = it.toString().asPart() }
            loc.accuracyMeters?.let { fields["location_accuracy"] = it.toString().asPart() }
            fields["location_provider"] = loc.provider.asPart()
        }
        // The descriptor is sent as JSON array text in one plain-text part, e.g. "[0.12,0.5]".
        payload.faceDescriptor?.let { desc ->
            fields["face_descriptor"] = JSONArray(desc).toString().asPart()
        }
        // PIN dikirim apa adanya; klien tidak validasi lokal.
        payload.pin?.let { fields["pin"] = it.asPart() }
        // Seconds are truncated so the ISO string carries no fractional part; the offset comes
        // from the device's default zone, e.g. "T08:15:30+07:00".
        fields["device_time"] = OffsetDateTime.now()
            .truncatedTo(ChronoUnit.SECONDS)
            .format(ISO)
            .asPart()
        return fields
    }

    /**
     * Every text field goes out as text/plain.
     */
    private fun String.asPart(): RequestBody = toRequestBody(TEXT_PLAIN)

    private companion object {
        // Every date parameter sent to the API uses this format, e.g. "2024-03-05" style with zero
        // padding.
        val API_DATE: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        val ISO: DateTimeFormatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME
        val TEXT_PLAIN = "text/plain".toMediaType()
        val JPEG = "image/jpeg".toMediaType()
    }
}
