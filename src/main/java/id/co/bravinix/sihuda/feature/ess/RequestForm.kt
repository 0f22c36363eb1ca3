package id.co.bravinix.sihuda.feature.ess

/**
 * A fresh form is a leave request with every field blank, no type chosen and no errors.
 */
data class RequestForm(
    val kind: RequestKind = RequestKind.Leave,
    val typeId: Long? = null,
    val startDate: String = "",
    val endDate: String = "",
    val startTime: String = "",
    val endTime: String = "",
    val reason: String = "",
    val submitting: Boolean = false,
    val error: String? = null,
    val fieldErrors: Map<String, String> = emptyMap(),
    val overlapWarning: String? = null,
    /** Set when the form edits an existing request instead of creating one. */
    val id: Long? = null,
)
