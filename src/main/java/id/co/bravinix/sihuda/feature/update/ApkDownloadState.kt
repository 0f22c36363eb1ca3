/*
 * Models an APK update download: verifying, progress, a ready file, or a typed failure.
 */
package id.co.bravinix.sihuda.feature.update

import java.io.File

/** State unduh update APK. */
sealed interface ApkDownloadState {
    data object Verifying : ApkDownloadState
    data class Downloading(val downloadedBytes: Long, val totalBytes: Long) : ApkDownloadState {
        /**
         * This is null when the total size is unknown or zero. For example, 250 of 1000 bytes
         * gives 0.25.
         */
        val fraction: Float? get() = if (totalBytes > 0) (downloadedBytes.toFloat() / totalBytes) else null
    }
    data class Ready(val file: File) : ApkDownloadState
    data class Failed(val reason: FailureReason, val detail: String? = null) : ApkDownloadState

    enum class FailureReason { DOWNLOAD, CHECKSUM, NO_DIRECT_URL }
}
