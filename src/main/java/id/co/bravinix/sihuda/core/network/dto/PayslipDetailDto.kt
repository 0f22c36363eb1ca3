/*
 * Holds one payslip's employee, period, payroll, detail rows and components in a single
 * serializable data class.
 */
package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a missing key decodes to null or an empty list instead of
 * failing.
 */
@Serializable
data class PayslipDetailDto(
    val employee: EmployeeProfileDto? = null,
    val period: PayrollPeriodDto? = null,
    val payroll: PayrollDto? = null,
    val details: List<PayrollDetailDto> = emptyList(),

    /** Daftar komponen gaji. */
    val components: List<PayrollComponentDto> = emptyList(),
)
