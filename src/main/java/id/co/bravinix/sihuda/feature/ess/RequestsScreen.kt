package id.co.bravinix.sihuda.feature.ess

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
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
import id.co.bravinix.sihuda.core.network.dto.LeaveBalanceDto
import id.co.bravinix.sihuda.core.network.dto.LeaveRequestDto

/** The employee's leave, permission and overtime requests; [canCreate] allows new ones. */
@Composable
fun RequestsScreen(
    canCreate: Boolean,
    modifier: Modifier = Modifier,
    viewModel: RequestsViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    LaunchedEffect(canCreate) { viewModel.setCanCreate(canCreate) }
    RequestsContent(
        state,
        viewModel::load,
        viewModel::openForm,
        viewModel::deleteOvertime,
        viewModel::dismissResult,
        onEdit = viewModel::openEdit,
        modifier = modifier,
    )
    state.form?.let { form ->
        RequestFormDialog(
            form = form,
            leaveTypes = state.leaveTypes,
            permissionTypes = state.permissionTypes,
            onChange = viewModel::updateForm,
            onCheckOverlap = viewModel::checkOvertimeOverlap,
            onSubmit = viewModel::submitForm,
            onDismiss = viewModel::closeForm,
        )
    }
}

/**
 * Three tabs of requests. A submitted leave or overtime row opens its form for editing
 * ([onEdit]); a submitted overtime can be deleted.
 */
@Composable
internal fun RequestsContent(
    state: RequestsUiState,
    onRetry: () -> Unit,
    onNew: (RequestKind) -> Unit,
    onDeleteOvertime: (Long) -> Unit,
    onDismissResult: () -> Unit,
    modifier: Modifier = Modifier,
    onEdit: (RequestKind, Long) -> Unit = { _, _ -> },
) {
    var tab by rememberSaveable { mutableIntStateOf(0) }
    val kind = RequestKind.entries[tab]
    TabbedScreen(
        titleRes = R.string.requests_title,
        tabRes = listOf(R.string.requests_tab_leave, R.string.requests_tab_permission, R.string.requests_tab_overtime),
        tab = tab,
        onTab = { tab = it },
        loading = state.loading,
        error = state.error,
        onRetry = onRetry,
        modifier = modifier,
    ) {
        state.result?.let {
            MessageCard(text = it.text, tone = it.tone)
            TextButton(onClick = onDismissResult) { Text(stringResource(R.string.action_understood)) }
            Spacer(Modifier.height(8.dp))
        }
        if (state.canCreate) {
            Button(onClick = { onNew(kind) }, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.requests_new)) }
        } else {
            MessageCard(text = stringResource(R.string.requests_no_create_permission), tone = MessageTone.Info)
        }
        Spacer(Modifier.height(12.dp))
        when (kind) {
            RequestKind.Leave -> {
                LeaveBalanceCard(state.leaveBalance, state.loading)
                Items(state.leaveRequests, state.loading, R.string.requests_empty) { row -> LeaveRow(row) { onEdit(RequestKind.Leave, row.id) } }
            }
            RequestKind.Permission -> Items(state.permissionRequests, state.loading, R.string.requests_empty) { row ->
                val times = listOfNotNull(row.startTime?.toShortTime(), row.endTime?.toShortTime()).joinToString(" - ")
                RequestRow(
                    title = row.permissionTypeName ?: "-",
                    detail = listOf(dateRange(row.startDate, row.endDate), times).filter { it.isNotBlank() }.joinToString("  ·  "),
                    reason = row.reason,
                    status = row.status,
                )
            }
            RequestKind.Overtime -> Items(state.overtimeRequests, state.loading, R.string.requests_empty) { row ->
                RequestRow(
                    title = row.overtimeDate.toShortDate(),
                    detail = "${row.startTime.toShortTime()} - ${row.endTime.toShortTime()}",
                    reason = row.reason,
                    status = row.status,
                    onEdit = { onEdit(RequestKind.Overtime, row.id) },
                ) {
                    if (isEditable(row.status)) {
                        TextButton(onClick = { onDeleteOvertime(row.id) }) { Text(stringResource(R.string.overtime_delete)) }
                    }
                }
            }
        }
    }
}

@Composable
private fun LeaveBalanceCard(balance: List<LeaveBalanceDto>, loading: Boolean) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(14.dp)) {
            Text(stringResource(R.string.leave_balance_title), style = MaterialTheme.typography.titleSmall)
            if (balance.isEmpty() && !loading) Text(stringResource(R.string.leave_balance_empty))
            balance.forEach {
                Text(stringResource(R.string.leave_balance_row, it.leaveTypeName ?: "-", it.balance.toDayCount()))
            }
        }
    }
    Spacer(Modifier.height(12.dp))
}

@Composable
private fun LeaveRow(row: LeaveRequestDto, onEdit: () -> Unit) {
    RequestRow(
        title = row.leaveTypeName ?: "-",
        detail = dateRange(row.startDate, row.endDate) + "  ·  " + stringResource(R.string.leave_days_label, row.totalDays.toDayCount()),
        reason = row.reason,
        status = row.status,
        onEdit = onEdit,
    )
}

/** One request; only a submitted one takes [onEdit] taps. */
@Composable
private fun RequestRow(
    title: String,
    detail: String,
    reason: String?,
    status: String,
    onEdit: (() -> Unit)? = null,
    actions: @Composable () -> Unit = {},
) {
    val editable = onEdit != null && isEditable(status)
    Card(modifier = Modifier.fillMaxWidth().clickable(enabled = editable) { onEdit?.invoke() }) {
        Column(modifier = Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(title, style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f))
                Text(stringResource(statusLabelRes(status)), style = MaterialTheme.typography.labelMedium)
            }
            Text(detail, style = MaterialTheme.typography.bodyMedium)
            reason?.takeIf { it.isNotBlank() }?.let {
                Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            actions()
        }
    }
}

/** Sample state for previews. */
internal val previewState = RequestsUiState(
    loading = false,
    canCreate = true,
    leaveBalance = listOf(LeaveBalanceDto(leaveTypeName = "Cuti Tahunan", year = 2026, balance = 9.0)),
    leaveRequests = listOf(
        LeaveRequestDto(1, leaveTypeName = "Cuti Tahunan", startDate = "2026-09-01", endDate = "2026-09-02", totalDays = 2.0, status = "submitted"),
    ),
)
