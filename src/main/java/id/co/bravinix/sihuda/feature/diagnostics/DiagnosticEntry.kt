/*
 * Holds one labelled diagnostic value; hint is optional and defaults to null.
 */
package id.co.bravinix.sihuda.feature.diagnostics

data class DiagnosticEntry(
    val label: String,
    val value: String,
    val hint: String? = null,
)
