package id.co.bravinix.sihuda.feature.update

import java.io.File

data class UpdateUiState(
    /** izin "pasang dari sumber tak dikenal" sudah diberikan? */
    val canInstall: Boolean = true,
    val downloading: Boolean = false,
    /** fraksi unduhan, atau null. */
    val progress: Float? = null,
    val verifying: Boolean = false,
    /** berkas APK siap dipasang; dipakai installIntent(). */
    val readyFile: File? = null,
    /** pesan error (sudah ter-terjemah); null bila tidak ada. */
    val error: String? = null
) {
    /**
     * True during download or verification; start() returns early while this holds, so no second
     * download begins.
     */
    val busy: Boolean get() = downloading || verifying
}
