/*
 * Runs one attendance clock-in or clock-out through a fixed sequence, with `_state` as the only
 * state the UI observes. The sequence is an optional PIN dialog, an optional location fix, an
 * optional camera capture with face descriptor extraction and JPEG compression, and then the
 * upload through the repository. `submit` starts an attempt and records its type in `pendingType`,
 * alongside the pending PIN and location that later steps read. Each step either calls the next
 * one or ends in `fail`, which clears the attempt. The PIN rejections reported by the server
 * instead reopen a dialog and keep the attempt's type. Device and location warnings are gathered
 * into advisory strings that are shown but never stop an attempt.
 */
package id.co.bravinix.sihuda.feature.attendance

import dagger.hilt.android.lifecycle.HiltViewModel
import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.qualifiers.ApplicationContext
import id.co.bravinix.sihuda.R
import id.co.bravinix.sihuda.core.common.ApiError
import id.co.bravinix.sihuda.core.common.ApiResult
import id.co.bravinix.sihuda.core.common.dataOrNull
import id.co.bravinix.sihuda.core.designsystem.component.MessageTone
import id.co.bravinix.sihuda.core.location.GnssSatelliteWatcher
import id.co.bravinix.sihuda.core.location.LocationCollector
import id.co.bravinix.sihuda.core.location.LocationSnapshot
import id.co.bravinix.sihuda.core.location.MockLocationScanner
import id.co.bravinix.sihuda.core.media.SelfieProcessor
import id.co.bravinix.sihuda.core.security.DeviceIntegrity
import id.co.bravinix.sihuda.core.time.ServerClock
import id.co.bravinix.sihuda.face.FaceApiBridge
import id.co.bravinix.sihuda.face.FaceExtractionResult
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Drives the clock-in / clock-out flow: PIN, location, selfie and upload.
 */
@HiltViewModel
class AttendanceViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val repository: AttendanceRepository,
    private val locationCollector: LocationCollector,
    private val satellites: GnssSatelliteWatcher,
    private val mockScanner: MockLocationScanner,
    private val deviceIntegrity: DeviceIntegrity,
    private val serverClock: ServerClock,
) : ViewModel() {
    /**
     * Holds every UI-visible field; each change goes through `update { copy(...) }`, so concurrent
     * coroutines never overwrite each other's unrelated fields.
     */
    private val _state = MutableStateFlow(AttendanceUiState())
    val state: StateFlow<AttendanceUiState> = _state.asStateFlow()

    /**
     * Created lazily by `bridge()` and replaced whenever its render process has gone; it is
     * destroyed in `onCleared`.
     */
    private var faceBridge: FaceApiBridge? = null

    // What the current attempt is for, carried across the PIN / camera steps.
    private var pendingType: ClockType? = null
    /**
     * Set only after a successful fix in `continueAfterPin`; it stays null when the rule does not
     * require GPS, so the payload and photo stamp then carry no coordinates.
     */
    private var pendingLocation: LocationSnapshot? = null
    private var pendingPin: String? = null

    /**
     * Satellite watching starts with the ViewModel and is stopped in `onCleared`, so satellite
     * counts are available whenever a location snapshot is taken.
     */
    init {
        satellites.start()
        load()
    }

    override fun onCleared() {
        satellites.stop()
        faceBridge?.destroy()
        faceBridge = null
    }

    /**
     * Fetches the rule first, because every other step reads `state.rule`; if the rule fails,
     * today and the shift are not fetched and `loadError` holds the rule error.
     */
    fun load() {
        viewModelScope.launch {
            _state.update { it.copy(loading = true, loadError = null) }
            when (val ruleResult = repository.rule()) {
                is ApiResult.Success -> {
                    _state.update { it.copy(loading = false, rule = ruleResult.data) }
                    // Warm the WebView while the user looks at the screen, so the
                    // first — camera-blocked — extraction is not also a cold start.
                    if (ruleResult.data.requireFaceMatch) warmUpFace()
                }
                is ApiResult.Failure -> {
                    _state.update { it.copy(loading = false, loadError = ruleResult.error.message) }
                    return@launch
                }
            }

            // These calls run one after the other. Only a failure of `today` sets `loadError`,
            // while a shift failure just leaves `shiftName` null.
            val todayResult = repository.today()
            val shiftResult = repository.activeShift()
            _state.update {
                it.copy(
                    loading = false,
                    today = todayResult.dataOrNull(),
                    shiftName = shiftResult.dataOrNull()?.shift?.name,
                    loadError = (todayResult as? ApiResult.Failure)?.error?.message,
                    advisories = buildAdvisories(),
                )
            }
        }
    }

    fun dismissResult() {
        _state.update { it.copy(result = null) }
    }

    // Rebuilds the advisories for the current pending location.
    fun refreshAdvisories() {
        _state.update { it.copy(advisories = buildAdvisories()) }
    }

    // Submission

    fun submit(type: ClockType) {
        // Nothing can start until `load` has stored a rule, and a second tap while busy is
        // ignored.
        val rule = _state.value.rule ?: return
        if (_state.value.busy) return

        // A new attempt always starts from a clean PIN and location, even if an earlier one was
        // left half-finished.
        pendingType = type
        pendingPin = null
        pendingLocation = null
        _state.update { it.copy(result = null) }

        // Whether the server already holds a PIN (`hasPin`) decides between asking for it and
        // creating it.
        if (rule.requirePin) {
            _state.update {
                it.copy(
                    dialog = if (rule.hasPin) {
                        AttendanceDialog.EnterPin()
                    } else {
                        AttendanceDialog.CreatePin()
                    },
                )
            }
        } else {
            continueAfterPin()
        }
    }

    /**
     * Clears only the type and PIN; `pendingLocation` is left as it is until the next `submit` or
     * `clearPending`.
     */
    fun cancelDialog() {
        pendingType = null
        pendingPin = null
        _state.update { it.copy(dialog = null) }
    }

    /**
     * The format is checked locally only; whether the PIN is correct is decided by the server
     * during `send`, which reopens this dialog on `pin_invalid`.
     */
    fun onPinEntered(pin: String) {
        if (!pin.isValidPin()) {
            _state.update {
                it.copy(
                    dialog = AttendanceDialog.EnterPin(
                        context.getString(R.string.attendance_pin_format),
                    ),
                )
            }
            return
        }
        pendingPin = pin
        _state.update { it.copy(dialog = null) }
        continueAfterPin()
    }

    /**
     * Format is checked before the match, so a malformed PIN shows the format message even when
     * both fields differ.
     */
    fun onPinCreated(pin: String, confirmPin: String) {
        if (!pin.isValidPin()) {
            _state.update {
                it.copy(
                    dialog = AttendanceDialog.CreatePin(
                        context.getString(R.string.attendance_pin_format),
                    ),
                )
            }
            return
        }
        if (pin != confirmPin) {
            _state.update {
                it.copy(
                    dialog = AttendanceDialog.CreatePin(
                        context.getString(R.string.attendance_pin_mismatch),
                    ),
                )
            }
            return
        }
        viewModelScope.launch {
            // The dialog stays open in a busy state during the request. A server failure replaces
            // it with a non-busy CreatePin showing the server message, so the user can retry.
            _state.update { it.copy(dialog = AttendanceDialog.CreatePin(busy = true)) }
            when (val created = repository.setPin(pin, confirmPin, currentPin = null)) {
                is ApiResult.Failure -> {
                    _state.update {
                        it.copy(dialog = AttendanceDialog.CreatePin(created.error.message))
                    }
                }
                is ApiResult.Success -> {
                    // Keep the new PIN in memory so the clock request does not
                    // prompt for it again.
                    pendingPin = pin
                    _state.update {
                        it.copy(
                            dialog = null,
                            rule = it.rule?.copy(hasPin = true),
                            result = ResultMessage(
                                context.getString(R.string.attendance_pin_created),
                                MessageTone.Info,
                            ),
                        )
                    }
                    // Creating the PIN continues the same attempt, since `pendingType` is still
                    // set from `submit`.
                    continueAfterPin()
                }
            }
        }
    }

    // Between PIN entry and the camera: the location check.

    private fun continueAfterPin() {
        // Runs after a PIN is accepted, or straight from `submit` when no PIN is required.
        val rule = _state.value.rule ?: return
        viewModelScope.launch {
            if (rule.requireGps) {
                _state.update { it.copy(busyStep = BusyStep.Location) }
                // Each check ends the attempt through `fail`, so a missing permission, disabled
                // location or empty fix all clear the pending data.
                if (!locationCollector.hasPermission()) {
                    fail(context.getString(R.string.attendance_permission_location))
                    return@launch
                }
                if (!locationCollector.isLocationEnabled()) {
                    fail(context.getString(R.string.attendance_location_off))
                    return@launch
                }
                val location = locationCollector.current()
                if (location == null) {
                    fail(context.getString(R.string.attendance_location_failed))
                    return@launch
                }
                pendingLocation = location
                // The snapshot carries divergence/satellite data not known when
                // the advisories were first built (at load), so rebuild them now.
                _state.update { it.copy(advisories = buildAdvisories(pendingLocation)) }
            }

            // With a camera required the flow pauses here; it resumes in `onPhotoCaptured` or ends
            // in `onCaptureFailed`.
            if (rule.needsCamera) {
                _state.update { it.copy(awaitingCapture = true, busyStep = BusyStep.Capturing) }
            } else {
                send(ClockPayload(pin = pendingPin, location = pendingLocation))
            }
        }
    }

    // Camera result

    fun onPhotoCaptured(bitmap: Bitmap) {
        // The bitmap is recycled on every path that reaches compression or face failure, so
        // callers must not reuse it after this call.
        val rule = _state.value.rule ?: return
        viewModelScope.launch {
            _state.update { it.copy(awaitingCapture = false, busyStep = BusyStep.Face) }

            // Face extraction runs before compression because compression stamps text onto the
            // image. The descriptor stays null when the rule does not require a face match.
            val descriptor = if (rule.requireFaceMatch) {
                val extraction = extractDescriptor(bitmap)
                if (extraction !is FaceExtractionResult.Success) {
                    // Recycle before bailing out, same as the terminal path below — otherwise
                    // every failed face-extraction leaks this bitmap's pixel buffer.
                    bitmap.recycle()
                    fail(faceFailureMessage(extraction as FaceExtractionResult.Failure))
                    return@launch
                }
                extraction.descriptor
            } else {
                null
            }

            _state.update { it.copy(busyStep = BusyStep.Compressing) }
            // Compression runs on the Default dispatcher. Any exception there turns into a null
            // JPEG and the attempt fails with the photo message. The size limit is in bytes, so
            // 200 KB becomes 204800, and a limit of 0 or less is raised to 1024.
            val jpeg = withContext(Dispatchers.Default) {
                runCatching {
                    SelfieProcessor.compress(
                        bitmap,
                        rule.selfieMaxSizeKb.coerceAtLeast(1) * 1024,
                        stampLines(rule.photoGeotag, pendingLocation),
                    )
                }.getOrNull()
            }
            bitmap.recycle()

            if (jpeg == null) {
                fail(context.getString(R.string.attendance_photo_failed))
                return@launch
            }

            // The camera may have been needed only for the face match, so the JPEG is dropped from
            // the payload unless `requirePhoto` is set.
            send(
                ClockPayload(
                    photoJpeg = if (rule.requirePhoto) jpeg else null,
                    faceDescriptor = descriptor,
                    pin = pendingPin,
                    location = pendingLocation,
                ),
            )
        }
    }

    /**
     * The camera's own message is wrapped in a localized template and ends the attempt like any
     * other failure.
     */
    fun onCaptureFailed(message: String) {
        fail(context.getString(R.string.attendance_camera_failed, message))
    }

    // Sending + state refresh

    private suspend fun send(payload: ClockPayload) {
        // Without a pending type there is nothing to upload, which happens when the attempt was
        // cleared or cancelled before this point.
        val type = pendingType ?: return
        _state.update { it.copy(busyStep = BusyStep.Uploading) }

        when (val result = repository.clock(type, payload)) {
            is ApiResult.Success -> {
                // Pending data is cleared as soon as the server accepts, before the refresh, so a
                // failed refresh cannot cause a resend with the old PIN or location.
                clearPending()
                _state.update {
                    it.copy(
                        busyStep = BusyStep.Refreshing,
                        result = ResultMessage(
                            result.message
                                ?: context.getString(R.string.attendance_title),
                            MessageTone.Info,
                        ),
                    )
                }
                // Re-sync "today" from the server; keep the previous value if
                // the refresh fails.
                val refreshed = repository.today()
                // `busyStep` goes back to null only after the refresh attempt, so the UI stays
                // busy until today is re-synced or kept.
                _state.update {
                    it.copy(busyStep = null, today = refreshed.dataOrNull() ?: it.today)
                }
            }
            is ApiResult.Failure -> handleClockFailure(result.error)
        }
    }

    /**
     * The two PIN reasons do not call `fail`, so `pendingType` survives. Confirming the reopened
     * dialog then redoes location and capture for the same clock type.
     */
    private fun handleClockFailure(error: ApiError) {
        when (error.reason) {
            // PIN problems re-open the PIN dialog with the server's message.
            REASON_PIN_NOT_SET -> {
                _state.update {
                    it.copy(
                        busyStep = null,
                        awaitingCapture = false,
                        dialog = AttendanceDialog.CreatePin(error.message),
                    )
                }
            }
            REASON_PIN_INVALID -> {
                _state.update {
                    it.copy(
                        busyStep = null,
                        awaitingCapture = false,
                        dialog = AttendanceDialog.EnterPin(error.message),
                    )
                }
            }
            else -> fail(error.message)
        }
    }

    // Every failure also drops the pending attempt, so no stale PIN or
    // location carries over to the next one.
    private fun fail(message: String) {
        // `clearPending` runs before the state update that shows the error.
        clearPending()
        _state.update {
            it.copy(
                busyStep = null,
                awaitingCapture = false,
                result = ResultMessage(message, MessageTone.Error),
            )
        }
    }

    /**
     * Shared by success and failure so the three pending fields are always reset together.
     */
    private fun clearPending() {
        pendingType = null
        pendingPin = null
        pendingLocation = null
    }

    // Face bridge

    // Called from load() when face match is required, so the first
    // extraction is not also a cold start.
    private fun warmUpFace() {
        // A failed warm-up is swallowed; the bridge is then created again lazily on the first real
        // extraction.
        viewModelScope.launch {
            runCatching { bridge().warmUp() }
        }
    }

    /**
     * The descriptor comes from the bridge, and any exception is turned into a Failure with code
     * EXTRACT_FAILED, which `faceFailureMessage` reports through its generic branch.
     */
    private suspend fun extractDescriptor(bitmap: Bitmap): FaceExtractionResult =
        runCatching { bridge().extractDescriptor(bitmap) }.getOrElse {
            // Any exception becomes an extraction failure.
            FaceExtractionResult.Failure("EXTRACT_FAILED", it.message)
        }

    /**
     * Reuses the live bridge. One whose render process has died is destroyed and replaced, so a
     * crashed WebView never serves a later extraction.
     */
    private fun bridge(): FaceApiBridge {
        val existing = faceBridge
        if (existing != null && !existing.renderProcessGone) return existing

        existing?.destroy()
        return FaceApiBridge(context).also { faceBridge = it }
    }

    /**
     * Only NO_FACE and RENDER_GONE have dedicated messages; every other code, including
     * EXTRACT_FAILED, is inserted into the generic face-failure text.
     */
    private fun faceFailureMessage(failure: FaceExtractionResult.Failure): String = when (failure.code) {
        "NO_FACE" -> context.getString(R.string.attendance_no_face)
        "RENDER_GONE" -> context.getString(R.string.attendance_face_render_gone)
        else -> context.getString(R.string.attendance_face_failed, failure.code)
    }

    // Text lines stamped onto the uploaded photo: time and, if enabled, the geotag.
    private fun stampLines(geotag: Boolean, location: LocationSnapshot?): List<String> = buildList {
        // The stamp uses the device's local time, not `serverClock`, formatted with `STAMP_TIME`.
        add(LocalDateTime.now().format(STAMP_TIME))
        if (geotag) {
            add(
                location?.let {
                    // Coordinates use six decimals and a US locale, so the separator is always a
                    // dot, e.g. latitude 1.5 and longitude 2.25 give "1.500000, 2.250000".
                    String.format(Locale.US, "%.6f, %.6f", it.latitude, it.longitude)
                } ?: "Lokasi GPS tidak tersedia",
            )
        }
    }

    // Informational warnings only; none of them blocks a clock-in.
    private fun buildAdvisories(location: LocationSnapshot? = pendingLocation): List<String> = buildList {
        // Any installed spoofing apps are listed by name, comma-separated, in a single advisory.
        val mockInstalled = mockScanner.installedSpoofApps()
        if (mockInstalled.isNotEmpty()) {
            add(
                context.getString(
                    R.string.attendance_advisory_mock_apps,
                    mockInstalled.joinToString(", "),
                ),
            )
        }
        // Emulator detection takes precedence, so at most one integrity advisory appears even when
        // several flags are set.
        val integrity = deviceIntegrity.check()
        if (integrity.emulator) {
            add(context.getString(R.string.attendance_advisory_emulator))
        } else if (integrity.rooted || integrity.debuggableBuild) {
            add(context.getString(R.string.attendance_advisory_integrity))
        }
        // The skew is only reported when `isSkewed` holds.
        val skewMinutes = serverClock.skewMinutes.takeIf { serverClock.isSkewed }
        if (skewMinutes != null) {
            add(context.getString(R.string.home_clock_skew, skewMinutes))
        }
        // The divergence is in metres and shown in kilometres. 12340 m exceeds the 5000 m
        // threshold and shows as "12.3", while exactly 5000 m shows nothing.
        if (location != null) {
            val divergence = location.networkDivergenceMeters?.takeIf { it > DIVERGENCE_WARNING_METERS }
            if (divergence != null) {
                add(
                    context.getString(
                        R.string.attendance_advisory_divergence,
                        String.format(Locale.US, "%.1f", divergence / 1000f),
                    ),
                )
            }
        }
        // Only exactly zero visible satellites triggers this advisory, and only when a location
        // snapshot exists.
        if (location != null && location.satellitesVisible == 0) {
            add(context.getString(R.string.attendance_advisory_no_satellites))
        }
    }

    /**
     * Accepts 4 to 6 characters that are all digits; `Char.isDigit` also accepts non-ASCII Unicode
     * digits.
     */
    private fun String.isValidPin(): Boolean = length in 4..6 && all { it.isDigit() }

    /**
     * The reason codes are compared with `ApiError.reason` in `handleClockFailure`, and the
     * threshold is compared with `networkDivergenceMeters` in `buildAdvisories`.
     */
    private companion object {
        /** Warn when the GPS fix is more than this many metres from the network fix. */
        const val DIVERGENCE_WARNING_METERS = 5_000f

        const val REASON_PIN_NOT_SET = "pin_not_set"
        const val REASON_PIN_INVALID = "pin_invalid"

        // Date/time line of the photo stamp.
        val STAMP_TIME: DateTimeFormatter =
            DateTimeFormatter.ofPattern("dd MMMM yyyy HH:mm:ss", Locale.forLanguageTag("id-ID"))
    }
}
