/*
 * Immutable snapshot of the login form: inputs, field errors, a general message, and loading and
 * success flags.
 */
package id.co.bravinix.sihuda.feature.auth

data class LoginUiState(
    val username: String = "",
    val password: String = "",
    val passwordVisible: Boolean = false,
    val loading: Boolean = false,
    val usernameError: String? = null,
    val passwordError: String? = null,
    val message: String? = null,
    val succeeded: Boolean = false,
) {
    /**
     * A whitespace-only password passes this check, but a blank username does not.
     */
    val canSubmit: Boolean get() = !loading && username.isNotBlank() && password.isNotEmpty()
}
