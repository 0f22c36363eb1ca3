/*
 * Drives the employee requests screen for leave, permission and overtime through one
 * `RequestsUiState` flow that every method reads and rewrites with `update`. Creating the view
 * model calls `load`, which fetches reference data and the three request lists. Form actions
 * follow this order: `openForm` or `openEdit` sets `form`, `updateForm` edits it,
 * `checkOvertimeOverlap` may attach a warning, and `submitForm` validates and sends it. A
 * successful submit or `deleteOvertime` sets a `result` message and then calls `load` again so the
 * lists show the change.
 */
package id.co.bravinix.sihuda.feature.ess

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import id.co.bravinix.sihuda.R
import id.co.bravinix.sihuda.core.common.ApiResult
import id.co.bravinix.sihuda.core.common.dataOrNull
import id.co.bravinix.sihuda.core.designsystem.component.MessageTone
import id.co.bravinix.sihuda.core.network.dto.LeaveRequestForm
import id.co.bravinix.sihuda.core.network.dto.OvertimeRequestForm
import id.co.bravinix.sihuda.core.network.dto.PermissionRequestForm
import id.co.bravinix.sihuda.feature.attendance.ResultMessage
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * View model layar Pengajuan (CUTI / IZIN / LEMBUR) milik karyawan.
 *
 * Memuat referensi (jenis, saldo, daftar pengajuan), menangani
 * pembuatan pengajuan, penghapusan lembur, dan pengecekan tumpang-tindih
 * jadwal untuk peringatan lembur.
 */
@HiltViewModel
class RequestsViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val repository: EssRepository,
) : ViewModel() {

    /** Kunci field pada peta error validasi form. */
    companion object {
        /**
         * These keys are shared by client-side `validate` and by the mapping of server validation
         * errors in `submitForm`, so a field shows its error the same way whatever produced it.
         */
        const val FIELD_END_DATE = "end_date"
        const val FIELD_END_TIME = "end_time"
        const val FIELD_REASON = "reason"
        const val FIELD_START_DATE = "start_date"
        const val FIELD_START_TIME = "start_time"
        const val FIELD_TYPE = "type"
    }

    /**
     * This is the single source of screen state; every change goes through `update` so that
     * concurrent coroutines do not lose each other's writes.
     */
    private val _state = MutableStateFlow(RequestsUiState())

    /** State layar pengajuan. */
    val state: StateFlow<RequestsUiState> = _state.asStateFlow()

    init {
        load()
    }

    /** Memuat referensi dan daftar pengajuan dari repository. */
    fun load() {
        // The six repository calls run one after another in this coroutine, and `loading` stays
        // true until the last of them returns.
        viewModelScope.launch {
            _state.update { it.copy(loading = true, error = null) }
            val leaveTypes = repository.leaveTypes()
            val permissionTypes = repository.permissionTypes()
            val balance = repository.leaveBalance(LocalDate.now().year)
            val leaves = repository.leaveRequests()
            val permissions = repository.permissionRequests()
            val overtime = repository.overtimeRequests()
            // Only a failed leave-request fetch sets `error`; the other five calls fall back to
            // empty lists with no message. `error = null` at the start clears any earlier failure.
            _state.update {
                it.copy(
                    loading = false,
                    error = (leaves as? ApiResult.Failure)?.error?.message,
                    leaveTypes = leaveTypes.dataOrNull().orEmpty(),
                    permissionTypes = permissionTypes.dataOrNull().orEmpty(),
                    leaveBalance = balance.dataOrNull().orEmpty(),
                    leaveRequests = leaves.dataOrNull().orEmpty(),
                    permissionRequests = permissions.dataOrNull().orEmpty(),
                    overtimeRequests = overtime.dataOrNull().orEmpty(),
                )
            }
        }
    }

    /** Mengatur apakah pengguna boleh membuat pengajuan. */
    fun setCanCreate(canCreate: Boolean) {
        _state.update { it.copy(canCreate = canCreate) }
    }

    /** Menyembunyikan pesan hasil submit/hapus. */
    fun dismissResult() {
        _state.update { it.copy(result = null) }
    }

    /** Membuka sheet form baru untuk [kind], prefill jenis pertama bila ada. */
    fun openForm(kind: RequestKind) {
        // `LocalDate.toString` gives the ISO `yyyy-MM-dd` text that `validate` later compares as a
        // string.
        val today = LocalDate.now().toString()
        _state.update {
            // Overtime has no type selector, so its `typeId` stays null, and `validate` does not
            // require it for that kind.
            val firstType = when (kind) {
                RequestKind.Leave -> it.leaveTypes.firstOrNull()?.id
                RequestKind.Permission -> it.permissionTypes.firstOrNull()?.id
                RequestKind.Overtime -> null
            }
            it.copy(
                form = RequestForm(
                    kind = kind,
                    typeId = firstType,
                    startDate = today,
                    endDate = today,
                ),
            )
        }
    }

    /** Opens the form on a submitted leave or overtime request [id] to edit it. */
    fun openEdit(kind: RequestKind, id: Long) {
        // If the id is not in the loaded list, or the kind is Permission, `form` is left as it
        // was, so nothing opens.
        _state.update { s ->
            val form = when (kind) {
                RequestKind.Leave -> s.leaveRequests.firstOrNull { it.id == id }?.let {
                    RequestForm(kind, it.leaveTypeId, it.startDate, it.endDate, reason = it.reason.orEmpty(), id = id)
                }
                RequestKind.Overtime -> s.overtimeRequests.firstOrNull { it.id == id }?.let {
                    // Overtime has a single date, so `overtimeDate` fills both `startDate` and
                    // `endDate`. The stored `id` makes `submitForm` call update instead of create.
                    RequestForm(kind, null, it.overtimeDate, it.overtimeDate, it.startTime.toShortTime(), it.endTime.toShortTime(), it.reason.orEmpty(), id = id)
                }
                RequestKind.Permission -> null
            }
            s.copy(form = form ?: s.form)
        }
    }

    /** Menutup sheet form. */
    fun closeForm() {
        _state.update { it.copy(form = null) }
    }

    /** Menerapkan [transform] pada form aktif dan membersihkan pesan/error lama. */
    fun updateForm(transform: (RequestForm) -> RequestForm) {
        // With no open form the state is returned unchanged. Each edit clears `error` and
        // `fieldErrors`, so server or validation messages vanish once the user changes anything,
        // while `overlapWarning` is kept.
        _state.update { state ->
            val form = state.form ?: return@update state
            state.copy(
                form = transform(form).copy(
                    error = null,
                    fieldErrors = emptyMap(),
                ),
            )
        }
    }

    /** Mengecek tumpang-tindih jadwal untuk pengajuan lembur & peringatan. */
    fun checkOvertimeOverlap() {
        val form = _state.value.form ?: return
        if (form.kind != RequestKind.Overtime) return
        // The check runs only for overtime once a date and both times are filled in.
        if (form.startDate.isBlank() || form.startTime.isBlank() || form.endTime.isBlank()) return
        viewModelScope.launch {
            // If the overlap call fails, `dataOrNull` is null and the coroutine returns, so any
            // earlier warning stays on the form.
            val overlap = repository.checkShiftOverlap(
                form.startDate,
                form.startTime,
                form.endTime,
            ).dataOrNull() ?: return@launch
            val warning = if (overlap.overlaps) {
                val shift = overlap.shift
                val name = shift?.name
                // For example, a shift named "Pagi" with both times gives the argument "Pagi", a
                // space, then the two shortened times joined by " - ". With no name and no times
                // the argument is an empty string.
                val time = listOfNotNull(shift?.timeIn, shift?.timeOut)
                    .joinToString(" - ") { it.toShortTime() }
                context.getString(
                    R.string.overtime_overlap_warning,
                    listOfNotNull(name, time.ifBlank { null }).joinToString(" "),
                )
            } else {
                null
            }
            // `it.form?.copy` keeps the form null if the sheet was closed while the check was
            // running.
            _state.update { it.copy(form = it.form?.copy(overlapWarning = warning)) }
        }
    }

    /** Validasi lalu mengirim pengajuan ke backend. */
    fun submitForm() {
        val form = _state.value.form ?: return
        // Failed validation only stores the errors and never reaches the network.
        val errors = validate(form)
        if (errors.isNotEmpty()) {
            _state.update { it.copy(form = form.copy(fieldErrors = errors)) }
            return
        }
        viewModelScope.launch {
            // `form` is the snapshot taken before launch, so the failure branch rebuilds the form
            // from it and replaces any edits made while the request was in flight.
            _state.update { it.copy(form = form.copy(submitting = true, error = null)) }
            val result = when (form.kind) {
                RequestKind.Leave -> LeaveRequestForm(
                    leaveTypeId = form.typeId ?: 0L,
                    startDate = form.startDate,
                    endDate = form.endDate,
                    reason = form.reason,
                ).let { body ->
                    form.id?.let { repository.updateLeaveRequest(it, body) } ?: repository.createLeaveRequest(body)
                }
                // Permission is always created, because `openEdit` never gives a permission form
                // an id. Blank times are sent as null.
                RequestKind.Permission -> repository.createPermissionRequest(
                    PermissionRequestForm(
                        permissionTypeId = form.typeId ?: 0L,
                        startDate = form.startDate,
                        endDate = form.endDate,
                        reason = form.reason,
                        startTime = form.startTime.ifBlank { null },
                        endTime = form.endTime.ifBlank { null },
                    ),
                )
                RequestKind.Overtime -> OvertimeRequestForm(
                    overtimeDate = form.startDate,
                    startTime = form.startTime,
                    endTime = form.endTime,
                    reason = form.reason,
                ).let { body ->
                    form.id?.let { repository.updateOvertimeRequest(it, body) } ?: repository.createOvertimeRequest(body)
                }
            }
            when (result) {
                is ApiResult.Success -> {
                    // On success the sheet closes. If the server sends no message, the
                    // `form_submit` string is shown instead.
                    _state.update {
                        it.copy(
                            form = null,
                            result = ResultMessage(
                                result.message ?: context.getString(R.string.form_submit),
                                MessageTone.Info,
                            ),
                        )
                    }
                    load()
                }
                is ApiResult.Failure -> _state.update {
                    it.copy(
                        form = form.copy(
                            submitting = false,
                            error = result.error.message,
                            fieldErrors = buildMap {
                                // Server field names are mapped to the form's field keys. Both
                                // type fields go to `FIELD_TYPE`, so if both are present the
                                // `permission_type_id` message, written last, wins.
                                result.error.firstErrorOf("start_date")
                                    ?.let { v -> put(FIELD_START_DATE, v) }
                                result.error.firstErrorOf("end_date")
                                    ?.let { v -> put(FIELD_END_DATE, v) }
                                result.error.firstErrorOf("start_time")
                                    ?.let { v -> put(FIELD_START_TIME, v) }
                                result.error.firstErrorOf("end_time")
                                    ?.let { v -> put(FIELD_END_TIME, v) }
                                result.error.firstErrorOf("reason")
                                    ?.let { v -> put(FIELD_REASON, v) }
                                result.error.firstErrorOf("leave_type_id")
                                    ?.let { v -> put(FIELD_TYPE, v) }
                                result.error.firstErrorOf("permission_type_id")
                                    ?.let { v -> put(FIELD_TYPE, v) }
                            },
                        ),
                    )
                }
            }
        }
    }

    /** Menghapus pengajuan lembur [id] lalu memuat ulang. */
    fun deleteOvertime(id: Long) {
        viewModelScope.launch {
            // Deleting applies only to overtime requests and needs no open form.
            when (val result = repository.deleteOvertimeRequest(id)) {
                is ApiResult.Success -> {
                    _state.update {
                        it.copy(
                            result = ResultMessage(
                                result.message.orEmpty(),
                                MessageTone.Info,
                            ),
                        )
                    }
                    load()
                }
                is ApiResult.Failure -> _state.update {
                    it.copy(result = ResultMessage(result.error.message, MessageTone.Error))
                }
            }
        }
    }

    /** Validasi client-side; mengembalikan peta field ke pesan error. */
    private fun validate(form: RequestForm): Map<String, String> {
        // All required-field errors share this one message, and keys for valid fields are left
        // out, so an empty map means the form passes.
        val required = context.getString(R.string.form_required)
        val errors = mutableMapOf<String, String>()
        // For overtime, type and end date are not checked, and start and end times are required
        // instead. For the other kinds, times are optional.
        if (form.kind != RequestKind.Overtime && form.typeId == null) {
            errors[FIELD_TYPE] = required
        }
        if (form.startDate.isBlank()) errors[FIELD_START_DATE] = required
        if (form.reason.isBlank()) errors[FIELD_REASON] = required
        if (form.kind == RequestKind.Overtime) {
            if (form.startTime.isBlank()) errors[FIELD_START_TIME] = required
            if (form.endTime.isBlank()) errors[FIELD_END_TIME] = required
        } else {
            if (form.endDate.isBlank()) errors[FIELD_END_DATE] = required
            // The dates are compared as strings, which matches date order only for zero-padded
            // `yyyy-MM-dd` text like that produced by `openForm`. An end date before the start
            // replaces the required message on `FIELD_END_DATE`.
            if (
                form.startDate.isNotBlank() &&
                form.endDate.isNotBlank() &&
                form.endDate < form.startDate
            ) {
                errors[FIELD_END_DATE] = context.getString(R.string.form_end_before_start)
            }
        }
        return errors
    }
}
