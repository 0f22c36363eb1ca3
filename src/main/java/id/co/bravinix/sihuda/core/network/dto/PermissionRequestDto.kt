package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A permission (izin) request, the employee's own or a subordinate's in the team inbox. Times are
 * optional; absent keys decode as defaults.
 */
@Serializable
data class PermissionRequestDto(
    val id: Long = 0,
    @SerialName("request_number") val requestNumber: String? = null,
    @SerialName("permission_type_id") val permissionTypeId: Long = 0,
    @SerialName("permission_type_name") val permissionTypeName: String? = null,
    @SerialName("start_date") val startDate: String = "",
    @SerialName("end_date") val endDate: String = "",
    @SerialName("start_time") val startTime: String? = null,
    @SerialName("end_time") val endTime: String? = null,
    val reason: String? = null,
    val status: String = "",
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("full_name") val fullName: String? = null,
    @SerialName("employee_number") val employeeNumber: String? = null,
)
