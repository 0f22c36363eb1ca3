/*
 * Represents a payroll period decoded from JSON with kotlinx.serialization, mapping snake_case
 * keys onto these properties.
 */
package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys use the defaults: numeric fields read 0, and type and payment date read null.
 */
@Serializable
data class PayrollPeriodDto(
    val id: Long = 0,
    @SerialName("period_month") val periodMonth: Int = 0,
    @SerialName("period_year") val periodYear: Int = 0,
    @SerialName("period_type") val periodType: String? = null,
    @SerialName("payment_date") val paymentDate: String? = null,
)
