/*
 * Holds one payslip summary decoded by kotlinx.serialization, mapping the snake_case JSON keys
 * onto Kotlin properties.
 */
package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON that lacks a key decodes to zero, 0.0 or null instead of
 * failing, and the date fields stay as unparsed strings.
 */
@Serializable
data class PayslipSummaryDto(
    val id: Long = 0,
    @SerialName("payroll_id") val payrollId: Long = 0,
    @SerialName("payroll_period_id") val payrollPeriodId: Long = 0,
    @SerialName("take_home_pay") val takeHomePay: Double = 0.0,
    @SerialName("period_month") val periodMonth: Int = 0,
    @SerialName("period_year") val periodYear: Int = 0,
    @SerialName("period_type") val periodType: String? = null,
    @SerialName("payment_date") val paymentDate: String? = null,
    @SerialName("generated_at") val generatedAt: String? = null,
)
