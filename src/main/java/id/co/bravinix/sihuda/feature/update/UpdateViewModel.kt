/*
 * Turns ApkUpdateManager's download flow into one UpdateUiState stream for the update screen.
 * start launches a single job that maps each ApkDownloadState onto the busy flags, the progress,
 * the ready file or a translated error. installIntent works only once a ready file exists, and
 * canInstall is re-read only through refreshInstallPermission.
 */
package id.co.bravinix.sihuda.feature.update

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import id.co.bravinix.sihuda.R
import id.co.bravinix.sihuda.core.network.dto.AppVersionDto
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel untuk layar update. Mengoordinasikan ApkUpdateManager: unduh, verifikasi, dan niat
 * pemasangan.
 */
@HiltViewModel
class UpdateViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val manager: ApkUpdateManager
) : ViewModel() {

    /**
     * canInstall is read from the manager once here, at construction.
     */
    private val _state = MutableStateFlow(UpdateUiState(canInstall = manager.canInstallPackages()))
    val state: StateFlow<UpdateUiState> = _state.asStateFlow()

    private var downloadJob: Job? = null

    /** Sinkronkan ulang status izin pemasangan. */
    fun refreshInstallPermission() {
        _state.update { it.copy(canInstall = manager.canInstallPackages()) }
    }

    fun start(info: AppVersionDto) {
        // While downloading or verifying, start is ignored, so two downloads never run at once;
        // after Ready or Failed, both flags are false and a retry is allowed.
        if (_state.value.busy) return
        // Cancels any earlier job so its emissions cannot overwrite this attempt's state.
        downloadJob?.cancel()
        // Clears the previous ready file and error, and progress stays null until the first
        // Downloading emission.
        _state.update { it.copy(downloading = true, progress = null, error = null, readyFile = null) }

        downloadJob = viewModelScope.launch {
            manager.download(
                url = info.apkUrl,
                sha256 = info.apkSha256,
                versionName = info.latestVersionName.ifBlank { "terbaru" }
            ).collectLatest { downloadState ->
                when (downloadState) {
                    is ApkDownloadState.Downloading ->
                        _state.update { it.copy(downloading = true, progress = downloadState.fraction, verifying = false) }
                    // busy stays true across this switch from downloading to verifying, so start
                    // keeps ignoring taps.
                    ApkDownloadState.Verifying ->
                        _state.update { it.copy(verifying = true, downloading = false, progress = null) }
                    is ApkDownloadState.Ready ->
                        _state.update { it.copy(readyFile = downloadState.file, downloading = false, verifying = false) }
                    is ApkDownloadState.Failed ->
                        _state.update {
                            // Clearing both flags drops busy and allows a retry, while readyFile
                            // is left untouched.
                            it.copy(
                                downloading = false,
                                verifying = false,
                                error = context.messageFor(downloadState)
                            )
                        }
                }
            }
        }
    }

    fun dismissError() = _state.update { it.copy(error = null) }

    /**
     * Reuses the error slot, so dismissError clears this message too.
     */
    fun browserMissing() = _state.update { it.copy(error = context.getString(R.string.update_no_browser)) }

    /** Niat pemasangan untuk APK yang sudah siap, atau null bila belum ada. */
    fun installIntent(): Intent? = _state.value.readyFile?.let(manager::installIntent)

    fun settingsIntent(): Intent = manager.unknownSourcesSettingsIntent()
    fun browserIntent(downloadUrl: String): Intent = manager.browserIntent(downloadUrl)

    /**
     * The when has no else branch, so a new FailureReason value will not compile until it gets a
     * message.
     */
    private fun Context.messageFor(failure: ApkDownloadState.Failed): String = when (failure.reason) {
        ApkDownloadState.FailureReason.DOWNLOAD -> getString(R.string.update_download_failed)
        ApkDownloadState.FailureReason.CHECKSUM -> getString(R.string.update_checksum_failed)
        ApkDownloadState.FailureReason.NO_DIRECT_URL -> getString(R.string.update_no_direct_url)
    }
}
