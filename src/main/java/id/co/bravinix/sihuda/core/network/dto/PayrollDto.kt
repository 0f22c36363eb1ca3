/*
 * Carries payroll totals decoded from JSON, with snake_case keys mapped to camelCase properties.
 */
package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys decode to zero amounts or a null status.
 */
@Serializable
data class PayrollDto(
    val id: Long = 0,
    @SerialName("total_earning") val totalEarning: Double = 0.0,
    @SerialName("total_deduction") val totalDeduction: Double = 0.0,
    @SerialName("take_home_pay") val takeHomePay: Double = 0.0,
    val status: String? = null,
)
