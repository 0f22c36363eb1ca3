/*
 * Pairs each group title with its entries; copied starts false.
 */
package id.co.bravinix.sihuda.feature.diagnostics

data class DiagnosticsUiState(
    val groups: List<Pair<String, List<DiagnosticEntry>>> = emptyList(),
    val copied: Boolean = false,
)
