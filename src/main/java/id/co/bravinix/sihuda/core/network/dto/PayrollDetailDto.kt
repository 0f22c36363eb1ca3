/*
 * Carries one payroll line item decoded from JSON.
 */
package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let absent keys decode as zero, empty text or null.
 */
@Serializable
data class PayrollDetailDto(
    val id: Long = 0,
    @SerialName("payroll_component_id") val payrollComponentId: Long = 0,
    val type: String = "",
    val amount: Double = 0.0,
    val note: String? = null,
)
