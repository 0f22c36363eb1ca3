package id.co.bravinix.sihuda.feature.ess

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import id.co.bravinix.sihuda.core.common.ApiResult
import id.co.bravinix.sihuda.core.common.dataOrNull
import id.co.bravinix.sihuda.core.network.dto.PayslipDetailDto
import id.co.bravinix.sihuda.core.network.dto.PayslipSummaryDto
import id.co.bravinix.sihuda.core.network.dto.SalaryComponentDto
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The payslip list, the salary components, and at most one open payslip. */
data class PayslipUiState(
    val loading: Boolean = false,
    val error: String? = null,
    val payslips: List<PayslipSummaryDto> = emptyList(),
    val salaryComponents: List<SalaryComponentDto> = emptyList(),
    val detail: PayslipDetailDto? = null,
)

@HiltViewModel
class PayslipViewModel @Inject constructor(
    private val repository: EssRepository,
) : ViewModel() {
    private val _state = MutableStateFlow(PayslipUiState())
    val state: StateFlow<PayslipUiState> = _state.asStateFlow()

    init {
        load()
    }

    /** Reloads the list and the components; only a failed list is shown as the error. */
    fun load() {
        viewModelScope.launch {
            _state.update { it.copy(loading = true, error = null, detail = null) }
            val payslips = repository.payslips()
            val components = repository.salaryComponents()
            _state.update {
                it.copy(
                    loading = false,
                    error = (payslips as? ApiResult.Failure)?.error?.message,
                    payslips = payslips.dataOrNull().orEmpty(),
                    salaryComponents = components.dataOrNull().orEmpty(),
                )
            }
        }
    }

    fun open(id: Long) {
        viewModelScope.launch {
            _state.update { it.copy(loading = true, error = null) }
            when (val result = repository.payslipDetail(id)) {
                is ApiResult.Success -> _state.update { it.copy(loading = false, detail = result.data) }
                is ApiResult.Failure -> _state.update { it.copy(loading = false, error = result.error.message) }
            }
        }
    }

    fun closeDetail() = _state.update { it.copy(detail = null) }
}
