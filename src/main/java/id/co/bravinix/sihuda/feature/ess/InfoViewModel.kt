package id.co.bravinix.sihuda.feature.ess

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import id.co.bravinix.sihuda.core.common.ApiResult
import id.co.bravinix.sihuda.core.common.dataOrNull
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Company information: announcements, the user's notifications, documents and trainings. */
@HiltViewModel
class InfoViewModel @Inject constructor(
    private val repository: EssRepository,
) : ViewModel() {
    private val _state = MutableStateFlow(InfoUiState())
    val state: StateFlow<InfoUiState> = _state.asStateFlow()

    init {
        load()
    }

    /** Loads the four lists; the first failure among them is shown as the error. */
    fun load() {
        viewModelScope.launch {
            _state.update { it.copy(loading = true, error = null) }
            val announcements = repository.announcements()
            val notifications = repository.notifications()
            val documents = repository.documents()
            val trainings = repository.trainings()
            _state.update {
                it.copy(
                    loading = false,
                    error = listOf(announcements, notifications, documents, trainings)
                        .firstNotNullOfOrNull { r -> (r as? ApiResult.Failure)?.error?.message },
                    announcements = announcements.dataOrNull().orEmpty(),
                    notifications = notifications.dataOrNull().orEmpty(),
                    documents = documents.dataOrNull().orEmpty(),
                    trainings = trainings.dataOrNull().orEmpty(),
                )
            }
        }
    }

    /** Marks one notification read on the server, then in the list. */
    fun markNotificationRead(id: Long) {
        viewModelScope.launch {
            when (val result = repository.markNotificationRead(id)) {
                is ApiResult.Success -> _state.update { state ->
                    state.copy(notifications = state.notifications.map { if (it.id == id) it.copy(isRead = 1) else it })
                }
                is ApiResult.Failure -> _state.update { it.copy(error = result.error.message) }
            }
        }
    }
}
