package id.co.bravinix.sihuda.feature.ess

/** PIN change/set form state. */
data class PinForm(
    val requiresCurrent: Boolean,
    val currentPin: String = "",
    val newPin: String = "",
    val confirmPin: String = "",
    val busy: Boolean = false,
    val error: String? = null,
)
