/*
 * Renders the signed-in home screen as one scrolling column: a greeting, then warning and option
 * cards that appear only when their parameters call for them, then fixed navigation buttons, a
 * pending-info card and logout. Every navigation and state change leaves through a callback, so
 * the caller owns the notice, biometric and update state. The only state held here is whether
 * notification permission is granted. It starts from a runtime check and is then updated only by
 * the permission launcher's result. BiometricCard picks its enable or disable layout from one
 * flag, and the two previews feed fixed sample data into HomeScreen.
 */
package id.co.bravinix.sihuda.feature.home

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import id.co.bravinix.sihuda.BuildConfig
import id.co.bravinix.sihuda.R
import id.co.bravinix.sihuda.core.common.toDisplayDateTime
import id.co.bravinix.sihuda.core.designsystem.component.MessageTone
import id.co.bravinix.sihuda.core.designsystem.component.MessageCard
import id.co.bravinix.sihuda.core.designsystem.component.PrimaryButton
import id.co.bravinix.sihuda.core.designsystem.preview.PreviewCanvas
import id.co.bravinix.sihuda.core.designsystem.preview.ScreenPreviews
import id.co.bravinix.sihuda.core.network.dto.AppVersionDto
import id.co.bravinix.sihuda.core.network.dto.UserDto

/**
 * Sample user shared by both previews. Its permissions include "ess.view", the key that HomeScreen
 * passes to user.has.
 */
private val previewUser = UserDto(
    12L,
    "budi",
    employeeName = "Budi Santoso",
    employeeNumber = "EMP-0012",
    permissions = listOf("ess.view", "ess.create"),
)

/**
 * Beranda: sapaan, peringatan, dan menu utama. Tombol Face-ID Spike hanya tampil pada build DEBUG.
 */
@Composable
fun HomeScreen(
    user: UserDto,
    modifier: Modifier = Modifier,
    expiresAt: String? = null,
    optionalUpdate: AppVersionDto? = null,
    clockSkewMinutes: Long? = null,
    notice: String? = null,
    biometricEnabled: Boolean = false,
    biometricAvailable: Boolean = false,
    onEnableBiometric: () -> Unit = {},
    onDisableBiometric: () -> Unit = {},
    onDismissNotice: () -> Unit = {},
    onLogout: () -> Unit = {},
    onOpenFaceSpike: () -> Unit = {},
    onOpenAttendance: () -> Unit = {},
    onOpenHistory: () -> Unit = {},
    onOpenRequests: () -> Unit = {},
    onOpenApproval: () -> Unit = {},
    onOpenPayslip: () -> Unit = {},
    onOpenInfo: () -> Unit = {},
    onOpenProfile: () -> Unit = {},
    onOpenUpdate: () -> Unit = {},
) {
    // The context is read here only for the initial permission check below.
    val context = LocalContext.current
    // API 33+ perlu izin runtime POST_NOTIFICATIONS; di bawahnya dianggap sudah diizinkan.
    var notificationGranted by remember {
        // This remember has no keys, so the check runs once while the screen stays composed; after
        // that only the launcher callback changes the value. For example, on API 32 the first
        // operand is true and the permission is never queried.
        mutableStateOf(
            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED,
        )
    }
    // The granted flag from the result is written straight into state, so a grant recomposes the
    // screen and removes the permission card, and a denial leaves the card in place.
    val notificationPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
    ) { granted -> notificationGranted = granted }
    val needsNotificationPermission = !notificationGranted
    // This is null below API 33. There notificationGranted starts true and the launcher is never
    // started, so the card that calls this cannot appear.
    val requestNotificationPermission: (() -> Unit)? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        { notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS) }
    } else {
        null
    }

    // verticalScroll comes before padding, so the padding sits inside the scrolling content and
    // scrolls with it rather than framing a fixed viewport.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.home_greeting, user.displayName),
            style = MaterialTheme.typography.headlineSmall,
        )
        // A null or blank employee number skips both the spacer and the text, so no gap is left
        // under the greeting.
        user.employeeNumber?.takeIf { it.isNotBlank() }?.let { employeeNumber ->
            Spacer(Modifier.height(4.dp))
            Text(
                text = stringResource(R.string.home_employee_number, employeeNumber),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // The dismiss button only reports the tap. The card stays visible until the caller passes
        // a null notice.
        if (notice != null) {
            Spacer(Modifier.height(20.dp))
            MessageCard(notice, tone = MessageTone.Info)
            TextButton(onClick = onDismissNotice) {
                Text(stringResource(R.string.action_understood))
            }
        }
        // The check is only for null, so a skew of 0 minutes still shows the error card. The value
        // is formatted into the string unchanged.
        if (clockSkewMinutes != null) {
            Spacer(Modifier.height(16.dp))
            MessageCard(
                stringResource(R.string.home_clock_skew, clockSkewMinutes),
                tone = MessageTone.Error,
            )
        }
        // This error card appears whenever user.has returns false for "ess.view". The menu buttons
        // below are still shown either way.
        if (!user.has("ess.view")) {
            Spacer(Modifier.height(16.dp))
            MessageCard(
                text = stringResource(R.string.home_no_ess_permission),
                tone = MessageTone.Error,
            )
        }
        // Only an optional update gets this banner, with its latestVersionName. The download
        // button hands control to onOpenUpdate.
        if (optionalUpdate != null) {
            Spacer(Modifier.height(16.dp))
            MessageCard(
                stringResource(R.string.update_optional_banner, optionalUpdate.latestVersionName),
                tone = MessageTone.Info,
            )
            TextButton(
                onClick = onOpenUpdate,
            ) { Text(stringResource(R.string.update_download)) }
        }
        // The card is driven only by the remembered grant state, so it stays until the launcher
        // reports a grant.
        if (needsNotificationPermission) {
            Spacer(Modifier.height(16.dp))
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(18.dp)) {
                    Text(
                        stringResource(R.string.notification_permission_title),
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Spacer(Modifier.height(6.dp))
                    Text(
                        stringResource(R.string.notification_permission_body),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    Spacer(Modifier.height(12.dp))
                    // The safe call means a tap does nothing when no launcher action exists.
                    OutlinedButton(
                        onClick = { requestNotificationPermission?.invoke() },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text(stringResource(R.string.notification_permission_grant)) }
                }
            }
        }
        // Nothing biometric is shown unless biometricAvailable is true, whatever biometricEnabled
        // says.
        if (biometricAvailable) {
            Spacer(Modifier.height(16.dp))
            BiometricCard(
                enabled = biometricEnabled,
                onEnable = onEnableBiometric,
                onDisable = onDisableBiometric,
            )
        }
        // The attendance action is the one PrimaryButton. The rest of the menu uses outlined
        // buttons with the same 10 dp gap.
        Spacer(Modifier.height(24.dp))
        PrimaryButton(
            text = stringResource(R.string.home_open_attendance),
            onClick = onOpenAttendance,
        )
        Spacer(Modifier.height(10.dp))
        OutlinedButton(
            onClick = onOpenHistory,
            modifier = Modifier.fillMaxWidth(),
        ) { Text(stringResource(R.string.home_open_history)) }
        Spacer(Modifier.height(10.dp))
        OutlinedButton(
            onClick = onOpenRequests,
            modifier = Modifier.fillMaxWidth(),
        ) { Text(stringResource(R.string.home_open_requests)) }
        Spacer(Modifier.height(10.dp))
        OutlinedButton(
            onClick = onOpenPayslip,
            modifier = Modifier.fillMaxWidth(),
        ) { Text(stringResource(R.string.home_open_payslip)) }
        Spacer(Modifier.height(10.dp))
        OutlinedButton(
            onClick = onOpenApproval,
            modifier = Modifier.fillMaxWidth(),
        ) { Text(stringResource(R.string.home_open_approval)) }
        Spacer(Modifier.height(10.dp))
        OutlinedButton(
            onClick = onOpenInfo,
            modifier = Modifier.fillMaxWidth(),
        ) { Text(stringResource(R.string.home_open_info)) }
        Spacer(Modifier.height(10.dp))
        OutlinedButton(
            onClick = onOpenProfile,
            modifier = Modifier.fillMaxWidth(),
        ) { Text(stringResource(R.string.home_open_profile)) }
        Spacer(Modifier.height(24.dp))
        Card(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.padding(20.dp)) {
                Text(
                    stringResource(R.string.home_pending_title),
                    style = MaterialTheme.typography.titleMedium,
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    stringResource(R.string.home_pending_body),
                    style = MaterialTheme.typography.bodyMedium,
                )
                // The nullable expiresAt goes to toDisplayDateTime, and the session-expiry line is
                // added only when that returns non-null.
                val displayExpiresAt = expiresAt.toDisplayDateTime()
                if (displayExpiresAt != null) {
                    Spacer(Modifier.height(12.dp))
                    Text(
                        text = stringResource(R.string.home_session_expires, displayExpiresAt),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
        // BuildConfig.DEBUG is a build-time constant, so release builds never show this button and
        // never call onOpenFaceSpike.
        if (BuildConfig.DEBUG) {
            Spacer(Modifier.height(24.dp))
            OutlinedButton(
                onClick = onOpenFaceSpike,
                modifier = Modifier.fillMaxWidth(),
            ) { Text(stringResource(R.string.home_face_spike)) }
        }
        Spacer(Modifier.height(32.dp))
        // Logout is last in the column, after a larger 32 dp gap.
        TextButton(
            onClick = onLogout,
            modifier = Modifier.fillMaxWidth(),
        ) { Text(stringResource(R.string.action_logout)) }
    }
}

/**
 * Shows one of two layouts chosen by enabled. When it is on, a status line and a disable button
 * appear; when it is off, a title, an explanation and a full-width enable button appear. The card
 * keeps no state, so the caller must flip enabled after onEnable or onDisable for the layout to
 * change.
 */
@Composable
private fun BiometricCard(
    enabled: Boolean,
    onEnable: () -> Unit,
    onDisable: () -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(18.dp)) {
            if (enabled) {
                Text(
                    stringResource(R.string.home_biometric_on),
                    style = MaterialTheme.typography.bodyMedium,
                )
                TextButton(
                    onClick = onDisable,
                    modifier = Modifier.padding(top = 4.dp),
                ) { Text(stringResource(R.string.home_biometric_disable)) }
            } else {
                Text(
                    stringResource(R.string.home_biometric_off_title),
                    style = MaterialTheme.typography.titleMedium,
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    stringResource(R.string.home_biometric_off_body),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Spacer(Modifier.height(12.dp))
                OutlinedButton(
                    onClick = onEnable,
                    modifier = Modifier.fillMaxWidth(),
                ) { Text(stringResource(R.string.home_biometric_enable)) }
            }
        }
    }
}

@ScreenPreviews
@Composable
private fun HomePreview() {
    // Uses only the sample user and defaults, so all optional cards stay hidden except the
    // notification card, which depends on the preview device's permission state.
    PreviewCanvas {
        HomeScreen(
            user = previewUser,
            onLogout = {},
        )
    }
}

@ScreenPreviews
@Composable
private fun HomeWithWarningsPreview() {
    PreviewCanvas {
        // Passes clockSkewMinutes = 5 to show the clock-skew error card, and passes an expiresAt
        // value to exercise the session-expiry path.
        HomeScreen(
            user = previewUser,
            expiresAt = "",
            clockSkewMinutes = 5,
            onLogout = {},
        )
    }
}
