/*
 * Holds fixed composable lambdas for the payslip screen: three preview bodies and three button
 * labels. Each preview builds a PayslipUiState with loading off and passes it to PayslipContent
 * with three empty callbacks, so the previews show layout only and ignore clicks. The detail
 * preview's figures agree: earnings of 6,000,000 + 750,000 + 1,400,000 give totalEarning
 * 8,150,000, and taking away the 700,000 deduction gives takeHomePay 7,450,000. Because the
 * lambdas are vals of an object, each read returns the same instance.
 */
package id.co.bravinix.sihuda.feature.ess

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import id.co.bravinix.sihuda.R
import id.co.bravinix.sihuda.core.network.dto.PayrollComponentDto
import id.co.bravinix.sihuda.core.network.dto.PayrollDetailDto
import id.co.bravinix.sihuda.core.network.dto.PayrollDto
import id.co.bravinix.sihuda.core.network.dto.PayrollPeriodDto
import id.co.bravinix.sihuda.core.network.dto.PayslipDetailDto
import id.co.bravinix.sihuda.core.network.dto.SalaryComponentDto

// Shared composable lambdas for the payslip screen's buttons and previews.
internal object ComposableSingletonsPayslipScreen {
    // Preview: payslip list with salary components.
    val payslipListPreviewLambda: @Composable () -> Unit = {
        val state = PayslipUiState(
            loading = false,
            payslips = previewPayslips,
            salaryComponents = listOf(
                SalaryComponentDto(1L, name = "Gaji Pokok", amount = 6_000_000.0),
                SalaryComponentDto(2L, name = "Tunjangan Transport", amount = 750_000.0),
            ),
        )
        PayslipContent(state, {}, {}, {})
    }

    // Preview: payslip list with an opened payslip detail.
    val payslipDetailPreviewLambda: @Composable () -> Unit = {
        val state = PayslipUiState(
            loading = false,
            payslips = previewPayslips,
            detail = PayslipDetailDto(
                period = PayrollPeriodDto(periodMonth = 8, periodYear = 2026),
                payroll = PayrollDto(
                    totalEarning = 8_150_000.0,
                    totalDeduction = 700_000.0,
                    takeHomePay = 7_450_000.0,
                ),
                details = listOf(
                    PayrollDetailDto(1L, 1L, "earning", 6_000_000.0),
                    PayrollDetailDto(2L, 2L, "earning", 750_000.0),
                    PayrollDetailDto(3L, 3L, "earning", 1_400_000.0),
                    PayrollDetailDto(4L, 4L, "deduction", 700_000.0),
                ),
                components = listOf(
                    PayrollComponentDto(1L, name = "Gaji Pokok"),
                    PayrollComponentDto(2L, name = "Tunjangan Transport"),
                    PayrollComponentDto(3L, name = "Lembur"),
                    PayrollComponentDto(4L, name = "BPJS Ketenagakerjaan"),
                ),
            ),
        )
        PayslipContent(state, {}, {}, {})
    }

    // Preview: empty state.
    val emptyPreviewLambda: @Composable () -> Unit = {
        PayslipContent(PayslipUiState(loading = false), {}, {}, {})
    }

    /**
     * The RowScope receiver matches the content slot of a Material3 Button, so this label can be
     * passed straight in. The text is resolved from resources during composition, so it follows
     * the device locale.
     */
    val openDetailButtonLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.payslip_open_detail))
    }

    /**
     * Retry label, read from the general action_retry resource rather than a payslip-specific one.
     */
    val retryButtonLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.action_retry))
    }

    /**
     * Back label, with the same RowScope shape as the other two button lambdas so it fits the same
     * Button slot.
     */
    val backButtonLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.payslip_back))
    }
}
