/*
 * Holds composable lambdas as fields of one object, so each lambda is built once when the object
 * initializes and is then reused rather than recreated on every composition. Most fields draw a
 * single Text whose string comes from stringResource at composition time, so labels follow the
 * current locale. The last three call ApprovalContent with fixed states and no-op callbacks to
 * render preview variants of the screen.
 */
package id.co.bravinix.sihuda.feature.ess

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import id.co.bravinix.sihuda.R
import id.co.bravinix.sihuda.core.network.dto.TeamInboxDto

internal object ComposableSingletonsApprovalScreen {
    /**
     * Tab labels take no receiver, unlike the button labels below.
     */
    internal val leaveTabLambda: @Composable () -> Unit = {
        Text(stringResource(R.string.requests_tab_leave))
    }

    internal val permissionTabLambda: @Composable () -> Unit = {
        Text(stringResource(R.string.requests_tab_permission))
    }

    internal val overtimeTabLambda: @Composable () -> Unit = {
        Text(stringResource(R.string.requests_tab_overtime))
    }

    /**
     * The RowScope receiver lets these lambdas be passed where row-scoped content is expected;
     * each body only draws a Text and never uses the receiver.
     */
    internal val retryButtonLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.action_retry))
    }

    internal val understoodButtonLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.action_understood))
    }

    internal val approveButtonLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.approval_approve))
    }

    internal val rejectButtonLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.approval_reject))
    }

    internal val cancelButtonLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.action_cancel))
    }

    /**
     * Typed without a row receiver, so it fits label slots declared as plain () -> Unit.
     */
    internal val noteLabelLambda: @Composable () -> Unit = {
        Text(stringResource(R.string.approval_note))
    }

    /**
     * Renders with previewApproval; onDecide takes four arguments and ignores all of them, so
     * deciding in the preview changes nothing.
     */
    internal val approvalContentPreviewLambda: @Composable () -> Unit = {
        ApprovalContent(
            state = previewApproval,
            onRetry = { },
            onDismissResult = { },
            onDecide = { _, _, _, _ -> },
        )
    }

    /**
     * Loading has finished and no inbox has subordinates, so this shows the not-a-supervisor
     * message rather than a spinner.
     */
    internal val notSupervisorPreviewLambda: @Composable () -> Unit = {
        ApprovalContent(
            state = ApprovalUiState(loading = false),
            onRetry = { },
            onDismissResult = { },
            onDecide = { _, _, _, _ -> },
        )
    }

    /**
     * Shows the screen with every inbox belonging to a supervisor but empty, so the empty state
     * can be checked for all three tabs at once. The callbacks do nothing.
     */
    internal val emptyInboxPreviewLambda: @Composable () -> Unit = {
        ApprovalContent(
            state = ApprovalUiState(
                loading = false,
                leave = TeamInboxDto(hasSubordinates = true),
                permission = TeamInboxDto(hasSubordinates = true),
                overtime = TeamInboxDto(hasSubordinates = true),
            ),
            onRetry = { },
            onDismissResult = { },
            onDecide = { _, _, _, _ -> },
        )
    }
}
