/*
 * Drives the attendance screen for clock-in and clock-out. It collects the view model's state and
 * keeps camera and location permission flags. When the loaded rule needs the camera, it binds a
 * front-camera preview together with an image-capture use case. It takes a picture whenever the
 * state marks a capture as awaited, and the result goes back to the view model through a callback.
 * A stateless content composable lays out everything from the state and callbacks, with the camera
 * area passed in as a slot so previews can use a static box instead of CameraX. PIN dialogs are
 * drawn over the content from the state's dialog field.
 */
package id.co.bravinix.sihuda.feature.attendance

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.view.PreviewView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import id.co.bravinix.sihuda.R
import id.co.bravinix.sihuda.core.designsystem.component.LoadingScreen
import id.co.bravinix.sihuda.core.designsystem.component.MessageCard
import id.co.bravinix.sihuda.core.designsystem.component.MessageTone
import id.co.bravinix.sihuda.core.designsystem.preview.PreviewCanvas
import id.co.bravinix.sihuda.core.designsystem.preview.ScreenPreviews
import id.co.bravinix.sihuda.core.media.awaitCameraProvider
import id.co.bravinix.sihuda.core.network.dto.AttendanceRowDto
import id.co.bravinix.sihuda.core.network.dto.AttendanceRuleDto

/**
 * Entry composable that wires the view model, permission launchers and CameraX objects into the
 * stateless content. The effects and launchers are registered before the loading check, so they
 * stay active while only the loading screen shows.
 */
@Composable
fun AttendanceScreen(
    onOpenHistory: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: AttendanceViewModel = hiltViewModel(),
) {
    // Collection only runs while the lifecycle is at least started, so state changes made in the
    // background appear when the screen resumes.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val rule = state.rule

    // Seeded once from the current grant status and kept across recompositions; after that, only
    // the launcher callbacks below change these flags.
    var hasCameraPermission by remember {
        mutableStateOf(context.isGranted(Manifest.permission.CAMERA))
    }
    var hasLocationPermission by remember {
        mutableStateOf(context.isGranted(Manifest.permission.ACCESS_FINE_LOCATION))
    }

    val cameraPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted -> hasCameraPermission = granted }

    // Asks for fine and coarse location together. Any single grant counts, so a coarse-only answer
    // still sets the flag to true. Advisories are refreshed whatever the user chose.
    val locationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { results ->
        hasLocationPermission = results.values.any { it }
        viewModel.refreshAdvisories()
    }

    // A single instance is kept across recompositions because the same object must be both bound
    // to the camera and used for takePicture in the capture effect.
    val imageCapture = remember {
        ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).build()
    }
    // Created once; the AndroidView factory returns this same view, and the bind effect hands its
    // surface provider to the Preview use case.
    val previewView = remember { PreviewView(context) }

    // Bind preview kamera beserta use case ImageCapture saat absen memerlukan kamera.
    val needCamera = rule?.needsCamera == true
    // Keyed on both flags, so the effect reruns when either changes. For example, granting camera
    // permission after the rule has loaded starts the binding without any other trigger.
    LaunchedEffect(needCamera, hasCameraPermission) {
        if (!needCamera || !hasCameraPermission) return@LaunchedEffect
        // If the provider cannot be obtained, the effect stops quietly: nothing is bound and no
        // error reaches the view model.
        val provider = runCatching { context.awaitCameraProvider() }.getOrNull() ?: return@LaunchedEffect
        val preview = Preview.Builder().build().apply {
            setSurfaceProvider(previewView.surfaceProvider)
        }
        runCatching {
            // Clears any earlier binding on this provider first, so a rerun of the effect does not
            // bind the same use cases a second time.
            provider.unbindAll()
            // Tied to the composition's lifecycle owner, so CameraX opens and closes the camera
            // with it. A binding failure is reported as a capture failure, with an empty message
            // if the exception has none.
            provider.bindToLifecycle(
                lifecycleOwner,
                CameraSelector.DEFAULT_FRONT_CAMERA,
                preview,
                imageCapture,
            )
        }.onFailure { error ->
            viewModel.onCaptureFailed(error.message.orEmpty())
        }
    }

    // Ambil foto saat state menandai awaitingCapture.
    LaunchedEffect(state.awaitingCapture) {
        // The effect restarts on every change of the flag, but only the switch to true takes a
        // picture. A second capture therefore needs the flag to drop back to false first.
        if (!state.awaitingCapture) return@LaunchedEffect
        // The callback runs on the main thread and reports the outcome to the view model, which is
        // expected to clear awaitingCapture.
        imageCapture.takePicture(ContextCompat.getMainExecutor(context), AttendanceCaptureCallback(viewModel))
    }

    // The early return also skips the dialogs below, so no PIN dialog shows while loading.
    if (state.loading) {
        LoadingScreen(modifier)
        return
    }

    // Real callbacks go into the stateless content. The camera slot is only invoked by the content
    // when the rule needs the camera.
    AttendanceContent(
        state = state,
        hasLocationPermission = hasLocationPermission,
        onRequestLocationPermission = {
            locationPermissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                ),
            )
        },
        onRetryLoad = viewModel::load,
        onDismissResult = viewModel::dismissResult,
        onClockIn = { viewModel.submit(ClockType.ClockIn) },
        onClockOut = { viewModel.submit(ClockType.ClockOut) },
        onOpenHistory = onOpenHistory,
        modifier = modifier,
        cameraSlot = {
            if (hasCameraPermission) {
                // The 3:4 frame matches the preview placeholder so both lay out the same height.
                Box(
                    modifier = Modifier.fillMaxWidth().aspectRatio(3f / 4f),
                    contentAlignment = Alignment.Center,
                ) {
                    AndroidView(
                        factory = { previewView },
                        modifier = Modifier.fillMaxSize(),
                    )
                }
                Spacer(Modifier.height(8.dp))
                Text(
                    text = stringResource(R.string.attendance_camera_hint),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            } else {
                // Without permission, the slot shows a prompt instead. A grant flips
                // hasCameraPermission, which restarts the bind effect.
                PermissionRequest(
                    message = stringResource(R.string.attendance_permission_camera),
                    onGrant = { cameraPermissionLauncher.launch(Manifest.permission.CAMERA) },
                )
            }
        },
    )

    // Both PIN dialogs share cancelDialog for dismissal and pass their own error and busy flags
    // through unchanged.
    when (val dialog = state.dialog) {
        is AttendanceDialog.EnterPin -> EnterPinDialog(
            error = dialog.error,
            busy = dialog.busy,
            onSubmit = viewModel::onPinEntered,
            onDismiss = viewModel::cancelDialog,
        )

        is AttendanceDialog.CreatePin -> CreatePinDialog(
            error = dialog.error,
            busy = dialog.busy,
            onSubmit = viewModel::onPinCreated,
            onDismiss = viewModel::cancelDialog,
        )

        // No dialog open, so nothing is drawn.
        null -> Unit
    }
}

/**
 * Stateless layout driven only by state and callbacks, which lets the previews render it without a
 * view model or camera.
 */
@Composable
private fun AttendanceContent(
    state: AttendanceUiState,
    hasLocationPermission: Boolean,
    onRequestLocationPermission: () -> Unit,
    onRetryLoad: () -> Unit,
    onDismissResult: () -> Unit,
    onClockIn: () -> Unit,
    onClockOut: () -> Unit,
    onOpenHistory: () -> Unit,
    modifier: Modifier = Modifier,
    cameraSlot: @Composable () -> Unit,
) {
    val rule = state.rule
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.attendance_title),
            style = MaterialTheme.typography.headlineSmall,
        )

        // A load error adds a card and a retry button, but the rest of the screen is still drawn
        // beneath them.
        if (state.loadError != null) {
            Spacer(Modifier.height(16.dp))
            MessageCard(state.loadError, tone = MessageTone.Error)
            Spacer(Modifier.height(8.dp))
            OutlinedButton(
                onClick = onRetryLoad,
                modifier = Modifier.fillMaxWidth(),
                content = { Text(stringResource(R.string.action_retry)) },
            )
        }

        Spacer(Modifier.height(16.dp))
        TodayCard(state)

        // The requirements card appears only once a rule has been loaded.
        rule?.let {
            Spacer(Modifier.height(12.dp))
            RequirementsCard(it)
        }

        // Each advisory string gets its own error card, in list order.
        state.advisories.forEach { advisory ->
            Spacer(Modifier.height(12.dp))
            MessageCard(advisory, tone = MessageTone.Error)
        }

        // A result message stays on screen until dismissed through the button below it.
        state.result?.let { result ->
            Spacer(Modifier.height(12.dp))
            MessageCard(result.text, tone = result.tone)
            TextButton(
                onClick = onDismissResult,
                content = { Text(stringResource(R.string.action_understood)) },
            )
        }

        // The location prompt needs a loaded rule that requires GPS and a missing permission; a
        // null rule never shows it.
        if (rule != null && rule.requireGps && !hasLocationPermission) {
            Spacer(Modifier.height(16.dp))
            PermissionRequest(
                message = stringResource(R.string.attendance_permission_location),
                onGrant = onRequestLocationPermission,
            )
        }

        // A null rule counts as not needing the camera, so the slot is hidden.
        if (rule?.needsCamera == true) {
            Spacer(Modifier.height(16.dp))
            cameraSlot()
        }

        // The progress row appears while the state names a busy step, and its label comes from
        // labelRes.
        state.busyStep?.let { step ->
            Spacer(Modifier.height(16.dp))
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    strokeWidth = 2.dp,
                )
                Text(
                    text = stringResource(step.labelRes()),
                    modifier = Modifier.padding(start = 12.dp),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }

        Spacer(Modifier.height(20.dp))
        // Enablement comes straight from the state's canClockIn and canClockOut; this layout does
        // not compute it.
        Button(
            onClick = onClockIn,
            modifier = Modifier.fillMaxWidth().height(52.dp),
            enabled = state.canClockIn,
            content = { Text(stringResource(R.string.attendance_clock_in)) },
        )
        Spacer(Modifier.height(10.dp))
        OutlinedButton(
            onClick = onClockOut,
            modifier = Modifier.fillMaxWidth().height(52.dp),
            enabled = state.canClockOut,
            content = { Text(stringResource(R.string.attendance_clock_out)) },
        )

        Spacer(Modifier.height(20.dp))
        TextButton(
            onClick = onOpenHistory,
            modifier = Modifier.fillMaxWidth(),
            content = { Text(stringResource(R.string.home_open_history)) },
        )
    }
}

/**
 * Shows today's clock-in and clock-out times, or the empty text when no row exists. It also shows
 * how many clock-outs have been used against the rule's daily limit, and the shift name or a
 * no-shift label.
 */
@Composable
private fun TodayCard(state: AttendanceUiState) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(18.dp)) {
            Text(
                text = stringResource(R.string.attendance_today_title),
                style = MaterialTheme.typography.titleMedium,
            )
            Spacer(Modifier.height(8.dp))
            val row = state.today?.row
            Text(
                text = if (row == null) {
                    stringResource(R.string.attendance_today_empty)
                } else {
                    // A missing clock-out comes out of timeOnly as "-", so a row with only a
                    // clock-in shows that time next to "-".
                    stringResource(
                        R.string.attendance_today_times,
                        timeOnly(row.clockIn),
                        timeOnly(row.clockOut),
                    )
                },
                style = MaterialTheme.typography.bodyMedium,
            )
            // A null today counts as zero. The usage line therefore appears only with a loaded
            // rule and at least one clock-out, for example "1 of maxClockOutPerDay".
            if (state.rule != null && (state.today?.clockOutCountToday ?: 0) > 0) {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = stringResource(
                        R.string.attendance_clock_out_used,
                        state.today?.clockOutCountToday ?: 0,
                        state.rule.maxClockOutPerDay,
                    ),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Spacer(Modifier.height(8.dp))
            Text(
                text = state.shiftName?.let { stringResource(R.string.attendance_shift_label, it) }
                    ?: stringResource(R.string.attendance_shift_none),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * Builds a list of labels for each required flag in a fixed order: GPS, photo, face, PIN. For
 * example, with only GPS and PIN required, the text joins the GPS label, ", " and the PIN label.
 */
@Composable
private fun RequirementsCard(rule: AttendanceRuleDto) {
    val parts = buildList {
        if (rule.requireGps) add(stringResource(R.string.attendance_need_gps))
        if (rule.requirePhoto) add(stringResource(R.string.attendance_need_photo))
        if (rule.requireFaceMatch) add(stringResource(R.string.attendance_need_face))
        if (rule.requirePin) add(stringResource(R.string.attendance_need_pin))
    }
    // With no requirement flags set, nothing is drawn, although the caller has already placed a
    // spacer.
    if (parts.isEmpty()) return
    Column {
        Text(
            text = stringResource(R.string.attendance_requirements, parts.joinToString(", ")),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        // The radius line needs GPS to be required and a non-null radius; the radius value is
        // passed straight into the string resource.
        if (rule.requireGps) {
            rule.gpsRadiusMeter?.let {
                Spacer(Modifier.height(2.dp))
                Text(
                    text = stringResource(R.string.attendance_radius, it),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

/**
 * Info card above a full-width grant button, spaced 8 dp apart, shared by the camera and location
 * prompts.
 */
@Composable
private fun PermissionRequest(message: String, onGrant: () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        MessageCard(message, tone = MessageTone.Info)
        Button(
            onClick = onGrant,
            modifier = Modifier.fillMaxWidth(),
            content = { Text(stringResource(R.string.attendance_permission_grant)) },
        )
    }
}

/**
 * Maps each busy step to its progress label. Because this when is used as a value, a new step must
 * get a case here.
 */
private fun BusyStep.labelRes(): Int = when (this) {
    BusyStep.Location -> R.string.attendance_step_location
    BusyStep.Capturing -> R.string.attendance_step_capturing
    BusyStep.Face -> R.string.attendance_step_face
    BusyStep.Compressing -> R.string.attendance_step_compressing
    BusyStep.Uploading -> R.string.attendance_step_uploading
    BusyStep.Refreshing -> R.string.attendance_step_refreshing
}

/** Mengekstrak HH:mm:ss dari cap waktu 'yyyy-MM-dd HH:mm:ss'. */
private fun timeOnly(value: String?): String =
    if (value != null && value.length >= 19) value.substring(11, 19) else "-"

/**
 * True only when the permission check returns PERMISSION_GRANTED for this context.
 */
private fun Context.isGranted(permission: String): Boolean =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

/**
 * Wraps the content in the preview canvas with no-op callbacks and the static camera box. Location
 * permission defaults to granted, so the prompt shows only in previews that pass false.
 */
@Composable
private fun AttendancePreviewHost(
    state: AttendanceUiState,
    hasLocationPermission: Boolean = true,
) {
    PreviewCanvas {
        AttendanceContent(
            state = state,
            hasLocationPermission = hasLocationPermission,
            onRequestLocationPermission = {},
            onRetryLoad = {},
            onDismissResult = {},
            onClockIn = {},
            onClockOut = {},
            onOpenHistory = {},
            cameraSlot = { CameraSlotPlaceholder() },
        )
    }
}

/** Slot kamera statis untuk preview (kamera nyata mengikat CameraX). */
@Composable
private fun CameraSlotPlaceholder() {
    // Same full width and 3:4 ratio as the real camera frame, so previews keep the real layout.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(3f / 4f)
            .background(MaterialTheme.colorScheme.surfaceVariant),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = "(pratinjau kamera)",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * Rule with GPS, photo and face match required and a 150-metre radius, so the requirements card
 * shows the radius line.
 */
private val previewFullRule = AttendanceRuleDto(
    requireGps = true,
    requirePhoto = true,
    requireFaceMatch = true,
    gpsRadiusMeter = 150,
)

/**
 * Rule without GPS that requires photo and PIN, used for the PIN path.
 */
private val previewPinRule = AttendanceRuleDto(
    requireGps = false,
    requirePhoto = true,
    requireFaceMatch = false,
    requirePin = true,
)

/**
 * No row yet, so the today card shows the empty text.
 */
@ScreenPreviews
@Composable
private fun AttendanceReadyPreview() = AttendancePreviewHost(
    AttendanceUiState(
        loading = false,
        rule = previewFullRule,
        today = TodayStatus(row = null, clockOutCountToday = 0),
        shiftName = "Shift Pagi",
    ),
)

/**
 * Only clockIn is set. The 19-character timestamp keeps its last eight characters, the time, and
 * clock-out shows "-".
 */
@ScreenPreviews
@Composable
private fun AttendanceClockedInPreview() = AttendancePreviewHost(
    AttendanceUiState(
        loading = false,
        rule = previewFullRule,
        today = TodayStatus(
            row = AttendanceRowDto(
                id = 1L, attendanceDate = "2026-08-27", clockIn = "2026-08-27 07:58:12",
                status = "present",
            ),
            clockOutCountToday = 0,
        ),
        shiftName = "Shift Pagi",
    ),
)

/**
 * The Face step draws the progress row with the face label.
 */
@ScreenPreviews
@Composable
private fun AttendanceBusyPreview() = AttendancePreviewHost(
    AttendanceUiState(
        loading = false,
        rule = previewFullRule,
        today = TodayStatus(row = null, clockOutCountToday = 0),
        shiftName = "Shift Pagi",
        busyStep = BusyStep.Face,
    ),
)

/**
 * The advisory and the result both render as error cards, and the result is followed by its
 * dismiss button.
 */
@ScreenPreviews
@Composable
private fun AttendanceMockRejectedPreview() = AttendancePreviewHost(
    AttendanceUiState(
        loading = false,
        rule = previewFullRule,
        today = TodayStatus(row = null, clockOutCountToday = 0),
        advisories = listOf(
            "Ada aplikasi yang bisa memalsukan lokasi terpasang di HP ini: Fake GPS Location. " +
                "Selama aplikasi itu aktif, absen Anda akan ditolak server. Matikan atau hapus lebih dulu.",
        ),
        result = ResultMessage(
            "Absen ditolak: perangkat Anda melaporkan lokasi palsu (mock location). " +
                "Matikan aplikasi pemalsu lokasi & opsi \"Lokasi tiruan\" di Opsi Pengembang, lalu coba lagi.",
            MessageTone.Error,
        ),
        shiftName = "Shift Pagi",
    ),
)

/**
 * Location permission is false, but this rule does not require GPS, so no location prompt appears.
 */
@ScreenPreviews
@Composable
private fun AttendancePinPathPreview() = AttendancePreviewHost(
    AttendanceUiState(
        loading = false,
        rule = previewPinRule,
        today = TodayStatus(row = null, clockOutCountToday = 0),
        shiftName = null,
    ),
    hasLocationPermission = false,
)

/**
 * The full rule requires GPS and permission is missing, so the location prompt is shown.
 */
@ScreenPreviews
@Composable
private fun AttendanceNoLocationPermissionPreview() = AttendancePreviewHost(
    AttendanceUiState(
        loading = false,
        rule = previewFullRule,
        today = TodayStatus(row = null, clockOutCountToday = 0),
    ),
    hasLocationPermission = false,
)

/**
 * With a null rule, the requirements card, the location prompt and the camera slot are all absent,
 * leaving the error card, the retry button, the today card and the buttons.
 */
@ScreenPreviews
@Composable
private fun AttendanceLoadErrorPreview() = AttendancePreviewHost(
    AttendanceUiState(
        loading = false,
        loadError = "Tidak dapat terhubung ke server. Periksa koneksi internet Anda.",
        rule = null,
    ),
)
