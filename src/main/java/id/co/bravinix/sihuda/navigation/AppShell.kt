/*
 * Picks the screen shown for each value of the app view model's state, which is collected with
 * lifecycle awareness so any state change recomposes the shell. Non-Ready states are drawn inside
 * a 250 ms Crossfade keyed on the state object, and each branch wires its screen's callbacks back
 * to the same view model. Biometric actions need the hosting activity as a FragmentActivity.
 */
package id.co.bravinix.sihuda.navigation

import androidx.activity.compose.LocalActivity
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentActivity
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import id.co.bravinix.sihuda.R
import id.co.bravinix.sihuda.core.designsystem.component.FullScreenMessage
import id.co.bravinix.sihuda.feature.auth.BiometricSetupScreen
import id.co.bravinix.sihuda.feature.auth.ChangePasswordScreen
import id.co.bravinix.sihuda.feature.auth.ConsentScreen
import id.co.bravinix.sihuda.feature.auth.LoginScreen
import id.co.bravinix.sihuda.feature.auth.UnlockScreen
import id.co.bravinix.sihuda.feature.update.UpdateScreen
import id.co.bravinix.sihuda.ui.SplashScreen

/**
 * Root of the app UI. Once the app state is Ready the navigation host is
 * shown; every other state (splash, login, unlock, password change,
 * biometric setup, consent, forced update, blocked) gets its own full screen.
 */
@Composable
fun AppShell(
    modifier: Modifier = Modifier,
    viewModel: AppViewModel = hiltViewModel(),
) {
    // Collection follows the lifecycle, so updates stop arriving while the lifecycle is below
    // started and resume afterwards.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // The safe cast yields null when the host is not a FragmentActivity; the enable-biometric and
    // unlock callbacks check for null and then do nothing.
    val activity = LocalActivity.current as? FragmentActivity
    // Resolved here in composable scope because the onDecline lambda below is a plain callback and
    // cannot call stringResource itself.
    val declinedMessage = stringResource(R.string.consent_declined_message)

    Surface(
        modifier = modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background,
    ) {
        // Copying the delegated property into a local val lets the is-check below smart-cast it,
        // which a delegated property does not allow.
        val stateObj = state

        // Because this check sits outside the Crossfade, moving into Ready removes the Crossfade
        // from composition, so the navigation host appears without a fade.
        if (stateObj is AppState.Ready) {
            // The shell forwards the payload of Ready directly; clock skew is read from the view
            // model rather than from the state.
            SihudaNavHost(
                user = stateObj.user,
                modifier = Modifier.safeDrawingPadding(),
                expiresAt = stateObj.expiresAt,
                optionalUpdate = stateObj.optionalUpdate,
                clockSkewMinutes = viewModel.clockSkewMinutes,
                notice = stateObj.notice,
                biometricEnabled = stateObj.biometricEnabled,
                biometricAvailable = stateObj.biometricAvailable,
                onEnableBiometric = { if (activity != null) viewModel.enableBiometric(activity) },
                onDisableBiometric = viewModel::disableBiometric,
                onDismissNotice = viewModel::dismissNotice,
                onLogout = viewModel::logout,
            )
        } else {
            // All non-Ready states crossfade into each other.
            Crossfade(
                targetState = state,
                animationSpec = tween(durationMillis = 250),
                label = "app-state"
            ) { targetState ->
                when (targetState) {
                    // Starting carries no data, so it is matched by equality rather than with an
                    // is-check.
                    AppState.Starting -> SplashScreen(Modifier.fillMaxSize())

                    is AppState.SignedOut -> {
                        // remember(viewModel) keeps one function reference for as long as the view
                        // model is the same, so recomposition does not hand LoginScreen a new
                        // callback.
                        LoginScreen(
                            onLoggedIn = remember(viewModel) { viewModel::onLoggedIn },
                            modifier = Modifier.safeDrawingPadding(),
                            initialMessage = targetState.message,
                        )
                    }

                    is AppState.Locked -> {
                        // error and autoPrompt come from the Crossfade's target state, so a screen
                        // that is fading out keeps showing the values it was created with.
                        UnlockScreen(
                            onUnlock = { if (activity != null) viewModel.unlock(activity) },
                            onForgotCredentials = viewModel::forgetStoredSession,
                            modifier = Modifier.safeDrawingPadding(),
                            error = targetState.error,
                            autoPrompt = targetState.autoPrompt,
                        )
                    }

                    // An object state with no payload, so both callbacks are plain remembered view
                    // model references.
                    AppState.MustChangePassword -> {
                        ChangePasswordScreen(
                            onChanged = remember(viewModel) { viewModel::onPasswordChanged },
                            onLogout = remember(viewModel) { viewModel::logout },
                            modifier = Modifier.safeDrawingPadding(),
                        )
                    }

                    is AppState.OfferBiometric -> {
                        // onSkip reads the user id from this branch's own targetState, which is
                        // the Locked or OfferBiometric snapshot being rendered, not the outer
                        // state.
                        BiometricSetupScreen(
                            onEnable = { if (activity != null) viewModel.enableBiometric(activity) },
                            onSkip = { viewModel.skipBiometric(targetState.user.id) },
                            modifier = Modifier.safeDrawingPadding(),
                            busy = targetState.busy,
                            error = targetState.error,
                        )
                    }

                    is AppState.NeedsConsent -> {
                        // The already-resolved declinedMessage is passed as text, so the view
                        // model receives the localized string rather than a resource id.
                        ConsentScreen(
                            onAccept = { viewModel.onConsentAccepted(targetState.user.id) },
                            onDecline = { viewModel.onConsentDeclined(declinedMessage) },
                            modifier = Modifier.safeDrawingPadding(),
                        )
                    }

                    is AppState.ForcedUpdate -> {
                        // forced = true is the only difference from an optional update prompt
                        // handled elsewhere.
                        UpdateScreen(
                            targetState.info,
                            forced = true,
                            modifier = Modifier.safeDrawingPadding(),
                        )
                    }

                    is AppState.Blocked -> {
                        // The action is labelled as logout but calls leaveBlocked, which is
                        // remembered per view model like the other bound references.
                        FullScreenMessage(
                            title = stringResource(R.string.blocked_title),
                            message = targetState.message,
                            actionLabel = stringResource(R.string.action_logout),
                            onAction = remember(viewModel) { viewModel::leaveBlocked },
                            modifier = Modifier.safeDrawingPadding(),
                        )
                    }

                    // Ready is rendered outside the crossfade above.
                    is AppState.Ready -> Unit
                }
            }
        }
    }
}
