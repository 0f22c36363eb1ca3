package id.co.bravinix.sihuda.feature.ess

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import id.co.bravinix.sihuda.R

@Suppress("ktlint:standard:class-naming")
internal object ComposableSingletonsProfileScreen {
    /**
     * Each val is built once in this object, so callers passing it as button content always get
     * the same lambda instance. The label is looked up with stringResource during composition
     * rather than stored, so it follows the current locale and configuration.
     */
    internal val `lambda$1529352242`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.profile_session_revoke),
        )
    }

    internal val `lambda$1875585065`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.profile_change_password),
        )
    }

    internal val `lambda$2010994146`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.action_understood),
        )
    }

    internal val `lambda$727981121`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.action_cancel),
        )
    }

    /**
     * The leading underscore is part of the name and must match wherever it is referenced.
     */
    internal val `lambda$_914725703`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.action_retry),
        )
    }

    internal val `lambda$1532701256`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.profile_diagnostics),
        )
    }

    internal val `lambda$423507800`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.profile_session_end_others),
        )
    }

    // Preview content with the full sample profile and no-op callbacks.
    internal val `lambda$1347952595`: @Composable () -> Unit = {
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
    internal val `lambda$982145279`: @Composable () -> Unit = {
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
