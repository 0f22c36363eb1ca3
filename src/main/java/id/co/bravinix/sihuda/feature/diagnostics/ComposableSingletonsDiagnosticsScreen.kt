/*
 * Holds Compose lambdas built once and reused: a copy-button label and two preview bodies that
 * pass previewState to DiagnosticsContent, the second only after changing it.
 */
package id.co.bravinix.sihuda.feature.diagnostics

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import id.co.bravinix.sihuda.R

internal object ComposableSingletonsDiagnosticsScreen {
    /**
     * Resolves the label through resources on each composition, so it follows the current locale.
     */
    val copyButtonLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.diagnostics_copy))
    }

    val defaultPreviewLambda: @Composable () -> Unit = {
        DiagnosticsContent(
            previewState,
            "",
            { },
        )
    }

    val copiedPreviewLambda: @Composable () -> Unit = {
        val copiedState = previewState.copy(
            groups = previewState.groups.map { (title, group) ->
                if (title == "Perangkat") {
                    // Rewrites only the "Integritas" entry of the "Perangkat" group; all other
                    // entries and groups pass through unchanged and in order.
                    title to group.map {
                        if (it.label == "Integritas") it.copy(value = "root, build debug")
                        else it
                    }
                } else {
                    title to group
                }
            }, copied = true
        )
        DiagnosticsContent(
            copiedState,
            "Disalin. Tempel di pesan laporan Anda.",
            { },
        )
    }
}
