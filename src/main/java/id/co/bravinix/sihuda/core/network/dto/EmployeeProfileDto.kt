package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The employee record behind the signed-in user (ess/profile, and the payslip's employee). Every
 * field but the id may be absent; the profile screen hides empty values.
 */
@Serializable
data class EmployeeProfileDto(
    @SerialName("employee_id") val employeeId: Long = 0,
    @SerialName("employee_number") val employeeNumber: String? = null,
    @SerialName("full_name") val fullName: String = "",
    val gender: String? = null,
    @SerialName("birth_place") val birthPlace: String? = null,
    @SerialName("birth_date") val birthDate: String? = null,
    val address: String? = null,
    val phone: String? = null,
    val email: String? = null,
    @SerialName("join_date") val joinDate: String? = null,
    @SerialName("department_name") val departmentName: String? = null,
    @SerialName("position_name") val positionName: String? = null,
    @SerialName("division_name") val divisionName: String? = null,
    @SerialName("grade_name") val gradeName: String? = null,
    @SerialName("employment_status_name") val employmentStatusName: String? = null,
    @SerialName("shift_name") val shiftName: String? = null,
    @SerialName("company_name") val companyName: String? = null,
    @SerialName("marital_status_name") val maritalStatusName: String? = null,
    @SerialName("religion_name") val religionName: String? = null,
    @SerialName("approver_name") val approverName: String? = null,
)
