package id.co.bravinix.sihuda.feature.attendance

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import id.co.bravinix.sihuda.core.common.ApiResult
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * State for the Riwayat Absen (history) screen. One month at a time: the attendance
 * records and the shift schedule of the selected month.
 */
@HiltViewModel
class AttendanceHistoryViewModel @Inject constructor(
    private val repository: AttendanceRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(HistoryUiState())
    val state: StateFlow<HistoryUiState> = _state.asStateFlow()

    /** The month being fetched; a newer month's load cancels it, so its late reply is dropped. */
    private var loadJob: Job? = null

    init {
        load()
    }

    fun previousMonth() {
        // The month changes before load() so that load reads the new month.
        _state.update { it.copy(month = it.month.minusMonths(1)) }
        load()
    }

    fun nextMonth() {
        _state.update { it.copy(month = it.month.plusMonths(1)) }
        load()
    }

    fun load() {
        // Read before launching, so this request keeps its range even if the month changes
        // meanwhile. For a 30-day month, from is day 1 and to is day 30.
        val month = _state.value.month
        val from = month.atDay(1)
        val to = month.atEndOfMonth()
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _state.update { it.copy(loading = true, error = null) }
            val attendance = repository.history(from, to, perPage = MONTH_PAGE_SIZE)
            // Only an attendance failure sets error. A failed shift request just leaves shifts
            // empty.
            val shifts = repository.shiftSchedule(from, to, perPage = MONTH_PAGE_SIZE)
            _state.update {
                it.copy(
                    loading = false,
                    error = (attendance as? ApiResult.Failure)?.error?.message,
                    attendance = (attendance as? ApiResult.Success)?.data.orEmpty(),
                    shifts = (shifts as? ApiResult.Success)?.data.orEmpty(),
                )
            }
        }
    }

    private companion object {
        // A calendar month has at most 31 days, so one page of 31 covers it.
        const val MONTH_PAGE_SIZE = 31
    }
}
