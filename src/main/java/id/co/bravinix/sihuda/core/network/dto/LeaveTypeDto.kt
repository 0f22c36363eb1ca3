/*
 * Leave type decoded from JSON, where defaults let any field be missing.
 */
package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LeaveTypeDto(
    val id: Long = 0,
    val code: String? = null,
    val name: String = "",
    @SerialName("requires_attachment") val requiresAttachment: Int = 0,
    @SerialName("max_days_per_request") val maxDaysPerRequest: Int? = null,
) {
    /**
     * Any nonzero value, such as 2, means true; 0 means false.
     */
    val needsAttachment: Boolean get() = requiresAttachment != 0
}
