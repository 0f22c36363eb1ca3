package id.co.bravinix.sihuda.feature.ess

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import id.co.bravinix.sihuda.R

/**
 * Composable lambda singletons for Requests screen.
 * Named ComposableSingletons<ScreenName>, apart from the ComposableSingletons$<File>Kt class that
 * the Compose compiler writes for each file.
 */
internal object ComposableSingletonsRequestsScreen {
    // Tab labels
    internal val `lambda$764577305`: @Composable () -> Unit =
        @Composable {
            // stringResource resolves during composition, so labels follow the current locale.
            Text(stringResource(R.string.requests_tab_leave))
        }

    internal val `lambda$1007233808`: @Composable () -> Unit =
        @Composable {
            Text(stringResource(R.string.requests_tab_permission))
        }

    internal val `lambda$893623313`: @Composable () -> Unit =
        @Composable {
            Text(stringResource(R.string.requests_tab_overtime))
        }

    // Button labels
    internal val `lambda$1445441059`: @Composable RowScope.() -> Unit =
        @Composable {
            // These take a RowScope receiver so they fit a button's content slot; the tab labels
            // above take none.
            Text(stringResource(R.string.action_retry))
        }

    internal val `lambda$487861530`: @Composable RowScope.() -> Unit =
        @Composable {
            Text(stringResource(R.string.action_understood))
        }

    internal val `lambda$806951727`: @Composable RowScope.() -> Unit =
        @Composable {
            Text(stringResource(R.string.requests_new))
        }

    internal val `lambda$674498080`: @Composable RowScope.() -> Unit =
        @Composable {
            Text(stringResource(R.string.overtime_delete))
        }

    // Content previews
    internal val `lambda$_1151664317`: @Composable () -> Unit =
        @Composable {
            val state = previewState
            // The four callbacks are no-ops, so taps in the preview change nothing.
            RequestsContent(
                state,
                { },
                { },
                { },
                { }
            )
        }

    internal val `lambda$_586082619`: @Composable () -> Unit =
        @Composable {
            // Only isLoading is overridden, so this preview shows whatever else previewState holds
            // in its non-loading form.
            val state = previewState.copy(loading = false)
            RequestsContent(
                state,
                { },
                { },
                { },
                { }
            )
        }

    internal val `lambda$_805995370`: @Composable () -> Unit =
        @Composable {
            // Starts from a fresh RequestsUiState instead of previewState, so the loading view
            // shows without any sample data.
            val state = RequestsUiState(loading = true)
            RequestsContent(
                state,
                { },
                { },
                { },
                { }
            )
        }
}
