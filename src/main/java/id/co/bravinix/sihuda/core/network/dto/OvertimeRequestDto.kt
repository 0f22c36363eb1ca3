/*
 * Holds one overtime request decoded by kotlinx.serialization, mapping snake_case JSON keys to
 * camelCase properties.
 */
package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so an object missing any key still decodes, with 0, an empty
 * string or null in its place.
 */
@Serializable
data class OvertimeRequestDto(
    val id: Long = 0,
    @SerialName("request_number") val requestNumber: String? = null,
    @SerialName("overtime_date") val overtimeDate: String = "",
    @SerialName("start_time") val startTime: String = "",
    @SerialName("end_time") val endTime: String = "",
    val type: String? = null,
    val reason: String? = null,
    val status: String = "",
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("full_name") val fullName: String? = null,
    @SerialName("employee_number") val employeeNumber: String? = null
)
