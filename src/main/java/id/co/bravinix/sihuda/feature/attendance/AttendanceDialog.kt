package id.co.bravinix.sihuda.feature.attendance

/** The PIN modal, if any (at most one is open at a time). */
sealed interface AttendanceDialog {
    /**
     * Both variants carry their own error and busy flags, cleared by default.
     */
    data class CreatePin(val error: String? = null, val busy: Boolean = false) : AttendanceDialog
    data class EnterPin(val error: String? = null, val busy: Boolean = false) : AttendanceDialog
}
