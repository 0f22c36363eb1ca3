package id.co.bravinix.sihuda.feature.ess

/** A pending approve/reject confirmation. */
data class PendingDecision(
    val kind: RequestKind,
    val id: Long,
    val approve: Boolean,
    val subjectName: String,
    val note: String = "",
    val busy: Boolean = false,
    val error: String? = null,
)
