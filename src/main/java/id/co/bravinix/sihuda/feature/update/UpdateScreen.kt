/*
 * Renders the app-update prompt. UpdateScreen reads UpdateUiState from UpdateViewModel and turns
 * each user action into a remembered lambda that either calls the view model or starts an activity
 * from the current context. UpdateContent draws only from the info, forced flag and state it is
 * handed. Taps go to the view model, which publishes new state, and that state recomposes the
 * content. Install permission is re-read on every resume and after the settings button, so coming
 * back from system settings changes which branch is shown, and the previews push fixed states
 * through UpdateCanvas with no-op callbacks.
 */
package id.co.bravinix.sihuda.feature.update

import android.content.ActivityNotFoundException
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import id.co.bravinix.sihuda.R
import id.co.bravinix.sihuda.core.designsystem.component.BrandHeader
import id.co.bravinix.sihuda.core.designsystem.component.MessageCard
import id.co.bravinix.sihuda.core.designsystem.component.MessageTone
import id.co.bravinix.sihuda.core.designsystem.component.PrimaryButton
import id.co.bravinix.sihuda.core.designsystem.preview.PreviewCanvas
import id.co.bravinix.sihuda.core.designsystem.preview.ScreenPreviews
import id.co.bravinix.sihuda.core.network.dto.AppVersionDto

/**
 * Offers an app update, as a forced (`forced = true`) or optional (`forced = false`) screen.
 *
 * Depending on the state it shows:
 *  1) No install permission → the permission prompt + "Open Settings"; the Download button
 *     is hidden.
 *  2) Not downloaded → "Download" (with progress while downloading and verifying).
 *  3) Downloaded → "Install" (launches the system installer).
 *  4) A browser link to [AppVersionDto.downloadUrl] whenever the server gave one.
 *
 * [onDismiss] is nullable on purpose: a null callback hides the "Later" button, which is also
 * hidden when [forced] is true.
 */
@Composable
fun UpdateScreen(
    info: AppVersionDto,
    forced: Boolean,
    modifier: Modifier = Modifier,
    onDismiss: (() -> Unit)? = null,
    viewModel: UpdateViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so
    // updates made while the screen is in the background are picked up when it returns.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // The callbacks are remembered, so the buttons get the same lambda across recompositions until
    // one of the keys changes.
    // Back from the settings screen, the permission may have changed.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { viewModel.refreshInstallPermission() }
    // The inner braces make the remembered value a lambda instead of running the block now. Keying
    // on context and viewModel means a new context or view model gets a fresh callback rather than
    // a stale captured one.
    val onGrantInstallPermission = remember(context, viewModel) {
        {
            // Starting the settings screen may fail; the permission is re-checked either way.
            runCatching { context.startActivity(viewModel.settingsIntent()) }
            // This refresh runs right after the settings screen is launched, before the user can
            // act there, so a newly granted permission is caught by the ON_RESUME refresh instead.
            viewModel.refreshInstallPermission()
        }
    }
    // Keying on info as well means a new version record starts a download of its own APK, not of
    // one captured earlier.
    val onDownload = remember(viewModel, info) {
        { viewModel.start(info) }
    }
    val onInstall = remember(viewModel, context) {
        {
            // No intent means there is nothing to install.
            val intent = viewModel.installIntent()
            // Any exception from starting the installer is caught and dropped here, and no error
            // state is set.
            if (intent != null) runCatching { context.startActivity(intent) }
        }
    }
    val onOpenBrowser = remember(context, viewModel, info) {
        {
            // Only a missing activity to open the link is handled here: it shows as the error.
            val result = runCatching {
                // browserIntent receives downloadUrl, the same field whose blankness decides in
                // UpdateContent whether the button that triggers this lambda appears at all.
                context.startActivity(viewModel.browserIntent(info.downloadUrl))
            }
            // Other exceptions are also caught by runCatching, but they leave the state unchanged
            // and show nothing.
            if (result.exceptionOrNull() is ActivityNotFoundException) {
                viewModel.browserMissing()
            }
        }
    }

    // onDismissError is passed as a function reference, not a remembered lambda, so it is built
    // again on each recomposition.
    UpdateContent(
        info = info,
        forced = forced,
        state = state,
        onGrantInstallPermission = onGrantInstallPermission,
        onDownload = onDownload,
        onInstall = onInstall,
        onOpenBrowser = onOpenBrowser,
        onDismissError = viewModel::dismissError,
        onDismiss = onDismiss,
        modifier = modifier,
    )
}

/**
 * Stateless, so the previews can render each state without a view model.
 */
@Composable
private fun UpdateContent(
    info: AppVersionDto,
    forced: Boolean,
    state: UpdateUiState,
    onGrantInstallPermission: () -> Unit,
    onDownload: () -> Unit,
    onInstall: () -> Unit,
    onOpenBrowser: () -> Unit,
    onDismissError: () -> Unit,
    onDismiss: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    // verticalScroll is applied before padding, so the padding scrolls with the content.
    // Arrangement.Center only centres the column when the content is shorter than the screen.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 28.dp, vertical = 40.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BrandHeader(width = 110.dp)
        Spacer(Modifier.height(28.dp))

        Text(
            text = stringResource(
                if (forced) R.string.update_forced_title else R.string.update_optional_title,
            ),
            style = MaterialTheme.typography.headlineSmall,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(10.dp))
        // The latest version name fills the placeholder in both the forced and the optional
        // message.
        Text(
            text = stringResource(
                if (forced) R.string.update_forced_message else R.string.update_optional_message,
                info.latestVersionName,
            ),
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
        )
        // takeIf drops blank notes, so null, empty and whitespace-only notes all skip both the
        // spacer and the text.
        info.releaseNotes?.takeIf { it.isNotBlank() }?.let { notes ->
            Spacer(Modifier.height(16.dp))
            Text(
                text = notes,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
            )
        }

        // The error card stays until onDismissError clears it in the view model. It appears
        // whatever branch the permission and download controls below are in.
        state.error?.let { message ->
            Spacer(Modifier.height(20.dp))
            MessageCard(text = message, tone = MessageTone.Error)
            TextButton(onClick = onDismissError) { Text(text = stringResource(R.string.action_understood)) }
        }

        // The permission branch takes priority over every download state: with canInstall false,
        // none of Install, progress or Download is shown, even if a file is ready.
        if (!state.canInstall) {
            Spacer(Modifier.height(20.dp))
            MessageCard(
                text = stringResource(R.string.update_needs_install_permission),
                tone = MessageTone.Info,
            )
            Spacer(Modifier.height(12.dp))
            PrimaryButton(
                text = stringResource(R.string.update_open_settings),
                onClick = onGrantInstallPermission,
            )
        } else {
            Spacer(Modifier.height(28.dp))
            when {
                // The order of these cases matters. A ready file shows Install even if busy is
                // still set. While busy, progress replaces the Download button, so a second
                // download cannot be started from here.
                state.readyFile != null -> PrimaryButton(
                    text = stringResource(R.string.update_install),
                    onClick = onInstall,
                )
                state.busy -> DownloadProgress(state)
                else -> PrimaryButton(
                    text = stringResource(R.string.update_download),
                    onClick = onDownload,
                    // Disabled without an APK link; the browser link below may still be shown.
                    enabled = info.apkUrl.isNotBlank(),
                )
            }
        }

        // Shown whenever the server gave a downloadUrl.
        if (info.downloadUrl.isNotBlank()) {
            Spacer(Modifier.height(8.dp))
            OutlinedButton(onClick = onOpenBrowser, modifier = Modifier.fillMaxWidth()) {
                Text(text = stringResource(R.string.update_open_download))
            }
        }

        // The network note is shown in every state, forced or optional.
        Spacer(Modifier.height(20.dp))
        Text(
            text = stringResource(R.string.update_office_network_note),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
        )

        // Both checks are needed: a forced screen hides Later even when a callback is supplied,
        // and an optional screen hides it when the callback is null.
        if (!forced && onDismiss != null) {
            Spacer(Modifier.height(8.dp))
            TextButton(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) {
                Text(text = stringResource(R.string.update_later))
            }
        }
    }
}

/**
 * Only reached from the busy case above. verifying is checked first, so a state that is both
 * verifying and carrying a progress value shows the spinner, not the bar.
 */
@Composable
private fun DownloadProgress(state: UpdateUiState) {
    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        if (state.verifying) {
            // Indeterminate while the downloaded file is checked.
            CircularProgressIndicator(modifier = Modifier.height(24.dp), strokeWidth = 2.dp)
            Spacer(Modifier.height(12.dp))
            Text(
                text = stringResource(R.string.update_verifying),
                style = MaterialTheme.typography.bodyMedium,
            )
        } else {
            val progress = state.progress
            // Without a known progress the bar is indeterminate.
            if (progress == null) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            } else {
                // progress here is a local val already checked for null, so the lambda captures a
                // non-null Float.
                LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth())
            }
            Spacer(Modifier.height(12.dp))
            // toInt truncates rather than rounds: a progress of 0.5f reads 50, and 0.999f reads
            // 99. With null progress the text reads 0 while the bar animates without a value.
            Text(
                text = stringResource(R.string.update_downloading, ((progress ?: 0f) * 100).toInt()),
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

// region Previews

private val previewInfo = AppVersionDto(
    latestVersionCode = 3,
    latestVersionName = "1.1.0",
    minSupportedVersionCode = 3,
    downloadUrl = "https://downloads.example/",
    apkUrl = "https://downloads.example/update-1.1.0.apk",
    apkSha256 = "9f2c1a...",
    releaseNotes = "Perbaikan absen di HP tanpa Play Services, dan stempel koordinat pada foto selfie.",
)

/**
 * A false dismissable passes null for onDismiss, which hides Later whatever the forced flag is.
 */
@Composable
private fun UpdateCanvas(state: UpdateUiState, forced: Boolean, dismissable: Boolean = true) {
    PreviewCanvas {
        UpdateContent(
            info = previewInfo,
            forced = forced,
            state = state,
            onGrantInstallPermission = {},
            onDownload = {},
            onInstall = {},
            onOpenBrowser = {},
            onDismissError = {},
            onDismiss = if (dismissable) ({}) else null,
        )
    }
}

/**
 * A forced screen with dismissable false, so Later is absent for both reasons.
 */
@ScreenPreviews
@Composable
private fun UpdateForcedPreview() = UpdateCanvas(state = UpdateUiState(), forced = true, dismissable = false)

@ScreenPreviews
@Composable
private fun UpdateOptionalPreview() = UpdateCanvas(state = UpdateUiState(), forced = false)

/**
 * canInstall = false sends the content into the permission branch, showing the Open Settings
 * button instead of any download control.
 */
@ScreenPreviews
@Composable
private fun UpdateNeedsPermissionPreview() =
    UpdateCanvas(state = UpdateUiState(canInstall = false), forced = true, dismissable = false)

/**
 * downloading with a known progress of 0.42f draws a determinate bar at 42 percent.
 */
@ScreenPreviews
@Composable
private fun UpdateDownloadingPreview() =
    UpdateCanvas(state = UpdateUiState(downloading = true, progress = 0.42f), forced = true, dismissable = false)

/**
 * The error text goes straight into the error card, so this preview shows the card and its dismiss
 * button above the remaining controls.
 */
@ScreenPreviews
@Composable
private fun UpdateChecksumFailedPreview() = UpdateCanvas(
    state = UpdateUiState(
        error = "Berkas yang diunduh tidak utuh (sidik jarinya tidak cocok) dan sudah dibuang. " +
            "Coba unduh lagi di jaringan kantor; kalau tetap gagal, laporkan ke admin.",
    ),
    forced = true,
    dismissable = false,
)

// endregion
