/*
 * Keeps composable lambdas in one place: button labels that show a string resource as Text inside
 * a RowScope slot, and two previews that pass a sample profile and empty callbacks to
 * ProfileContent.
 */
package id.co.bravinix.sihuda.feature.ess

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import id.co.bravinix.sihuda.R

/**
 * Each lambda is a val on an object, so there is one shared instance and callers get the same
 * reference on every recomposition instead of a new lambda.
 */
internal object ComposableSingletonsProfileScreen {
    /**
     * The RowScope receiver fits row-shaped content slots such as a Material3 button's.
     * stringResource runs during composition, so the label follows the current configuration's
     * language.
     */
    internal val revokeSessionButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.profile_session_revoke),
        )
    }

    internal val changePasswordButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.profile_change_password),
        )
    }

    internal val understoodButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.action_understood),
        )
    }

    internal val cancelButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.action_cancel),
        )
    }

    internal val retryButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.action_retry),
        )
    }

    /**
     * This label follows the same pattern as the ones above; only the resource id changes.
     */
    internal val diagnosticsButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.profile_diagnostics),
        )
    }

    internal val endOtherSessionsButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.profile_session_end_others),
        )
    }

    // Preview content with the full sample profile and no-op callbacks.
    internal val profileContentPreviewLambda: @Composable () -> Unit = {
        ProfileContent(
            previewProfile,
            {},
            {},
            {},
            {},
            {},
            { _ -> },
            {},
        )
    }

    // Preview content limited to a single session.
    internal val singleSessionPreviewLambda: @Composable () -> Unit = {
        ProfileContent(
            previewProfile.copy(
                sessions = previewProfile.sessions.take(1),
            ),
            {},
            {},
            {},
            {},
            {},
            { _ -> },
            {},
        )
    }
}
