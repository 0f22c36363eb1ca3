/*
 * Drives a screen that shows a manager's team inboxes for leave, permission and overtime requests,
 * and lets them approve or reject one request at a time. All UI data lives in one ApprovalUiState
 * flow that every method changes through copy-on-update. A decision is a three-step sequence:
 * askDecision opens a PendingDecision, updateNote edits it, then confirmDecision or cancelDecision
 * closes it. confirmDecision sends the decision and, when it succeeds, reloads all three inboxes
 * through load.
 */
package id.co.bravinix.sihuda.feature.ess

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import id.co.bravinix.sihuda.core.common.ApiResult
import id.co.bravinix.sihuda.core.common.dataOrNull
import id.co.bravinix.sihuda.core.designsystem.component.MessageTone
import id.co.bravinix.sihuda.core.network.dto.TeamInboxDto
import id.co.bravinix.sihuda.feature.attendance.ResultMessage
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ApprovalViewModel @Inject constructor(
    private val repository: EssRepository
) : ViewModel() {
    private val _state = MutableStateFlow(ApprovalUiState())
    /**
     * Read-only view of the state; only this class writes to _state.
     */
    val state: StateFlow<ApprovalUiState> = _state.asStateFlow()

    init {
        // Loads the inboxes as soon as the ViewModel is created, so the screen never starts from
        // the default state without a fetch.
        load()
    }

    fun load() {
        viewModelScope.launch {
            // Clears any earlier error before fetching, so a retry that succeeds does not keep
            // showing the old message.
            _state.update { it.copy(loading = true, error = null) }
            // The three inboxes are requested one after another in this coroutine, and the state
            // is written only once all three have returned.
            val leave = repository.teamLeaveRequests()
            val permission = repository.teamPermissionRequests()
            val overtime = repository.teamOvertimeRequests()
            _state.update {
                it.copy(
                    loading = false,
                    // The first failed inbox is surfaced as the screen error.
                    error = listOf(leave, permission, overtime)
                        .firstNotNullOfOrNull { (it as? ApiResult.Failure)?.error?.message },
                    leave = leave.dataOrNull() ?: TeamInboxDto(),
                    permission = permission.dataOrNull() ?: TeamInboxDto(),
                    overtime = overtime.dataOrNull() ?: TeamInboxDto()
                )
            }
        }
    }

    fun dismissResult() = _state.update { it.copy(result = null) }

    /**
     * Replaces any pending decision, so only one confirmation can be open at a time.
     */
    fun askDecision(kind: RequestKind, id: Long, approve: Boolean, subjectName: String) {
        _state.update {
            it.copy(
                decision = PendingDecision(kind, id, approve, subjectName)
            )
        }
    }

    fun updateNote(note: String) {
        // Has no effect when no decision is pending, because the safe call keeps decision null.
        // Typing also clears the previous submit error.
        _state.update { it.copy(decision = it.decision?.copy(note = note, error = null)) }
    }

    fun cancelDecision() = _state.update { it.copy(decision = null) }

    fun confirmDecision() {
        // Does nothing unless askDecision has opened a decision. The snapshot taken here is what
        // gets sent.
        val decision = _state.value.decision ?: return
        viewModelScope.launch {
            // busy marks the request as in flight while the decision remains open.
            _state.update { it.copy(decision = decision.copy(busy = true, error = null)) }
            val result = when (decision.kind) {
                RequestKind.Leave -> repository.decideLeave(decision.id, decision.approve, decision.note)
                RequestKind.Permission -> repository.decidePermission(decision.id, decision.approve, decision.note)
                RequestKind.Overtime -> repository.decideOvertime(decision.id, decision.approve, decision.note)
            }
            when (result) {
                is ApiResult.Success -> {
                    _state.update {
                        it.copy(
                            decision = null,
                            result = ResultMessage(result.message.orEmpty(), MessageTone.Info)
                        )
                    }
                    // Reloads so the decided request drops out of or updates in its inbox.
                    load()
                }
                is ApiResult.Failure -> _state.update {
                    // Puts the captured decision back with the error, so the dialog stays open and
                    // the user can retry.
                    it.copy(decision = decision.copy(busy = false, error = result.error.message))
                }
            }
        }
    }
}
