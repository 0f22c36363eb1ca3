package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The server's version policy (app/version): an installed version code below
 * [minSupportedVersionCode] must update, one below [latestVersionCode] may. [apkUrl] is the
 * direct APK download checked against [apkSha256]; [downloadUrl] is the page for a browser.
 */
@Serializable
data class AppVersionDto(
    @SerialName("latest_version_code") val latestVersionCode: Int = 0,
    @SerialName("latest_version_name") val latestVersionName: String = "",
    @SerialName("min_supported_version_code") val minSupportedVersionCode: Int = 0,
    @SerialName("download_url") val downloadUrl: String = "",
    @SerialName("apk_url") val apkUrl: String = "",
    @SerialName("apk_sha256") val apkSha256: String = "",
    @SerialName("release_notes") val releaseNotes: String? = null,
    /** The server's clock (ISO-8601 with offset), for the clock-skew check. */
    @SerialName("server_time") val serverTime: String? = null,
)
