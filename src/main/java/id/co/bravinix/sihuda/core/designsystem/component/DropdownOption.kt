package id.co.bravinix.sihuda.core.designsystem.component

/**
 * A single selectable entry in a dropdown: a stable [id] to identify
 * the choice plus a human-readable [label] for display.
 */
data class DropdownOption(val id: Long, val label: String)
