package id.co.bravinix.sihuda.feature.ess

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import id.co.bravinix.sihuda.R
import id.co.bravinix.sihuda.core.network.dto.TeamInboxDto

/**
 * Each value is created once when this object initializes. Callers reuse the same lambda instance
 * rather than building a new one on every call.
 */
internal object ComposableSingletonsApprovalScreen {
    internal val `lambda$-141504894`: @Composable () -> Unit = {
        Text(stringResource(R.string.requests_tab_leave))
    }

    internal val `lambda$-871633863`: @Composable () -> Unit = {
        Text(stringResource(R.string.requests_tab_permission))
    }

    internal val `lambda$-695305606`: @Composable () -> Unit = {
        Text(stringResource(R.string.requests_tab_overtime))
    }

    /**
     * These slot lambdas use RowScope as their receiver, so they can only be passed where a row
     * content slot is expected.
     */
    internal val `lambda$1680644876`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.action_retry))
    }

    internal val `lambda$1472598723`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.action_understood))
    }

    internal val `lambda$1590967926`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.approval_approve))
    }

    internal val `lambda$-1869181960`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.approval_reject))
    }

    internal val `lambda$-400117552`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.action_cancel))
    }

    internal val `lambda$-952153498`: @Composable () -> Unit = {
        Text(stringResource(R.string.approval_note))
    }

    internal val `lambda$-41781469`: @Composable () -> Unit = {
        ApprovalContent(
            state = previewApproval,
            onRetry = { },
            onDismissResult = { },
            onDecide = { _, _, _, _ -> },
        )
    }

    /**
     * Loading has finished but no inbox data is set, so this shows the screen's empty, loaded
     * state rather than a spinner.
     */
    internal val `lambda$358904870`: @Composable () -> Unit = {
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
    internal val `lambda$-1460630312`: @Composable () -> Unit = {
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
