/*
 * Drives the change-password form through one StateFlow of ChangePasswordUiState: field edits and
 * the visibility toggle update it, and submit checks the confirmation locally before calling
 * changePassword in viewModelScope. Success sets succeeded, while a failure maps the ApiError onto
 * field errors and a message.
 */
package id.co.bravinix.sihuda.feature.auth

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import id.co.bravinix.sihuda.core.common.ApiError
import id.co.bravinix.sihuda.core.common.ApiResult
import id.co.bravinix.sihuda.core.session.SessionRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** ViewModel layar ubah password — [SessionRepository.changePassword]. */
@HiltViewModel
class ChangePasswordViewModel @Inject constructor(
    private val sessionRepository: SessionRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(ChangePasswordUiState())
    val state: StateFlow<ChangePasswordUiState> = _state.asStateFlow()

    fun onCurrentChange(value: String) {
        // Editing a field clears only that field's error and the general message, so errors on
        // other fields stay visible.
        _state.update { it.copy(currentPassword = value, currentError = null, message = null) }
    }

    fun onNewChange(value: String) {
        _state.update { it.copy(newPassword = value, newError = null, message = null) }
    }

    fun onConfirmChange(value: String) {
        _state.update { it.copy(confirmPassword = value, confirmError = null, message = null) }
    }

    fun toggleVisibility() {
        _state.update { it.copy(visible = !it.visible) }
    }

    /** Reset state setelah [ChangePasswordUiState.succeeded] ditangani; `loading` dibiarkan true. */
    fun onSuccessHandled() {
        // The fresh state is built without copy, so inputs and errors are dropped; with loading
        // true, submit returns at once and canSubmit is false.
        _state.update { ChangePasswordUiState(loading = true) }
    }

    fun submit(mismatchMessage: String) {
        val current = _state.value
        // Loading is set before the launch, so a second tap here does nothing while a request
        // runs.
        if (current.loading) return
        // Two empty fields compare equal and pass this check; a mismatch only sets confirmError
        // and sends no request.
        if (current.newPassword != current.confirmPassword) {
            _state.update { it.copy(confirmError = mismatchMessage) }
            return
        }
        _state.update { it.copy(loading = true, message = null) }
        viewModelScope.launch {
            // The request sends the snapshot read above, so edits made while it runs are not sent.
            when (
                val result = sessionRepository.changePassword(
                    current.currentPassword,
                    current.newPassword,
                    current.confirmPassword,
                )
            ) {
                is ApiResult.Success -> _state.update { state -> state.copy(loading = false, succeeded = true) }
                is ApiResult.Failure -> _state.update { state -> state.applyError(result.error) }
            }
        }
    }

    /**
     * Each error field is overwritten from the ApiError. An UNAUTHORIZED failure with no
     * current_password entry gets the fixed text as currentError and shows no general message.
     */
    private fun ChangePasswordUiState.applyError(error: ApiError): ChangePasswordUiState = copy(
        loading = false,
        currentError = error.firstErrorOf("current_password")
            ?: (if (error.kind == ApiError.Kind.UNAUTHORIZED) "Password saat ini salah." else null),
        newError = error.firstErrorOf("new_password"),
        confirmError = error.firstErrorOf("confirm_password"),
        message = error.message.takeIf { error.kind != ApiError.Kind.UNAUTHORIZED },
    )
}
