/*
 * Maps one payroll component; every field has a default, so decoding tolerates absent JSON keys.
 */
package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.Serializable

@Serializable data class PayrollComponentDto(
    val id: Long = 0, val code: String? = null, val name: String = "",
    val type: String? = null,
)
