/*
 * Holds reusable composable lambdas: two button labels read from string resources inside a
 * RowScope, and two preview bodies that render InfoContent with previewInfo or with a state built
 * as InfoUiState(false), each given no-op back and item-click callbacks.
 */
package id.co.bravinix.sihuda.feature.ess

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import id.co.bravinix.sihuda.R

object ComposableSingletonsInfoScreen {
    internal val retryButtonLambda : @Composable RowScope.() -> Unit = @Composable { Text(stringResource(R.string.action_retry)) }
    internal val markReadButtonLambda : @Composable RowScope.() -> Unit = @Composable { Text(stringResource(R.string.info_mark_read)) }
    internal val infoContentPreviewLambda : @Composable () -> Unit = @Composable {
        // remember keeps the same no-op lambda instance across recompositions, so InfoContent is
        // handed a stable callback each time.
        val onBack = remember { {} }
        val onItemClick = remember { { _: Long -> } }
        InfoContent(previewInfo, onBack, onItemClick)
    }
    internal val emptyPreviewLambda : @Composable () -> Unit = @Composable {
        val previewEmpty = InfoUiState(false)
        val onBack = remember { {} }
        val onItemClick = remember { { _: Long -> } }
        InfoContent(previewEmpty, onBack, onItemClick)
    }
}
