package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Aturan absensi: apakah wajib GPS, apakah perlu kamera (foto / face-match), apakah perlu PIN,
 * dia punya PIN atau belum, dan ukuran maksimum selfie.
 */
@Serializable
data class AttendanceRuleDto(
    @SerialName("require_gps") val requireGps: Boolean = true,
    @SerialName("require_photo") val requirePhoto: Boolean = false,
    @SerialName("require_face_match") val requireFaceMatch: Boolean = false,
    @SerialName("require_pin") val requirePin: Boolean = false,
    @SerialName("photo_geotag") val photoGeotag: Boolean = true,
    @SerialName("has_pin") val hasPin: Boolean = false,
    @SerialName("gps_radius_meter") val gpsRadiusMeter: Int? = null,
    @SerialName("selfie_max_size_kb") val selfieMaxSizeKb: Int = 10,
    /** Maks clock-out per hari. */
    @SerialName("max_clock_out_per_day") val maxClockOutPerDay: Int = 1,
) {
    /** Apakah flow perlu kamera (foto bukti atau selfie face-match). */
    val needsCamera: Boolean get() = requirePhoto || requireFaceMatch
}
