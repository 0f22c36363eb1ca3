/*
 * Decodes one salary component from JSON, mapping snake_case keys to properties; absent keys take
 * the defaults of zero, empty text or null.
 */
package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SalaryComponentDto(
    val id: Long = 0,
    @SerialName("payroll_component_id") val payrollComponentId: Long = 0,
    val code: String? = null,
    val name: String = "",
    val type: String? = null,
    val amount: Double = 0.0,
    @SerialName("effective_date") val effectiveDate: String? = null,
)
