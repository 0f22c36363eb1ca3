/*
 * Renders a dialog for filing a leave, permission or overtime request from a RequestForm that the
 * caller owns and redraws. RequestFormDialog wraps RequestFormBody, which picks its fields by
 * form.kind and reuses DateRangeFields and TimeFields for the shared inputs. No input writes state
 * directly: each edit goes back through onChange as a function of the current form. Errors come
 * from form.error and form.fieldErrors, and form.submitting locks every input and button. Previews
 * push fixed forms through FormCanvas with no-op callbacks.
 */
package id.co.bravinix.sihuda.feature.ess

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import id.co.bravinix.sihuda.R
import id.co.bravinix.sihuda.core.designsystem.component.DropdownOption
import id.co.bravinix.sihuda.core.designsystem.component.MessageCard
import id.co.bravinix.sihuda.core.designsystem.component.MessageTone
import id.co.bravinix.sihuda.core.designsystem.component.SihudaDateField
import id.co.bravinix.sihuda.core.designsystem.component.SihudaDropdownField
import id.co.bravinix.sihuda.core.designsystem.component.SihudaTimeField
import id.co.bravinix.sihuda.core.designsystem.preview.ComponentPreview
import id.co.bravinix.sihuda.core.designsystem.preview.PreviewCanvas
import id.co.bravinix.sihuda.core.network.dto.LeaveTypeDto
import id.co.bravinix.sihuda.core.network.dto.PermissionTypeDto

/**
 * Formulir pengajuan (Leave/Permission/Overtime) sebagai dialog — konten
 * disesuaikan jenisnya: dropdown tipe hanya untuk Leave/Permission.
 */
@Composable
fun RequestFormDialog(
    form: RequestForm,
    leaveTypes: List<LeaveTypeDto>,
    permissionTypes: List<PermissionTypeDto>,
    onChange: ((RequestForm) -> RequestForm) -> Unit,
    onCheckOverlap: () -> Unit,
    onSubmit: () -> Unit,
    onDismiss: () -> Unit,
) {
    // While form.submitting is true, an outside tap or back press is ignored, and both Cancel and
    // Submit are disabled. The dialog therefore stays open, and cannot be sent twice, until the
    // caller clears submitting.
    AlertDialog(
        onDismissRequest = { if (!form.submitting) onDismiss() },
        title = { Text(stringResource(form.titleRes())) },
        text = {
            RequestFormBody(form, leaveTypes, permissionTypes, onChange, onCheckOverlap)
        },
        confirmButton = {
            TextButton(onClick = onSubmit, enabled = !form.submitting) {
                // The spinner takes the label's place inside the disabled Submit button, so the
                // button shows progress without the dialog changing size.
                if (form.submitting) {
                    CircularProgressIndicator(strokeWidth = 2.dp, modifier = Modifier.height(18.dp))
                } else {
                    Text(stringResource(R.string.form_submit))
                }
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !form.submitting) {
                Text(stringResource(R.string.action_cancel))
            }
        },
    )
}

/**
 * Builds the form content shared by the dialog and the previews; it only reads form and reports
 * changes, holding no state of its own besides scroll position.
 */
@Composable
private fun RequestFormBody(
    form: RequestForm,
    leaveTypes: List<LeaveTypeDto>,
    permissionTypes: List<PermissionTypeDto>,
    onChange: ((RequestForm) -> RequestForm) -> Unit,
    onCheckOverlap: () -> Unit,
) {
    // The body is capped at 420dp and scrolls, so a form with a general error, notes and field
    // errors stays inside the dialog instead of pushing the buttons off screen.
    Column(modifier = Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState())) {
        // Error umum formulir.
        form.error?.let {
            MessageCard(text = it, tone = MessageTone.Error)
            Spacer(Modifier.height(12.dp))
        }

        // Leave and Permission both store the chosen type in typeId but draw options from
        // different lists. Overtime has no type dropdown and uses only startDate as its day.
        when (form.kind) {
            RequestKind.Leave -> {
                SihudaDropdownField(
                    label = stringResource(R.string.leave_form_type),
                    options = leaveTypes.map { DropdownOption(it.id, it.name) },
                    selectedId = form.typeId,
                    onSelected = { id -> onChange { it.copy(typeId = id) } },
                    error = form.fieldErrors[RequestsViewModel.FIELD_TYPE],
                    enabled = !form.submitting,
                )
                // selectedType is null when typeId matches no entry or leaveTypes is empty, and in
                // that case no attachment note is shown.
                val selectedType = leaveTypes.firstOrNull { it.id == form.typeId }
                if (selectedType?.needsAttachment == true) {
                    Spacer(Modifier.height(8.dp))
                    MessageCard(
                        text = stringResource(R.string.leave_form_attachment_note),
                        tone = MessageTone.Info,
                    )
                }
                Spacer(Modifier.height(12.dp))
                // Leave uses the date range only; it has no time fields.
                DateRangeFields(form, onChange)
            }

            RequestKind.Permission -> {
                SihudaDropdownField(
                    label = stringResource(R.string.permission_form_type),
                    options = permissionTypes.map { DropdownOption(it.id, it.name) },
                    selectedId = form.typeId,
                    onSelected = { id -> onChange { it.copy(typeId = id) } },
                    error = form.fieldErrors[RequestsViewModel.FIELD_TYPE],
                    enabled = !form.submitting,
                )
                Spacer(Modifier.height(12.dp))
                DateRangeFields(form, onChange)
                Spacer(Modifier.height(12.dp))
                MessageCard(
                    text = stringResource(R.string.permission_form_time_note),
                    tone = MessageTone.Info,
                )
                Spacer(Modifier.height(12.dp))
                // Permission time edits pass an empty overlap callback, so only overtime times
                // trigger onCheckOverlap.
                TimeFields(form, onChange, onCheckOverlap = {})
            }

            RequestKind.Overtime -> {
                SihudaDateField(
                    label = stringResource(R.string.overtime_form_date),
                    value = form.startDate,
                    onChanged = { d -> onChange { it.copy(startDate = d) } },
                    error = form.fieldErrors[RequestsViewModel.FIELD_START_DATE],
                    enabled = !form.submitting,
                )
                Spacer(Modifier.height(12.dp))
                // Each time edit here calls onCheckOverlap right after sending the change, and the
                // result is expected back as form.overlapWarning.
                TimeFields(form, onChange, onCheckOverlap = onCheckOverlap)
                Spacer(Modifier.height(12.dp))
                Text(
                    text = stringResource(R.string.overtime_type_note),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // The overlap warning is shown in the Info tone, not as an error, and nothing here
                // blocks Submit because of it.
                form.overlapWarning?.let {
                    Spacer(Modifier.height(12.dp))
                    MessageCard(text = it, tone = MessageTone.Info)
                }
            }
        }

        Spacer(Modifier.height(12.dp))
        // The error flag and the error text are handled separately: isError only turns the field
        // red, and the message under it comes from the block below.
        OutlinedTextField(
            value = form.reason,
            onValueChange = { v -> onChange { it.copy(reason = v) } },
            label = { Text(stringResource(R.string.form_reason)) },
            isError = form.fieldErrors.containsKey(RequestsViewModel.FIELD_REASON),
            enabled = !form.submitting,
            maxLines = 4,
            minLines = 2,
            modifier = Modifier.fillMaxWidth(),
        )
        // The reason error is drawn by hand because OutlinedTextField takes no error string. Its
        // start padding is 16dp so the text lines up with the field.
        form.fieldErrors[RequestsViewModel.FIELD_REASON]?.let {
            Text(
                text = it,
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(start = 16.dp, top = 4.dp),
            )
        }
    }
}

/**
 * Draws the start and end date pickers shared by Leave and Permission, each tied to its own
 * fieldErrors key.
 */
@Composable
private fun DateRangeFields(
    form: RequestForm,
    onChange: ((RequestForm) -> RequestForm) -> Unit,
) {
    SihudaDateField(
        label = stringResource(R.string.form_start_date),
        value = form.startDate,
        onChanged = { d ->
            onChange {
                // `it` is the form handed to the transform, not the `form` parameter, so the rule
                // reads the latest end date. The end follows the start when it is blank or
                // earlier. The check compares strings, which only matches date order for
                // zero-padded year-month-day values. For example, with an end on day 03, picking a
                // start on day 05 of the same month moves the end to day 05. A later end is left
                // as it is.
                val newEnd = if (it.endDate.isBlank() || it.endDate < d) d else it.endDate
                it.copy(startDate = d, endDate = newEnd)
            }
        },
        error = form.fieldErrors[RequestsViewModel.FIELD_START_DATE],
        enabled = !form.submitting,
    )
    Spacer(Modifier.height(12.dp))
    // Picking the end date has no matching rule, so an end before the start can still be entered
    // here and must be caught by fieldErrors.
    SihudaDateField(
        label = stringResource(R.string.form_end_date),
        value = form.endDate,
        onChanged = { d -> onChange { it.copy(endDate = d) } },
        error = form.fieldErrors[RequestsViewModel.FIELD_END_DATE],
        enabled = !form.submitting,
    )
}

/**
 * Draws the start and end time pickers shared by Permission and Overtime; each edit is followed by
 * the overlap callback.
 */
@Composable
private fun TimeFields(
    form: RequestForm,
    onChange: ((RequestForm) -> RequestForm) -> Unit,
    onCheckOverlap: () -> Unit,
) {
    SihudaTimeField(
        label = stringResource(R.string.form_start_time),
        value = form.startTime,
        onChanged = { t ->
            onChange { it.copy(startTime = t) }
            onCheckOverlap()
        },
        error = form.fieldErrors[RequestsViewModel.FIELD_START_TIME],
        enabled = !form.submitting,
    )
    Spacer(Modifier.height(12.dp))
    SihudaTimeField(
        label = stringResource(R.string.form_end_time),
        value = form.endTime,
        onChanged = { t ->
            onChange { it.copy(endTime = t) }
            onCheckOverlap()
        },
        error = form.fieldErrors[RequestsViewModel.FIELD_END_TIME],
        enabled = !form.submitting,
    )
}

/**
 * Because this `when` is an expression, the compiler requires it to cover every RequestKind, so
 * adding a kind will not build until it has a title here.
 */
private fun RequestForm.titleRes(): Int = when (kind) {
    RequestKind.Leave -> R.string.leave_form_title
    RequestKind.Permission -> R.string.permission_form_title
    RequestKind.Overtime -> R.string.overtime_form_title
}

// ─── Preview — dipakai ulang tiap jenis serta state error dan overlap ────

@Composable
private fun FormCanvas(form: RequestForm) {
    // Mimics the dialog inside a card, with the title drawn as plain text, because the preview has
    // no real AlertDialog to host it.
    PreviewCanvas {
        Card(modifier = Modifier.padding(16.dp)) {
            Column(modifier = Modifier.padding(20.dp)) {
                Text(stringResource(form.titleRes()), style = MaterialTheme.typography.headlineSmall)
                Spacer(Modifier.height(16.dp))
                // Fixed type lists let previews select ids 1 and 2. The callbacks do nothing, so
                // interacting with a preview never changes it.
                RequestFormBody(
                    form = form,
                    leaveTypes = listOf(
                        LeaveTypeDto(id = 1, name = "Cuti Tahunan"),
                        LeaveTypeDto(id = 2, name = "Cuti Sakit", requiresAttachment = 1),
                    ),
                    permissionTypes = listOf(
                        PermissionTypeDto(id = 1, name = "Lupa Absen"),
                        PermissionTypeDto(id = 2, name = "Izin Pribadi"),
                    ),
                    onChange = {},
                    onCheckOverlap = {},
                )
            }
        }
    }
}

/**
 * Shows a filled leave form with the first leave type selected.
 */
@ComponentPreview
@Composable
private fun LeaveFormPreview() = FormCanvas(
    RequestForm(
        kind = RequestKind.Leave,
        typeId = 1,
        startDate = "2026-09-01",
        endDate = "2026-09-03",
        reason = "Acara keluarga",
    ),
)

/**
 * Selects leave type 2 to preview the attachment note path, with a one-day range.
 */
@ComponentPreview
@Composable
private fun LeaveFormAttachmentPreview() = FormCanvas(
    RequestForm(kind = RequestKind.Leave, typeId = 2, startDate = "2026-09-01", endDate = "2026-09-01"),
)

/**
 * Shows the overtime layout with times filled and an overlap warning, so the Info card below the
 * time fields is visible.
 */
@ComponentPreview
@Composable
private fun OvertimeFormPreview() = FormCanvas(
    RequestForm(
        kind = RequestKind.Overtime,
        startDate = "2026-08-29",
        startTime = "17:00",
        endTime = "20:00",
        reason = "Tutup buku bulanan",
        overlapWarning = "Jam lembur ini bertumpang tindih dengan shift Anda (Shift Malam 22:00 - 06:00). Pengajuan tetap bisa dikirim.",
    ),
)

/**
 * The field error keys here are literal strings, while the body looks them up through the
 * RequestsViewModel FIELD_ constants. These messages appear only where the literals equal those
 * constants.
 */
@ComponentPreview
@Composable
private fun LeaveFormErrorPreview() = FormCanvas(
    RequestForm(
        kind = RequestKind.Leave,
        typeId = 1,
        startDate = "2026-09-05",
        endDate = "2026-09-01",
        error = "Sisa cuti tidak mencukupi untuk pengajuan ini.",
        fieldErrors = mapOf("end_date" to "Tanggal selesai tidak boleh lebih awal dari tanggal mulai.", "reason" to "Wajib diisi."),
    ),
)
