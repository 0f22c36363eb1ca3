/*
 * Holds the change-password form's inputs, visibility flag, per-field errors and outcome as an
 * immutable snapshot that the view model replaces with copy.
 */
package id.co.bravinix.sihuda.feature.auth

/** State layar ubah password. */
data class ChangePasswordUiState(
    val currentPassword: String = "",
    val newPassword: String = "",
    val confirmPassword: String = "",
    val visible: Boolean = false,
    val loading: Boolean = false,
    val currentError: String? = null,
    val newError: String? = null,
    val confirmError: String? = null,
    val message: String? = null,
    val succeeded: Boolean = false,
) {
    /**
     * False while a request runs or while any of the three fields is empty.
     */
    val canSubmit: Boolean
        get() = !loading && currentPassword.isNotEmpty() && newPassword.isNotEmpty() &&
            confirmPassword.isNotEmpty()
}
