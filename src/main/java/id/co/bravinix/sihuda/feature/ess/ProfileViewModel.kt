/*
 * Drives a profile screen by loading the profile, PIN status and session list one after another
 * into a single ProfileUiState, which the UI reads through state. It also sets or changes the
 * attendance PIN and ends sessions. Every action replaces _state with an updated copy. A
 * successful session action posts a result message and then calls load again, so the list reflects
 * the server change. The PIN dialog must first be opened with openPinForm, because updatePinForm
 * and submitPin change nothing while pinForm is null.
 */
package id.co.bravinix.sihuda.feature.ess

import dagger.hilt.android.lifecycle.HiltViewModel
import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.qualifiers.ApplicationContext

import id.co.bravinix.sihuda.R
import id.co.bravinix.sihuda.core.common.ApiResult
import id.co.bravinix.sihuda.core.common.dataOrNull
import id.co.bravinix.sihuda.core.designsystem.component.MessageTone
import id.co.bravinix.sihuda.feature.attendance.AttendanceRepository
import id.co.bravinix.sihuda.feature.attendance.ResultMessage

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ProfileViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val repository: EssRepository,
    private val attendanceRepository: AttendanceRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(ProfileUiState())
    val state: StateFlow<ProfileUiState> = _state.asStateFlow()

    /**
     * Loading starts at construction, so the screen has data without an explicit call.
     */
    init { load() }

    fun load() {
        viewModelScope.launch {
            _state.update { it.copy(loading = true, error = null) }
            val profile = repository.profile()
            val pin = attendanceRepository.pinStatus()
            val sessions = repository.sessions()
            // Only a failed profile fetch sets error, while a failed PIN-status or sessions fetch
            // falls back to false or an empty list.
            _state.update {
                it.copy(
                    loading = false,
                    profile = profile.dataOrNull(),
                    hasPin = pin.dataOrNull()?.hasPin ?: false,
                    sessions = sessions.dataOrNull().orEmpty(),
                    error = (profile as? ApiResult.Failure)?.error?.message,
                )
            }
        }
    }

    fun dismissResult() = _state.update { it.copy(result = null) }

    /**
     * requiresCurrent copies hasPin when the form opens, so the current PIN is asked for only if
     * one already exists.
     */
    fun openPinForm() = _state.update { it.copy(pinForm = PinForm(requiresCurrent = it.hasPin)) }

    fun closePinForm() = _state.update { it.copy(pinForm = null) }

    fun updatePinForm(transform: (PinForm) -> PinForm) =
        _state.update { current -> current.pinForm?.let { current.copy(pinForm = transform(it).copy(error = null)) } ?: current }

    fun submitPin() {
        val form = _state.value.pinForm ?: return
        // Checks run in order and the first failure wins: newPin "12a4" gives the format message
        // before matching is checked, and "1234" against "1235" gives the mismatch message.
        val validationError = when {
            !isValidPin(form.newPin) -> context.getString(R.string.attendance_pin_format)
            form.newPin != form.confirmPin -> context.getString(R.string.attendance_pin_mismatch)
            form.requiresCurrent && !isValidPin(form.currentPin) -> context.getString(R.string.attendance_pin_format)
            else -> null
        }
        if (validationError != null) {
            _state.update { it.copy(pinForm = form.copy(error = validationError)) }
            return
        }
        viewModelScope.launch {
            _state.update { it.copy(pinForm = form.copy(busy = true, error = null)) }
            // The current PIN is sent only when the form requires it, and null otherwise.
            when (val result = attendanceRepository.setPin(form.newPin, form.confirmPin, form.currentPin.takeIf { form.requiresCurrent })) {
                is ApiResult.Success -> _state.update {
                    it.copy(
                        pinForm = null,
                        hasPin = true,
                        result = ResultMessage(context.getString(R.string.profile_pin_changed), MessageTone.Info),
                    )
                }
                is ApiResult.Failure -> _state.update {
                    // The form captured before launch is restored with busy cleared and the
                    // server's message as its error.
                    it.copy(pinForm = form.copy(busy = false, error = result.error.message))
                }
            }
        }
    }

    fun revokeSession(id: Long) {
        viewModelScope.launch {
            when (val result = repository.revokeSession(id)) {
                is ApiResult.Success -> {
                    _state.update { it.copy(result = ResultMessage(context.getString(R.string.profile_session_revoked), MessageTone.Info)) }
                    // Reloading refreshes the session list after the revoke.
                    load()
                }
                is ApiResult.Failure -> _state.update { it.copy(result = ResultMessage(result.error.message, MessageTone.Error)) }
            }
        }
    }

    fun endOtherSessions() {
        viewModelScope.launch {
            when (val result = repository.endOtherSessions()) {
                is ApiResult.Success -> {
                    // The server's own message is shown, or an empty one if it sent none.
                    _state.update { it.copy(result = ResultMessage(result.message.orEmpty(), MessageTone.Info)) }
                    load()
                }
                is ApiResult.Failure -> _state.update { it.copy(result = ResultMessage(result.error.message, MessageTone.Error)) }
            }
        }
    }

    /**
     * "0123" and "123456" pass, while "123" and "1234567" fail on length; isDigit also accepts
     * non-ASCII Unicode digits.
     */
    private fun isValidPin(pin: String): Boolean = pin.length in 4..6 && pin.all { it.isDigit() }
}
