/*
 * Renders the employee profile screen: ProfileScreen collects the view model's state and hands it,
 * together with callbacks bound to view-model methods, to the stateless ProfileContent.
 * ProfileContent stacks the loading, error, result, profile, PIN and session sections in one
 * scrolling column, and each section appears or hides according to the nullability or flags of
 * that state. The PIN dialog sits outside the column and exists exactly while state.pinForm is
 * non-null. Its edits travel back as transformation lambdas over PinForm instead of finished
 * values. The previews call ProfileContent with fixed states, so no view model is needed to render
 * them.
 */
package id.co.bravinix.sihuda.feature.ess

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import id.co.bravinix.sihuda.R
import id.co.bravinix.sihuda.core.designsystem.component.MessageCard
import id.co.bravinix.sihuda.core.designsystem.component.MessageTone
import id.co.bravinix.sihuda.core.designsystem.component.SihudaTextField
import id.co.bravinix.sihuda.core.designsystem.preview.PreviewCanvas
import id.co.bravinix.sihuda.core.designsystem.preview.ScreenPreviews
import id.co.bravinix.sihuda.core.network.dto.EmployeeProfileDto
import id.co.bravinix.sihuda.core.network.dto.UserSessionDto

/** Employee profile with PIN settings and active sessions. */
@Composable
fun ProfileScreen(
    onChangePassword: () -> Unit,
    onOpenDiagnostics: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ProfileViewModel = hiltViewModel(),
) {
    // Collection follows the lifecycle, so state only flows while the screen is at least started,
    // and every new emission recomposes everything below.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Method references forward user actions straight to the view model, which keeps
    // ProfileContent independent of it and lets the previews pass empty lambdas.
    ProfileContent(
        state = state,
        onRetry = viewModel::load,
        onDismissResult = viewModel::dismissResult,
        onOpenPinForm = viewModel::openPinForm,
        onChangePassword = onChangePassword,
        onOpenDiagnostics = onOpenDiagnostics,
        onRevokeSession = viewModel::revokeSession,
        onEndOtherSessions = viewModel::endOtherSessions,
        modifier = modifier,
    )
    // The dialog is a sibling of the content rather than part of the scroll column. Its fields
    // show the values from form, so a keystroke is only visible after updatePinForm produces a new
    // pinForm in the next state.
    state.pinForm?.let { form ->
        PinFormDialog(
            form = form,
            onChange = viewModel::updatePinForm,
            onSubmit = viewModel::submitPin,
            onDismiss = viewModel::closePinForm,
        )
    }
}

/**
 * Stateless body of the screen. The PIN and sessions cards are emitted whatever the state holds,
 * while the error, result and profile blocks depend on their fields being non-null.
 */
@Composable
internal fun ProfileContent(
    state: ProfileUiState,
    onRetry: () -> Unit,
    onDismissResult: () -> Unit,
    onOpenPinForm: () -> Unit,
    onChangePassword: () -> Unit,
    onOpenDiagnostics: () -> Unit,
    onRevokeSession: (Long) -> Unit,
    onEndOtherSessions: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The modifier order matters: verticalScroll comes before padding, so the 20/24 dp padding
    // scrolls together with the content instead of framing a fixed viewport.
    Column(
        modifier =
            modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.profile_title),
            style = MaterialTheme.typography.headlineSmall,
        )
        // Loading does not exclude the other blocks, so the progress bar can sit above an error or
        // an already loaded profile.
        if (state.loading) {
            Spacer(Modifier.height(12.dp))
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        }
        // The retry button calls onRetry, which ProfileScreen binds to viewModel.load.
        state.error?.let { error ->
            Spacer(Modifier.height(16.dp))
            MessageCard(text = error, tone = MessageTone.Error)
            Spacer(Modifier.height(8.dp))
            OutlinedButton(onClick = onRetry, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.action_retry))
            }
        }
        // The result message supplies its own tone, so one card can render either success or
        // failure, and the button hands dismissal to onDismissResult.
        state.result?.let { result ->
            Spacer(Modifier.height(16.dp))
            MessageCard(text = result.text, tone = result.tone)
            TextButton(onClick = onDismissResult) {
                Text(stringResource(R.string.action_understood))
            }
        }

        // With no profile, the name, number and both detail cards are skipped entirely, leaving
        // only the title, any messages, and the PIN and session cards.
        state.profile?.let { profile ->
            Spacer(Modifier.height(16.dp))
            Text(
                text = profile.fullName,
                style = MaterialTheme.typography.titleLarge,
            )
            // The employee number line is omitted when the number is null.
            profile.employeeNumber?.let { number ->
                Text(
                    text = stringResource(R.string.home_employee_number, number),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }

            Spacer(Modifier.height(20.dp))
            // Every Field hides itself when its value is null, blank or "-", so missing data
            // leaves no empty rows. A card whose values are all missing shows only its title.
            SectionCard(title = stringResource(R.string.profile_section_employment)) {
                Field(R.string.label_company, profile.companyName)
                Field(R.string.label_department, profile.departmentName)
                Field(R.string.label_division, profile.divisionName)
                Field(R.string.label_position, profile.positionName)
                Field(R.string.label_grade, profile.gradeName)
                Field(R.string.label_employment_status, profile.employmentStatusName)
                Field(R.string.label_shift, profile.shiftName)
                Field(R.string.label_approver, profile.approverName)
                Field(R.string.label_join_date, profile.joinDate.toShortDate())
            }

            Spacer(Modifier.height(16.dp))
            SectionCard(title = stringResource(R.string.profile_section_personal)) {
                // Joins birth place and formatted birth date with a comma. If only one is present,
                // it appears alone without a comma. If both are missing, the empty result is
                // dropped by Field.
                val ttl = listOfNotNull(profile.birthPlace, profile.birthDate?.toShortDate())
                    .joinToString(", ")
                Field(R.string.label_birth, ttl)
                Field(R.string.label_gender, profile.gender)
                Field(R.string.label_marital, profile.maritalStatusName)
                Field(R.string.label_religion, profile.religionName)
                Field(R.string.label_phone, profile.phone)
                Field(R.string.label_email, profile.email)
                Field(R.string.label_address, profile.address)
            }
        }

        Spacer(Modifier.height(16.dp))
        // Both the status text and the button label switch on hasPin, so the same button creates a
        // PIN or changes an existing one.
        SectionCard(title = stringResource(R.string.profile_section_pin)) {
            Text(
                text = stringResource(
                    if (state.hasPin) R.string.profile_pin_set else R.string.profile_pin_unset,
                ),
                style = MaterialTheme.typography.bodyMedium,
            )
            // Padding is applied after fillMaxWidth, which adds an 8 dp gap above each button
            // without narrowing it.
            OutlinedButton(onClick = onOpenPinForm, modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
                Text(
                    stringResource(
                        if (state.hasPin) R.string.profile_pin_change else R.string.profile_pin_create,
                    ),
                )
            }
            OutlinedButton(onClick = onChangePassword, modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
                Text(stringResource(R.string.profile_change_password))
            }
            OutlinedButton(onClick = onOpenDiagnostics, modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
                Text(stringResource(R.string.profile_diagnostics))
            }
        }

        Spacer(Modifier.height(16.dp))
        SectionCard(title = stringResource(R.string.profile_section_sessions)) {
            // An empty session list shows a hint instead of rows, so the end-others button cannot
            // appear in that case.
            if (state.sessions.isEmpty()) {
                Text(
                    text = stringResource(R.string.profile_sessions_empty),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            } else {
                // Each row's revoke lambda captures its own session.id, so a click reports exactly
                // the session that was pressed.
                state.sessions.forEach { session ->
                    SessionRow(session, onRevoke = { onRevokeSession(session.id) })
                }
                // The button appears only when at least one session is not the current one. With
                // the preview data, one of the two sessions is not current, the count is 1, and
                // the button shows.
                if (state.sessions.count { !it.isCurrent } > 0) {
                    OutlinedButton(onClick = onEndOtherSessions, modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) {
                        Text(stringResource(R.string.profile_session_end_others))
                    }
                }
            }
        }
    }
}

/**
 * One session entry: a device label with either a current badge or a revoke button, a metadata
 * line underneath, and a divider.
 */
@Composable
private fun SessionRow(
    session: UserSessionDto,
    onRevoke: () -> Unit,
) {
    Column(modifier = Modifier.padding(vertical = 8.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // The label falls back in order: a non-blank device name, then the first 40 characters
            // of the user agent, then the IP address, then "-". Only the device name is checked
            // for blankness, so a blank user agent is still chosen over the IP.
            val device =
                session.deviceName?.takeIf { it.isNotBlank() }
                    ?: session.userAgent?.take(40)
                    ?: session.ipAddress
                    ?: "-"
            // The label takes 65% of the row width, leaving the rest for the badge or the revoke
            // button on the right.
            Text(
                text = device,
                modifier = Modifier.fillMaxWidth(0.65f),
                style = MaterialTheme.typography.bodyMedium,
            )
            // The current session gets a label instead of a revoke button, so this row cannot end
            // the session in use.
            if (session.isCurrent) {
                Text(
                    text = stringResource(R.string.profile_session_current),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelMedium,
                )
            } else {
                TextButton(onClick = onRevoke) {
                    Text(stringResource(R.string.profile_session_revoke))
                }
            }
        }
        // Missing parts are dropped before joining. The IP can appear twice when it also served as
        // the device label.
        val meta = listOfNotNull(session.client, session.ipAddress, session.lastActivity?.toShortDate())
        Text(
            text = meta.joinToString("  ·  "),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall,
        )
    }
    // The divider follows every row, including the last one in the card.
    HorizontalDivider()
}

/**
 * A full-width card with a titled column and 18 dp inner padding, shared by all four sections.
 */
@Composable
private fun SectionCard(
    title: String,
    content: @Composable () -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(18.dp)) {
            Text(text = title, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(8.dp))
            content()
        }
    }
}

@Composable
private fun Field(
    labelRes: Int,
    value: String?,
) {
    // Returns before emitting anything, which lets callers pass raw nullable values without
    // checking them.
    if (value.isNullOrBlank() || value == "-") return
    Row(
        modifier = Modifier.padding(vertical = 3.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = stringResource(labelRes),
            modifier = Modifier.fillMaxWidth(0.42f),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        Text(text = value, style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * Every edit is sent as a function from the current PinForm to an updated copy, and each field
 * copies only its own property.
 */
@Composable
private fun PinFormDialog(
    form: PinForm,
    onChange: ((PinForm) -> PinForm) -> Unit,
    onSubmit: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Visibility is local state shared by all three fields, so one toggle reveals or hides every
    // PIN at once. Because of remember, it resets to hidden whenever the dialog leaves
    // composition.
    var visible by remember { mutableStateOf(false) }
    // While form.busy is true, a tap outside or a back press is ignored and both buttons are
    // disabled, so a pending submit cannot be interrupted.
    AlertDialog(
        onDismissRequest = { if (!form.busy) onDismiss() },
        title = { Text(stringResource(if (form.requiresCurrent) R.string.profile_pin_change else R.string.attendance_pin_create_title)) },
        text = {
            Column {
                // Errors from the form appear inside the dialog, above the fields, instead of in
                // the screen's error card.
                form.error?.let {
                    MessageCard(text = it, tone = MessageTone.Error)
                    Spacer(Modifier.height(12.dp))
                }
                // The current-PIN field is shown only when requiresCurrent is set.
                if (form.requiresCurrent) {
                    SihudaTextField(
                        value = form.currentPin,
                        onValueChange = { v -> onChange { it.copy(currentPin = v.digits()) } },
                        label = stringResource(R.string.profile_pin_current),
                        singleLine = true,
                        keyboardType = KeyboardType.NumberPassword,
                        passwordVisible = visible,
                        onTogglePasswordVisibility = { visible = !visible },
                        enabled = !form.busy,
                    )
                    Spacer(Modifier.height(10.dp))
                }
                // Input passes through digits(). Typing or pasting "12a34567" stores "123456",
                // because letters are removed and the result is cut to six characters.
                SihudaTextField(
                    value = form.newPin,
                    onValueChange = { v -> onChange { it.copy(newPin = v.digits()) } },
                    label = stringResource(R.string.attendance_pin_new),
                    singleLine = true,
                    keyboardType = KeyboardType.NumberPassword,
                    passwordVisible = visible,
                    onTogglePasswordVisibility = { visible = !visible },
                    enabled = !form.busy,
                )
                Spacer(Modifier.height(10.dp))
                // Only the last field offers the Done action, since nothing follows it.
                SihudaTextField(
                    value = form.confirmPin,
                    onValueChange = { v -> onChange { it.copy(confirmPin = v.digits()) } },
                    label = stringResource(R.string.attendance_pin_confirm),
                    singleLine = true,
                    keyboardType = KeyboardType.NumberPassword,
                    imeAction = ImeAction.Done,
                    passwordVisible = visible,
                    onTogglePasswordVisibility = { visible = !visible },
                    enabled = !form.busy,
                )
            }
        },
        confirmButton = {
            TextButton(onClick = onSubmit, enabled = !form.busy) {
                // While busy, a small spinner replaces the label, keeping the button at a similar
                // height.
                if (form.busy) {
                    CircularProgressIndicator(modifier = Modifier.height(18.dp), strokeWidth = 2.dp)
                } else {
                    // One submit label is shared by both the create and the change flow.
                    Text(stringResource(R.string.attendance_pin_create_submit))
                }
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !form.busy) {
                Text(stringResource(R.string.action_cancel))
            }
        },
    )
}

/** Keeps only the digits, at most six of them. */
private fun String.digits(): String = filter { it.isDigit() }.take(6)

/**
 * A fixed state with a full profile and two sessions, one of them current. With it, the preview
 * renders the current badge, a revoke button and the end-others button.
 */
internal val previewProfile =
    ProfileUiState(
        loading = false,
        profile =
            EmployeeProfileDto(
                employeeId = 25,
                employeeNumber = "EMP-0012",
                fullName = "Rina Kartika",
                gender = "male",
                birthPlace = "Bandung",
                birthDate = "1990-04-17",
                address = "Jl. Merdeka No. 10, Bandung",
                phone = "0800-0000-0000",
                email = "rina.kartika@company.example",
                joinDate = "2019-03-01",
                departmentName = "IT",
                positionName = "System Analyst",
                divisionName = "Operasional",
                gradeName = "G4",
                employmentStatusName = "Tetap",
                shiftName = "Non-Shift",
                companyName = "PT Contoh Jaya",
                maritalStatusName = "Menikah",
                religionName = "Islam",
                approverName = "Sari Wulandari",
            ),
        hasPin = true,
        sessions =
            listOf(
                UserSessionDto(
                    id = 9,
                    client = "android",
                    deviceName = "Xiaomi Redmi Note 12",
                    ipAddress = "10.0.0.14",
                    lastActivity = "2026-08-27",
                    isCurrent = true,
                ),
                UserSessionDto(
                    id = 8,
                    client = "web",
                    ipAddress = "10.0.0.31",
                    userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) Chrome/140",
                    lastActivity = "2026-08-26",
                ),
            ),
    )

/**
 * Shows the filled-in profile state, where the PIN card offers a PIN change.
 */
@ScreenPreviews
@Composable
private fun ProfilePreview() {
    PreviewCanvas {
        ProfileContent(
            state = previewProfile,
            onRetry = {},
            onDismissResult = {},
            onOpenPinForm = {},
            onChangePassword = {},
            onOpenDiagnostics = {},
            onRevokeSession = {},
            onEndOtherSessions = {},
        )
    }
}

/**
 * Sets only hasPin, so the rest comes from ProfileUiState's defaults. The PIN card then offers PIN
 * creation.
 */
@ScreenPreviews
@Composable
private fun ProfileNoPinPreview() {
    PreviewCanvas {
        ProfileContent(
            state = ProfileUiState(hasPin = false),
            onRetry = {},
            onDismissResult = {},
            onOpenPinForm = {},
            onChangePassword = {},
            onOpenDiagnostics = {},
            onRevokeSession = {},
            onEndOtherSessions = {},
        )
    }
}
