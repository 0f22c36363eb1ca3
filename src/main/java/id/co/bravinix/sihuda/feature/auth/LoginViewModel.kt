/*
 * Runs the login form. It holds a LoginUiState in a StateFlow, fills in the saved username, checks
 * input on submit and calls SessionRepository.login in viewModelScope. Each edit clears its own
 * field error and the general message. Success clears the password and sets succeeded, which stays
 * true until onSuccessHandled resets it. A failure maps the ApiError back into the state.
 */
package id.co.bravinix.sihuda.feature.auth

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import id.co.bravinix.sihuda.core.common.ApiError
import id.co.bravinix.sihuda.core.common.ApiResult
import id.co.bravinix.sihuda.core.prefs.AppPreferences
import id.co.bravinix.sihuda.core.session.SessionRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val sessionRepository: SessionRepository,
    private val preferences: AppPreferences,
) : ViewModel() {
    private val _state = MutableStateFlow(LoginUiState())
    val state: StateFlow<LoginUiState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // The saved username is applied only when it is not blank, so the default empty string
            // otherwise stays.
            val last = preferences.lastUsername()
            if (last.isNotBlank()) _state.update { it.copy(username = last) }
        }
    }

    fun onUsernameChange(value: String) = _state.update { it.copy(username = value, usernameError = null, message = null) }
    fun onPasswordChange(value: String) = _state.update { it.copy(password = value, passwordError = null, message = null) }
    fun togglePasswordVisibility() = _state.update { it.copy(passwordVisible = !it.passwordVisible) }
    fun onSuccessHandled() = _state.update { it.copy(succeeded = false) }

    fun submit(emptyUsernameMessage: String, emptyPasswordMessage: String) {
        val current = _state.value
        // Repeated submits are ignored while a login is in flight.
        if (current.loading) return
        // Each error is the caller-supplied message when its field is invalid, and null otherwise;
        // a username of "  " gets emptyUsernameMessage.
        val usernameError = emptyUsernameMessage.takeIf { current.username.isBlank() }
        val passwordError = emptyPasswordMessage.takeIf { current.password.isEmpty() }
        if (usernameError != null || passwordError != null) {
            _state.update { it.copy(usernameError = usernameError, passwordError = passwordError) }
            return
        }
        // Loading is set before the launch so that a second submit stops at the loading check.
        _state.update { it.copy(loading = true, message = null) }
        viewModelScope.launch {
            // The credentials come from the snapshot taken at submit time, not from later edits.
            when (val result = sessionRepository.login(current.username, current.password)) {
                is ApiResult.Success -> {
                    // Hapus password dari state setelah login berhasil.
                    _state.update { it.copy(password = "", loading = false, succeeded = true) }
                }
                is ApiResult.Failure -> _state.update { state ->
                    state.applyError(result.error)
                }
            }
        }
    }

    /**
     * Field errors are replaced by the error's username and password entries, so old errors are
     * cleared when those entries are absent.
     */
    private fun LoginUiState.applyError(error: ApiError): LoginUiState {
        // This is built only when retryAfterSeconds is set; 30 gives the message followed by "Coba
        // lagi dalam 30 detik."
        val retryMessage = error.retryAfterSeconds?.let { "${error.message} Coba lagi dalam $it detik." }
        return copy(
            loading = false,
            usernameError = error.firstErrorOf("username"),
            passwordError = error.firstErrorOf("password"),
            message = when (error.kind) {
                // A rate-limited error with no retry time falls back to the plain message.
                ApiError.Kind.RATE_LIMITED -> retryMessage ?: error.message
                else -> error.message
            },
        )
    }
}
