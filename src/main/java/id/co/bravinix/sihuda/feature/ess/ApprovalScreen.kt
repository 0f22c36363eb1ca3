/*
 * Renders the approval inbox entirely from an ApprovalUiState and sends every user action back out
 * as a callback. ApprovalScreen connects those callbacks to the view model and overlays
 * DecisionDialog whenever the state holds a pending decision. ApprovalContent keeps only the
 * selected tab as local state. Each request row turns an approve or reject click into onDecide
 * with the request kind, the row id, the approve flag and an employee label. The dialog then edits
 * the note and either confirms or cancels through the view model.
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
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import id.co.bravinix.sihuda.R
import id.co.bravinix.sihuda.core.designsystem.component.MessageCard
import id.co.bravinix.sihuda.core.designsystem.component.MessageTone
import id.co.bravinix.sihuda.core.designsystem.preview.PreviewCanvas
import id.co.bravinix.sihuda.core.designsystem.preview.ScreenPreviews
import id.co.bravinix.sihuda.core.network.dto.LeaveRequestDto
import id.co.bravinix.sihuda.core.network.dto.OvertimeRequestDto
import id.co.bravinix.sihuda.core.network.dto.PermissionRequestDto
import id.co.bravinix.sihuda.core.network.dto.TeamInboxDto
import id.co.bravinix.sihuda.feature.attendance.ResultMessage

/**
 * Approval inbox for a supervisor: a tabbed list of the team's leave, permission
 * and overtime requests, each with an approve/reject action (behind a confirmation
 * dialog) plus an optional note.
 *
 * [ApprovalContent] is the stateless body, previewed here against fixed state;
 * [ApprovalScreen] collects [ApprovalViewModel.state] and renders it with the dialog.
 */
@Composable
fun ApprovalScreen(modifier: Modifier = Modifier, viewModel: ApprovalViewModel = hiltViewModel()) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so state
    // changes made in the background appear on return.
    val state by viewModel.state.collectAsStateWithLifecycle()
    ApprovalContent(
        state = state,
        onRetry = viewModel::load,
        onDismissResult = viewModel::dismissResult,
        onDecide = viewModel::askDecision,
        modifier = modifier,
    )
    // The dialog is composed after the content, so it layers above it. It stays visible exactly as
    // long as state.decision is non-null, which means closing it depends on the view model
    // clearing that field.
    state.decision?.let {
        DecisionDialog(
            decision = it,
            onNoteChange = viewModel::updateNote,
            onConfirm = viewModel::confirmDecision,
            onDismiss = viewModel::cancelDecision,
        )
    }
}

/**
 * The onDecide arguments arrive in this order: request kind, request id, true for approve or false
 * for reject, then the employee label that the dialog shows as its subject.
 */
@Composable
internal fun ApprovalContent(
    state: ApprovalUiState,
    onRetry: () -> Unit,
    onDismissResult: () -> Unit,
    onDecide: (RequestKind, Long, Boolean, String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The tab index lives in a plain remember rather than rememberSaveable. It therefore resets to
    // the leave tab on a configuration change or when the content leaves composition, and the view
    // model never sees it.
    var tab by remember { mutableIntStateOf(0) }
    // Everything scrolls as one column, so every row of the selected tab is composed at once
    // rather than lazily.
    Column(modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        Text(
            stringResource(R.string.approval_title),
            style = MaterialTheme.typography.headlineSmall,
            modifier = Modifier.padding(start = 20.dp, top = 24.dp, end = 20.dp),
        )
        // The progress bar sits above whichever branch follows. During a reload, rows that are
        // already loaded stay visible underneath it.
        if (state.loading) {
            Spacer(Modifier.height(12.dp))
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        }

        when {
            // Gate: only supervisors see an inbox; a failed load shows its error instead.
            !state.loading && state.error == null && !state.isSupervisor -> MessageCard(
                stringResource(R.string.approval_not_supervisor),
                modifier = Modifier.padding(20.dp),
                tone = MessageTone.Info,
            )

            else -> {
                // The tab row also appears when an error is set. This lets the user switch tabs
                // while the error card and retry button stay on screen.
                Spacer(Modifier.height(12.dp))
                PrimaryTabRow(selectedTabIndex = tab) {
                    Tab(
                        selected = tab == 0,
                        onClick = { tab = 0 },
                        text = { Text(stringResource(R.string.requests_tab_leave)) },
                    )
                    Tab(
                        selected = tab == 1,
                        onClick = { tab = 1 },
                        text = { Text(stringResource(R.string.requests_tab_permission)) },
                    )
                    Tab(
                        selected = tab == 2,
                        onClick = { tab = 2 },
                        text = { Text(stringResource(R.string.requests_tab_overtime)) },
                    )
                }

                Column(Modifier.padding(horizontal = 20.dp, vertical = 16.dp)) {
                    // The error is shown as a text message with a retry button. In ApprovalScreen
                    // that button calls the view model's load.
                    state.error?.let {
                        MessageCard(it, tone = MessageTone.Error)
                        Spacer(Modifier.height(8.dp))
                        OutlinedButton(onClick = onRetry, modifier = Modifier.fillMaxWidth()) {
                            Text(stringResource(R.string.action_retry))
                        }
                        Spacer(Modifier.height(12.dp))
                    }
                    // A result message stays above the list until it is dismissed through
                    // onDismissResult; nothing here clears it automatically.
                    state.result?.let {
                        MessageCard(it.text, tone = it.tone)
                        TextButton(onClick = onDismissResult) {
                            Text(stringResource(R.string.action_understood))
                        }
                        Spacer(Modifier.height(8.dp))
                    }

                    // Index 0 selects leave, 1 selects permission, and any other value, which in
                    // practice is 2, selects overtime.
                    when (tab) {
                        // A leave row's detail is the date range, a spaced middle dot, then the
                        // day count. For example, totalDays 3.0 goes through toDayCount into the
                        // leave_days_label resource. A missing type name shows as "-".
                        0 -> RowsOrEmpty(state.leave.rows, state.loading) { row ->
                            ApprovalRow(
                                who = employeeLabel(row),
                                title = row.leaveTypeName ?: "-",
                                detail = dateRange(row.startDate, row.endDate) + "  ·  " +
                                    stringResource(R.string.leave_days_label, row.totalDays.toDayCount()),
                                reason = row.reason,
                                onApprove = { onDecide(RequestKind.Leave, row.id, true, employeeLabel(row)) },
                                onReject = { onDecide(RequestKind.Leave, row.id, false, employeeLabel(row)) },
                            )
                        }

                        // Permission rows show only the date range, with no day count.
                        1 -> RowsOrEmpty(state.permission.rows, state.loading) { row ->
                            ApprovalRow(
                                who = employeeLabel(row),
                                title = row.permissionTypeName ?: "-",
                                detail = dateRange(row.startDate, row.endDate),
                                reason = row.reason,
                                onApprove = { onDecide(RequestKind.Permission, row.id, true, employeeLabel(row)) },
                                onReject = { onDecide(RequestKind.Permission, row.id, false, employeeLabel(row)) },
                            )
                        }

                        else -> RowsOrEmpty(state.overtime.rows, state.loading) { row ->
                            ApprovalRow(
                                who = employeeLabel(row),
                                title = row.overtimeDate.toShortDate(),
                                detail = row.startTime.toShortTime() + " - " + row.endTime.toShortTime(),
                                reason = row.reason,
                                onApprove = { onDecide(RequestKind.Overtime, row.id, true, employeeLabel(row)) },
                                onReject = { onDecide(RequestKind.Overtime, row.id, false, employeeLabel(row)) },
                            )
                        }
                    }
                }
            }
        }
    }
}

/** Renders [rows], or an "empty" note — unless a load is still in flight. */
@Composable
private fun <T> RowsOrEmpty(rows: List<T>, loading: Boolean, row: @Composable (T) -> Unit) {
    // There are three cases. Empty rows while loading show nothing, because the top progress bar
    // already signals work. Empty rows after a load show the empty note, even when that load
    // failed and the error card is above. Non-empty rows are always rendered.
    if (rows.isEmpty()) {
        if (!loading) {
            Text(
                stringResource(R.string.approval_empty),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    } else {
        // Rows are emitted in list order with no key, so identity follows position in the list.
        rows.forEach { row(it) }
    }
}

/**
 * One request block shows the employee, the title, a muted detail line, an optional reason and the
 * two action buttons. Approve is the filled button and reject is the outlined one.
 */
@Composable
private fun ApprovalRow(
    who: String,
    title: String,
    detail: String,
    reason: String?,
    onApprove: () -> Unit,
    onReject: () -> Unit,
) {
    Column(Modifier.padding(vertical = 12.dp)) {
        Text(who, style = MaterialTheme.typography.titleSmall)
        Spacer(Modifier.height(2.dp))
        Text(title, style = MaterialTheme.typography.bodyMedium)
        Text(
            detail,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // A null, empty or whitespace-only reason is skipped along with its spacer, so the buttons
        // move up.
        if (!reason.isNullOrBlank()) {
            Spacer(Modifier.height(4.dp))
            Text(reason, style = MaterialTheme.typography.bodySmall)
        }
        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            Button(onClick = onApprove) { Text(stringResource(R.string.approval_approve)) }
            OutlinedButton(onClick = onReject) { Text(stringResource(R.string.approval_reject)) }
        }
    }
    // The divider sits outside the row's column, so it follows every row, including the last one.
    HorizontalDivider()
}

/** Confirms an approve/reject and takes an optional note. */
@Composable
private fun DecisionDialog(
    decision: PendingDecision,
    onNoteChange: (String) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Tapping outside the dialog or pressing back is ignored while busy. This keeps a submission
    // in progress from being cancelled from under the user.
    AlertDialog(
        onDismissRequest = { if (!decision.busy) onDismiss() },
        title = {
            Text(
                stringResource(
                    if (decision.approve) R.string.approval_confirm_approve else R.string.approval_confirm_reject,
                ),
            )
        },
        text = {
            Column {
                // The subject is the employee label captured when the row's button was clicked,
                // not a value looked up again from the current rows.
                Text(decision.subjectName, style = MaterialTheme.typography.bodyMedium)
                // A failed decision shows its error inside the dialog, so the note typed so far
                // stays in place for another attempt.
                decision.error?.let {
                    Spacer(Modifier.height(12.dp))
                    MessageCard(it, tone = MessageTone.Error)
                }
                Spacer(Modifier.height(12.dp))
                // The note field grows from two to three lines and is locked while busy, so the
                // note cannot change after confirm is pressed.
                OutlinedTextField(
                    value = decision.note,
                    onValueChange = onNoteChange,
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(stringResource(R.string.approval_note)) },
                    singleLine = false,
                    minLines = 2,
                    maxLines = 3,
                    enabled = !decision.busy,
                )
            }
        },
        confirmButton = {
            TextButton(onClick = onConfirm, enabled = !decision.busy) {
                // While busy, the label is replaced by a small spinner and the button is disabled,
                // which blocks a second confirm.
                if (decision.busy) {
                    CircularProgressIndicator(Modifier.height(18.dp), strokeWidth = 2.dp)
                } else {
                    Text(
                        stringResource(
                            if (decision.approve) R.string.approval_approve else R.string.approval_reject,
                        ),
                    )
                }
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !decision.busy) {
                // Cancel is disabled while busy, for the same reason the outside-dismiss is
                // ignored.
                Text(stringResource(R.string.action_cancel))
            }
        },
    )
}

/** Employee display: name plus employee number when present, else "-". */
private fun employeeLabel(row: LeaveRequestDto): String =
    listOfNotNull(row.fullName?.takeIf { it.isNotBlank() }, row.employeeNumber?.takeIf { it.isNotBlank() }).joinToString(" · ").ifBlank { "-" }

/**
 * The same rule is repeated for each DTO type. With fullName "X" and employeeNumber "E-7" the
 * result is "X · E-7". A blank name gives "E-7", and when both are null or blank the join is empty
 * and the result falls back to "-".
 */
private fun employeeLabel(row: PermissionRequestDto): String =
    listOfNotNull(row.fullName?.takeIf { it.isNotBlank() }, row.employeeNumber?.takeIf { it.isNotBlank() }).joinToString(" · ").ifBlank { "-" }

private fun employeeLabel(row: OvertimeRequestDto): String =
    listOfNotNull(row.fullName?.takeIf { it.isNotBlank() }, row.employeeNumber?.takeIf { it.isNotBlank() }).joinToString(" · ").ifBlank { "-" }

// region ---- Previews ----

internal val previewApproval = ApprovalUiState(
    loading = false,
    leave = TeamInboxDto(
        true,
        listOf(
            LeaveRequestDto(
                id = 5, leaveTypeName = "Cuti Tahunan", startDate = "2026-09-07",
                endDate = "2026-09-09", totalDays = 3.0,
                reason = "Menghadiri pernikahan saudara", status = "submitted",
                fullName = "Ayu Wulandari", employeeNumber = "KMS-0031",
            ),
        ),
    ),
    permission = TeamInboxDto(true),
    overtime = TeamInboxDto(true),
)

/**
 * This preview shows the default leave tab with one submitted request and no-op callbacks, so the
 * buttons do nothing.
 */
@ScreenPreviews
@Composable
private fun ApprovalPreview() = PreviewCanvas { ApprovalContent(previewApproval, {}, {}, { _, _, _, _ -> }) }

@ScreenPreviews
@Composable
private fun ApprovalNotSupervisorPreview() = PreviewCanvas {
    // Every inbox is built with false as its first argument, and the state is not loading and has
    // no error.
    ApprovalContent(
        ApprovalUiState(
            loading = false,
            leave = TeamInboxDto(false),
            permission = TeamInboxDto(false),
            overtime = TeamInboxDto(false),
        ),
        {}, {}, { _, _, _, _ -> },
    )
}

@ScreenPreviews
@Composable
private fun ApprovalEmptyPreview() = PreviewCanvas {
    // Every inbox is built with true and an empty list, and loading is false. The leave tab
    // therefore shows the empty note instead of staying blank.
    ApprovalContent(
        ApprovalUiState(
            loading = false,
            leave = TeamInboxDto(true, emptyList()),
            permission = TeamInboxDto(true, emptyList()),
            overtime = TeamInboxDto(true, emptyList()),
        ),
        {}, {}, { _, _, _, _ -> },
    )
}

// endregion
