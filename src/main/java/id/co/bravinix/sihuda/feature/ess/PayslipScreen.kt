/*
 * Shows an employee's payslips in Jetpack Compose. A stateful shell collects PayslipViewModel
 * state, blocks screen capture while it is shown, and passes that state and the view-model
 * callbacks to a stateless body. The body draws either a list of payslip summaries with an
 * optional salary components card, or one payslip's detail split into earning and deduction
 * sections, depending on whether state.detail is set. The loading bar and the error card with
 * retry sit above whichever branch is active. Amounts are formatted with toRupiah and periods with
 * monthName, and the previews feed fixed states into the same body.
 */
package id.co.bravinix.sihuda.feature.ess

import android.app.Activity
import android.view.WindowManager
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
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import id.co.bravinix.sihuda.R
import id.co.bravinix.sihuda.core.designsystem.component.MessageCard
import id.co.bravinix.sihuda.core.designsystem.component.MessageTone
import id.co.bravinix.sihuda.core.designsystem.preview.PreviewCanvas
import id.co.bravinix.sihuda.core.designsystem.preview.ScreenPreviews
import id.co.bravinix.sihuda.core.network.dto.PayrollComponentDto
import id.co.bravinix.sihuda.core.network.dto.PayrollDetailDto
import id.co.bravinix.sihuda.core.network.dto.PayrollDto
import id.co.bravinix.sihuda.core.network.dto.PayslipDetailDto
import id.co.bravinix.sihuda.core.network.dto.PayslipSummaryDto
import id.co.bravinix.sihuda.core.network.dto.SalaryComponentDto

/**
 * Type string that marks a detail row as an earning. The comparison is exact and case-sensitive,
 * so any other value, such as "deduction" or "Earning", falls into the deduction section.
 */
private const val TYPE_EARNING = "earning"

// region Screen shells

/** Live payslip screen. */
@Composable
fun PayslipScreen(
    modifier: Modifier = Modifier,
    viewModel: PayslipViewModel = hiltViewModel(),
) {
    // Collects the view-model flow only while the lifecycle is at least STARTED, so the screen
    // redraws from each new PayslipUiState it emits.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // FLAG_SECURE while the screen is shown: no screenshots/screen-record of
    // payslips.
    val context = LocalContext.current
    // Keyed on Unit, so the flag is set once when the screen enters composition and is not set
    // again on recomposition. The cast succeeds only when the context is the Activity itself;
    // otherwise window is null and no flag is set.
    DisposableEffect(Unit) {
        val window = (context as? Activity)?.window
        window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        // FLAG_SECURE applies to the whole window, so clearing it on dispose keeps other screens
        // in the same activity capturable after this one leaves.
        onDispose { window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE) }
    }
    // The function references wire the payslip row buttons, the back button and the retry button
    // in the body to the view model.
    PayslipContent(
        state = state,
        onOpen = viewModel::open,
        onBack = viewModel::closeDetail,
        onRetry = viewModel::load,
        modifier = modifier,
    )
}

// endregion

// region Stateless content

/** Stateless body. */
@Composable
internal fun PayslipContent(
    state: PayslipUiState,
    onOpen: (Long) -> Unit,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The whole screen scrolls as one column, so the payslip list is drawn with forEach and every
    // row is composed at once rather than lazily.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.payslip_title),
            style = MaterialTheme.typography.headlineSmall,
        )

        Spacer(Modifier.height(4.dp))
        Text(
            text = stringResource(R.string.payslip_secure_note),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )

        // Loading and error are independent, so both the progress bar and the error card can show
        // together, above the detail or list branch below.
        if (state.loading) {
            Spacer(Modifier.height(12.dp))
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        }

        // The error is a ready message string shown as it is, and the retry button under it calls
        // onRetry.
        state.error?.let { message ->
            Spacer(Modifier.height(16.dp))
            MessageCard(text = message, tone = MessageTone.Error)
            Spacer(Modifier.height(8.dp))
            OutlinedButton(onClick = onRetry, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.action_retry))
            }
        }

        val detail = state.detail
        // A non-null detail switches to the detail view. Neither the payslip list nor the salary
        // components card is drawn then, even if state holds them.
        if (detail != null) {
            Spacer(Modifier.height(12.dp))
            TextButton(onClick = onBack) {
                Text(stringResource(R.string.payslip_back))
            }
            PayslipDetail(detail = detail)
        } else {
            Spacer(Modifier.height(16.dp))
            if (state.payslips.isEmpty()) {
                // The empty text is held back while loading, so the first load shows only the
                // progress bar. After a failed load with no payslips, it appears below the error
                // card.
                if (!state.loading) {
                    Text(
                        text = stringResource(R.string.payslip_empty),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            } else {
                // Each summary row shows its period, its take-home pay and a button that passes
                // that payslip's id to onOpen.
                state.payslips.forEach { payslip ->
                    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp)) {
                        // The month number and year go into the payslip_period format string. For
                        // example, periodMonth 8 becomes monthName(8), followed by 2026.
                        Text(
                            text = stringResource(
                                R.string.payslip_period,
                                monthName(payslip.periodMonth),
                                payslip.periodYear,
                            ),
                            style = MaterialTheme.typography.titleSmall,
                        )
                        Spacer(Modifier.height(2.dp))
                        Text(
                            text = stringResource(
                                R.string.payslip_take_home,
                                payslip.takeHomePay.toRupiah(),
                            ),
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        TextButton(onClick = { onOpen(payslip.id) }) {
                            Text(stringResource(R.string.payslip_open_detail))
                        }
                    }
                    // A divider follows every row, including the last one.
                    HorizontalDivider()
                }
            }

            // The salary components card is drawn only in the list branch, and only when there is
            // at least one component.
            if (state.salaryComponents.isNotEmpty()) {
                Spacer(Modifier.height(24.dp))
                SalaryComponentsCard(rows = state.salaryComponents)
            }
        }
    }
}

// endregion

// region Detail

@Composable
private fun PayslipDetail(detail: PayslipDetailDto) {
    // Maps component id to display name for the section labels. If two components share an id,
    // associate keeps the later name.
    val componentNames = detail.components.associate { it.id to it.name }
    // Splits the rows into two partitions that cover every row. In the detail preview, the two
    // "earning" rows become earnings and the "deduction" row becomes a deduction.
    val earnings = detail.details.filter { it.type == TYPE_EARNING }
    val deductions = detail.details.filter { it.type != TYPE_EARNING }

    Column {
        // The period heading is drawn only when the detail carries a period.
        detail.period?.let { period ->
            Text(
                text = stringResource(
                    R.string.payslip_period,
                    monthName(period.periodMonth),
                    period.periodYear,
                ),
                style = MaterialTheme.typography.titleMedium,
            )
            Spacer(Modifier.height(12.dp))
        }

        // Both sections are always drawn, and an empty one shows "-" instead of rows.
        AmountSection(
            title = stringResource(R.string.payslip_earning),
            rows = earnings,
            names = componentNames,
        )
        Spacer(Modifier.height(16.dp))
        AmountSection(
            title = stringResource(R.string.payslip_deduction),
            rows = deductions,
            names = componentNames,
        )

        // The totals come from payroll as they are and are not recomputed from the rows above, so
        // they need not equal the sum of those rows. Without a payroll, no totals block is drawn.
        detail.payroll?.let { payroll ->
            Spacer(Modifier.height(20.dp))
            HorizontalDivider()
            Spacer(Modifier.height(12.dp))
            AmountRow(
                label = stringResource(R.string.payslip_total_earning),
                amount = payroll.totalEarning,
            )
            AmountRow(
                label = stringResource(R.string.payslip_total_deduction),
                amount = payroll.totalDeduction,
            )
            Spacer(Modifier.height(8.dp))
            AmountRow(
                label = stringResource(R.string.payslip_take_home_label),
                amount = payroll.takeHomePay,
                bold = true,
            )
        }
    }
}

/**
 * Emits the title and rows straight into the caller's Column, with no wrapper layout of its own.
 */
@Composable
private fun AmountSection(
    title: String,
    rows: List<PayrollDetailDto>,
    names: Map<Long, String>,
) {
    Text(text = title, style = MaterialTheme.typography.titleSmall)
    Spacer(Modifier.height(6.dp))
    if (rows.isEmpty()) {
        Text(
            text = "-",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    } else {
        // Each label falls back in order: the component name looked up by payrollComponentId, then
        // the row's note, then "-". For example, a row with component id 3 in the preview is
        // labelled "BPJS Kes (1%)" from the map.
        rows.forEach { row ->
            val label = names[row.payrollComponentId] ?: row.note ?: "-"
            AmountRow(label = label, amount = row.amount)
        }
    }
}

/**
 * The label sits on the left and the amount on the right through SpaceBetween. The bold setting
 * applies to both texts, and a null fontWeight keeps the weight from the bodyMedium style.
 */
@Composable
private fun AmountRow(label: String, amount: Double, bold: Boolean = false) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = if (bold) FontWeight.Bold else null,
        )
        Text(
            text = amount.toRupiah(),
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = if (bold) FontWeight.Bold else null,
        )
    }
}

/**
 * Lists each salary component as its name and amount, with no total row.
 */
@Composable
private fun SalaryComponentsCard(rows: List<SalaryComponentDto>) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(18.dp)) {
            Text(
                text = stringResource(R.string.payslip_components_title),
                style = MaterialTheme.typography.titleMedium,
            )
            Spacer(Modifier.height(8.dp))
            rows.forEach { row -> AmountRow(label = row.name, amount = row.amount) }
        }
    }
}

// endregion

// region Previews

internal val previewPayslips = listOf(
    PayslipSummaryDto(id = 2L, payrollId = 20L, takeHomePay = 7_450_000.0, periodMonth = 8, periodYear = 2026),
    PayslipSummaryDto(id = 1L, payrollId = 10L, takeHomePay = 7_120_000.0, periodMonth = 7, periodYear = 2026),
)

/**
 * A list state with two summaries and no detail, so the list branch draws both rows.
 */
@ScreenPreviews
@Composable
private fun PayslipListPreview() {
    PreviewCanvas {
        PayslipContent(
            state = PayslipUiState(payslips = previewPayslips),
            onOpen = {},
            onBack = {},
            onRetry = {},
        )
    }
}

/**
 * Only detail is supplied, so the detail branch is shown. Its labels come from the component map
 * by payrollComponentId.
 */
@ScreenPreviews
@Composable
private fun PayslipDetailPreview() {
    PreviewCanvas {
        PayslipContent(
            state = PayslipUiState(
                detail = PayslipDetailDto(
                    components = listOf(
                        PayrollComponentDto(1L, "KHelp001", "Basic Salary", "earning"),
                        PayrollComponentDto(2L, "KHelp002", "Allowance", "earning"),
                        PayrollComponentDto(3L, "KHelp003", "BPJS Kes (1%)", "deduction"),
                    ),
                    details = listOf(
                        PayrollDetailDto(1L, 1L, "earning", 8_000_000.0, "Basic Salary"),
                        PayrollDetailDto(1L, 2L, "earning", 1_000_000.0, "Allowance"),
                        PayrollDetailDto(1L, 3L, "deduction", 80_000.0, "BPJS Kes (1%)"),
                    ),
                    payroll = PayrollDto(20L, 8_920_000.0, 80_000.0, 8_840_000.0),
                ),
            ),
            onOpen = {},
            onBack = {},
            onRetry = {},
        )
    }
}

/**
 * Passes PayslipUiState with every default, showing what the body draws before any data arrives.
 */
@ScreenPreviews
@Composable
private fun PayslipEmptyPreview() {
    PreviewCanvas {
        PayslipContent(state = PayslipUiState(), onOpen = {}, onBack = {}, onRetry = {})
    }
}

// endregion
