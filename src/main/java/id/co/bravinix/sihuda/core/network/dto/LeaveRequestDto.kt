/*
 * Holds one leave request decoded from JSON, mapping the API's snake_case keys onto Kotlin
 * properties through SerialName.
 */
package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization fills any key missing from the JSON with
 * it instead of failing. Dates stay as raw strings, and totalDays is a Double, so it can hold
 * non-whole values.
 */
@Serializable
data class LeaveRequestDto(
    val id: Long = 0,
    @SerialName("request_number") val requestNumber: String? = null,
    @SerialName("leave_type_id") val leaveTypeId: Long = 0,
    @SerialName("leave_type_name") val leaveTypeName: String? = null,
    @SerialName("start_date") val startDate: String = "",
    @SerialName("end_date") val endDate: String = "",
    @SerialName("total_days") val totalDays: Double = 0.0,
    val reason: String? = null,
    val status: String = "",
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("full_name") val fullName: String? = null,
    @SerialName("employee_number") val employeeNumber: String? = null
)
