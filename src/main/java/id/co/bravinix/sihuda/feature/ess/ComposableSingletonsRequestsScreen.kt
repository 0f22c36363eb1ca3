/*
 * Holds each Requests-screen label and preview as a composable lambda stored once in an object
 * field, so callers pass the same instance instead of building a new lambda on every
 * recomposition. Tab labels take no receiver, while button labels take RowScope so they fit a
 * button's content slot. The preview lambdas render RequestsContent from either previewState or a
 * fresh loading state.
 */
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
    internal val leaveTabLambda: @Composable () -> Unit =
        @Composable {
            // stringResource reads the string during composition, so the label follows the current
            // locale and configuration.
            Text(stringResource(R.string.requests_tab_leave))
        }

    internal val permissionTabLambda: @Composable () -> Unit =
        @Composable {
            Text(stringResource(R.string.requests_tab_permission))
        }

    internal val overtimeTabLambda: @Composable () -> Unit =
        @Composable {
            Text(stringResource(R.string.requests_tab_overtime))
        }

    // Button labels
    internal val retryButtonLambda: @Composable RowScope.() -> Unit =
        @Composable {
            Text(stringResource(R.string.action_retry))
        }

    internal val understoodButtonLambda: @Composable RowScope.() -> Unit =
        @Composable {
            Text(stringResource(R.string.action_understood))
        }

    internal val newRequestButtonLambda: @Composable RowScope.() -> Unit =
        @Composable {
            Text(stringResource(R.string.requests_new))
        }

    internal val deleteOvertimeButtonLambda: @Composable RowScope.() -> Unit =
        @Composable {
            Text(stringResource(R.string.overtime_delete))
        }

    // Content previews
    internal val requestsContentPreviewLambda: @Composable () -> Unit =
        @Composable {
            // The four empty lambdas fill RequestsContent's callback parameters, so the preview
            // renders without reacting to any event.
            RequestsContent(
                previewState,
                { },
                { },
                { },
                { }
            )
        }

    internal val notLoadingPreviewLambda: @Composable () -> Unit =
        @Composable {
            // Only loading is overridden, so this preview shows whatever else previewState holds
            // in its non-loading form.
            RequestsContent(
                previewState.copy(loading = false),
                { },
                { },
                { },
                { }
            )
        }

    internal val loadingPreviewLambda: @Composable () -> Unit =
        @Composable {
            // Every field except loading comes from RequestsUiState's defaults, not from
            // previewState as in the other two previews.
            RequestsContent(
                RequestsUiState(loading = true),
                { },
                { },
                { },
                { }
            )
        }
}
