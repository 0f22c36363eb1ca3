/*
 * Serializable leave request; three fields map to snake_case JSON keys, and reason keeps its own
 * name.
 */
package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LeaveRequestForm(
    @SerialName("leave_type_id") val leaveTypeId: Long,
    @SerialName("start_date") val startDate: String,
    @SerialName("end_date") val endDate: String,
    val reason: String,
)
