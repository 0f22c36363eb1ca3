package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Mewakili payload `user` dari backend.
 *
 * `permissions` berisi daftar izin yang dimiliki user.
 */
@Serializable
data class UserDto(
    val id: Long,
    val username: String = "",
    val email: String? = null,
    @SerialName("role_id") val roleId: Long? = null,
    val status: String? = null,
    @SerialName("must_change_password") val mustChangePassword: Int = 0,
    @SerialName("employee_id") val employeeId: Long? = null,
    @SerialName("employee_name") val employeeName: String? = null,
    @SerialName("employee_number") val employeeNumber: String? = null,
    val permissions: List<String> = emptyList(),
) {
    /**
     * Falls back to username when employeeName is null, empty or only whitespace, so "  " shows
     * the username. Both fields default to absent or empty, so the result can be an empty string.
     */
    val displayName: String get() = employeeName?.takeIf { it.isNotBlank() } ?: username

    /** Bernilai true bila flag `must_change_password` bukan 0. */
    val mustChangePasswordNow: Boolean get() = mustChangePassword != 0

    /** Apakah user punya izin persis ini — wildcard `*` tidak ditangani di sini. */
    fun has(permission: String): Boolean = permissions.contains(permission)
}
