package id.co.bravinix.sihuda.navigation

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import id.co.bravinix.sihuda.R
import id.co.bravinix.sihuda.core.common.ApiError
import id.co.bravinix.sihuda.core.common.ApiResult
import id.co.bravinix.sihuda.core.network.dto.AppVersionDto
import id.co.bravinix.sihuda.core.notification.FcmTokenRegistrar
import id.co.bravinix.sihuda.core.prefs.AppPreferences
import id.co.bravinix.sihuda.core.security.BiometricGate
import id.co.bravinix.sihuda.core.security.BiometricOutcome
import id.co.bravinix.sihuda.core.security.VaultState
import id.co.bravinix.sihuda.core.session.SessionEventBus
import id.co.bravinix.sihuda.core.session.SessionRepository
import id.co.bravinix.sihuda.core.time.ServerClock
import id.co.bravinix.sihuda.feature.update.AppUpdateRepository
import id.co.bravinix.sihuda.feature.update.UpdateStatus
import java.time.OffsetDateTime
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Owns the top-level [AppState] and the gate-evaluation logic.
 */
@HiltViewModel
class AppViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val sessionRepository: SessionRepository,
    private val updateRepository: AppUpdateRepository,
    private val fcmTokenRegistrar: FcmTokenRegistrar,
    private val preferences: AppPreferences,
    private val serverClock: ServerClock,
    sessionEventBus: SessionEventBus,
) : ViewModel() {

    private val _state = MutableStateFlow<AppState>(AppState.Starting)
    val state: StateFlow<AppState> = _state.asStateFlow()

    /** Minutes of drift from the server clock, or null when the device clock is close enough. */
    val clockSkewMinutes: Long?
        get() = if (serverClock.isSkewed) serverClock.skewMinutes else null

    init {
        // An expired session returns the app to Sign In.
        sessionEventBus.sessionExpired
            .onEach { onSessionExpired() }
            .launchIn(viewModelScope)
        bootstrap()
    }

    /** Resolves the version policy and the stored-session vault, then lands on a screen. */
    fun bootstrap() {
        viewModelScope.launch {
            // The state is reset so that a repeated bootstrap shows the starting state again while
            // the checks run.
            _state.value = AppState.Starting

            // Version policy first: best-effort, never blocks entry on a failed check.
            when (val update = updateRepository.check()) {
                is ApiResult.Success -> when (val status = update.data) {
                    is UpdateStatus.Forced -> {
                        // A forced update stops here. The vault is not inspected and the state
                        // stays ForcedUpdate.
                        _state.value = AppState.ForcedUpdate(status.info)
                        return@launch
                    }
                    is UpdateStatus.Optional -> {
                        optionalUpdate = status.info
                    }
                    UpdateStatus.UpToDate -> {
                        optionalUpdate = null
                    }
                }
                is ApiResult.Failure -> Unit
            }

            // autoPrompt is true only until the first unlock() call. Later bootstrap() calls, such
            // as a retry, land on Locked without prompting automatically.
            _state.value = when (sessionRepository.vaultState()) {
                // Try the biometric unlock automatically, once per launch.
                is VaultState.Present -> AppState.Locked(autoPrompt = !autoUnlockUsed)
                VaultState.Empty -> AppState.SignedOut()
            }
        }
    }

    /** Decrypts the stored vault and, when bound, gates it behind a biometric prompt. */
    fun unlock(activity: FragmentActivity) {
        // This is set synchronously, before the coroutine starts. A bootstrap() that runs while
        // this unlock is still in flight then yields Locked(autoPrompt = false) and does not prompt
        // a second time.
        autoUnlockUsed = true
        viewModelScope.launch {
            // The vault state is read again here, because it may have been cleared since the
            // Locked state was shown.
            val vault = sessionRepository.vaultState() as? VaultState.Present
            if (vault == null) {
                _state.value = AppState.SignedOut()
                return@launch
            }

            val cipher = sessionRepository.decryptCipher()
            if (cipher == null) {
                // Without a usable cipher the vault can't be read.
                sessionRepository.clearLocal()
                _state.value = AppState.SignedOut(activity.getString(R.string.unlock_failed))
                return@launch
            }

            // An unbound vault is decrypted with the plain cipher and no prompt. A bound one needs
            // the cipher returned by a successful prompt.
            val authed = if (vault.authBound) {
                when (
                    val outcome = BiometricGate.authenticate(
                        activity = activity,
                        title = activity.getString(R.string.unlock_prompt_title),
                        subtitle = activity.getString(R.string.unlock_prompt_subtitle),
                        negativeText = activity.getString(R.string.unlock_prompt_negative),
                        cipher = cipher,
                    )
                ) {
                    is BiometricOutcome.Success -> outcome.cipher
                    BiometricOutcome.Cancelled -> {
                        // Leave the screen in place; the user can tap unlock again or forget.
                        _state.value = AppState.Locked(autoPrompt = false)
                        return@launch
                    }
                    is BiometricOutcome.Error -> {
                        _state.value = AppState.Locked(error = outcome.message, autoPrompt = false)
                        return@launch
                    }
                }
            } else {
                cipher
            }

            if (sessionRepository.unlock(authed) == null) {
                _state.value = AppState.SignedOut(activity.getString(R.string.unlock_failed))
                return@launch
            }
            // The user is refreshed from the server before gating, so a revoked or blocked account
            // is caught right after unlock.
            refreshThenEvaluate()
        }
    }

    /** Drops the unreadable blob and returns to plain Sign In. */
    fun forgetStoredSession() {
        sessionRepository.clearLocal()
        _state.value = AppState.SignedOut()
    }

    /** A fresh login: evaluate the gates for the new session. */
    fun onLoggedIn() {
        // A fresh login already carries a current user, so no refresh runs before gating.
        viewModelScope.launch { evaluateGates() }
    }

    /** The user changed their own password: re-read the user and re-evaluate the gates. */
    fun onPasswordChanged() {
        viewModelScope.launch { refreshThenEvaluate() }
    }

    /** The user accepted the consent; record it for this account and continue. */
    fun onConsentAccepted(userId: Long) {
        viewModelScope.launch {
            preferences.recordConsent(
                userId = userId,
                version = "1.0",
                timestampIso = OffsetDateTime.now().toString(),
            )
            evaluateGates()
        }
    }

    /** The user declined the consent: sign out locally and return to Sign In. */
    fun onConsentDeclined(message: String) {
        viewModelScope.launch {
            sessionRepository.logout()
            _state.value = AppState.SignedOut(message)
        }
    }

    /** Voluntary sign-out. */
    fun logout() {
        viewModelScope.launch {
            // This runs before logout, while the session is still present.
            fcmTokenRegistrar.forget()
            sessionRepository.logout()
            _state.value = AppState.SignedOut()
        }
    }

    /** A blocked user leaving: clear local state and return to Sign In. */
    fun leaveBlocked() {
        sessionRepository.clearLocal()
        _state.value = AppState.SignedOut()
    }

    /** Dismisses the one-off notice shown in Ready. */
    fun dismissNotice() {
        val current = _state.value
        // Any other state is left alone, so no redundant emission occurs.
        if (current is AppState.Ready && current.notice != null) {
            _state.value = current.copy(notice = null)
        }
    }

    /**
     * These initializers are declared after init, so they run only after init has already called
     * bootstrap(). Kotlin runs initializers and init blocks in the order they appear.
     */
    private var optionalUpdate: AppVersionDto? = null
    private var pendingNotice: String? = null
    private var autoUnlockUsed: Boolean = false

    private fun onSessionExpired() {
        sessionRepository.clearLocal()
        _state.value = AppState.SignedOut()
    }

    /**
     * Re-fetches the user. An unauthorized or forbidden answer ends the session; any other
     * failure falls back to evaluating the gates on the cached session.
     */
    private suspend fun refreshThenEvaluate() {
        when (val result = sessionRepository.refreshUser()) {
            is ApiResult.Failure -> when (result.error.kind) {
                // The session really is gone / the account really is blocked.
                ApiError.Kind.UNAUTHORIZED -> {
                    sessionRepository.clearLocal()
                    _state.value = AppState.SignedOut()
                    return
                }
                ApiError.Kind.FORBIDDEN -> {
                    sessionRepository.clearLocal()
                    _state.value = AppState.Blocked(result.error.message)
                    return
                }
                // Transient: keep the cached session, let gates run on what is already known.
                else -> Unit
            }
            is ApiResult.Success -> Unit
        }
        evaluateGates()
    }

    private suspend fun evaluateGates() {
        val session = sessionRepository.current
        // Without a cached session the gates cannot run, so the user goes back to Sign In.
        if (session == null) {
            _state.value = AppState.SignedOut()
            return
        }
        val user = session.user

        // The gates run in a fixed order: password change, consent, biometric offer, then Ready.
        // Each blocking gate returns before the later ones are checked.
        if (user.mustChangePasswordNow) {
            _state.value = AppState.MustChangePassword
            return
        }

        val consentVersion = preferences.consentVersionOf(user.id)
        // This must equal the version written in onConsentAccepted. If either literal changes
        // alone, every user is asked again, or the prompt never clears.
        if (consentVersion != "1.0") {
            _state.value = AppState.NeedsConsent(user)
            return
        }

        val biometricAvailable = BiometricGate.isAvailable(context)

        if (sessionRepository.vaultState() is VaultState.Empty) {
            if (biometricAvailable) {
                if (!preferences.biometricOfferDeclined(user.id)) {
                    _state.value = AppState.OfferBiometric(user)
                    return
                }
            } else {
                // No biometric hardware: persist the session unbound and show a one-time notice.
                pendingNotice = pendingNotice ?: persistWithoutBiometricGate()
            }
        }

        // Register the push token in the background.
        viewModelScope.launch { fcmTokenRegistrar.registerCurrent() }

        // The vault is read again because persistWithoutBiometricGate may have just written it.
        val vault = sessionRepository.vaultState()
        _state.value = AppState.Ready(
            user = user,
            optionalUpdate = optionalUpdate,
            expiresAt = session.expiresAt,
            notice = pendingNotice,
            biometricEnabled = (vault as? VaultState.Present)?.authBound == true,
            biometricAvailable = biometricAvailable,
        )
        // The notice is shown once.
        pendingNotice = null
    }

    /** Enable-prompt CTA: proves presence through the biometric prompt and writes the vault bound. */
    fun enableBiometric(activity: FragmentActivity) {
        viewModelScope.launch {
            // A crypto failure here must never strand the user on the offer: resolve to a
            // message and move on.
            markBiometricBusy()
            // With no cipher, the flow never shows a prompt and resolves straight to the skipped
            // message.
            val cipher = sessionRepository.encryptCipher(requireUserAuth = true)
            if (cipher == null) {
                finishBiometricAttempt(context.getString(R.string.secure_skipped))
                return@launch
            }
            val notice = when (
                val outcome = BiometricGate.authenticate(
                    activity = activity,
                    title = activity.getString(R.string.secure_prompt_title),
                    subtitle = activity.getString(R.string.secure_prompt_subtitle),
                    negativeText = activity.getString(R.string.secure_prompt_negative),
                    cipher = cipher,
                )
            ) {
                is BiometricOutcome.Success -> {
                    if (sessionRepository.persist(outcome.cipher, authBound = true)) {
                        null
                    } else {
                        context.getString(R.string.secure_skipped)
                    }
                }
                // A cancel is treated the same as a failure. The user stays on the offer with the
                // skipped message and can retry.
                BiometricOutcome.Cancelled -> context.getString(R.string.secure_skipped)
                is BiometricOutcome.Error -> context.getString(R.string.secure_skipped)
            }
            finishBiometricAttempt(notice)
        }
    }

    /** "Not now": remembers the choice for this user and continues with the skipped notice. */
    fun skipBiometric(userId: Long) {
        viewModelScope.launch {
            // Remembered per user: the offer must not come back every login.
            preferences.setBiometricOfferDeclined(userId, declined = true)
            pendingNotice = context.getString(R.string.secure_skipped)
            evaluateGates()
        }
    }

    /** Settings control: forget the stored vault and stop offering biometrics to this user. */
    fun disableBiometric() {
        viewModelScope.launch {
            sessionRepository.forgetVault()
            // Disabling is a per-user choice: remember it so the offer does not snap back.
            sessionRepository.current?.user?.let {
                // If there is no current session, only the vault is forgotten and no per-user flag
                // is recorded.
                preferences.setBiometricOfferDeclined(it.id, declined = true)
            }
            pendingNotice = context.getString(R.string.home_biometric_disabled)
            evaluateGates()
        }
    }

    /** Shows the in-flight state on the current Offer emission and clears its notice. */
    private fun markBiometricBusy() {
        val current = _state.value
        if (current is AppState.OfferBiometric) {
            // busy stays true until finishBiometricAttempt resets it or the state leaves the
            // offer.
            _state.value = current.copy(busy = true, error = null)
        }
    }

    /** Resolves a finished (or skipped) enable attempt and re-enters the gate chain. */
    private suspend fun finishBiometricAttempt(notice: String?) {
        val current = _state.value
        // A null notice means the bound vault was persisted. The next evaluateGates then sees a
        // Present vault, skips the offer and reaches Ready with biometricEnabled. If the state is
        // no longer OfferBiometric, any notice is carried into Ready instead.
        if (current is AppState.OfferBiometric && notice != null) {
            // Stay on the offer so the notice is seen and the CTA becomes usable again.
            _state.value = current.copy(busy = false, error = notice)
            return
        }
        pendingNotice = notice
        evaluateGates()
    }

    /**
     * Fallback without biometric hardware: persist the session vault with no biometric gate.
     * Failure is visible (a message), never a refusal to sign in.
     */
    private fun persistWithoutBiometricGate(): String {
        val cipher = sessionRepository.encryptCipher(requireUserAuth = false)
            ?: return context.getString(R.string.secure_skipped)
        // Both outcomes return a notice. Success uses the unavailable message and failure uses the
        // skipped one, so sign-in continues either way.
        return if (sessionRepository.persist(cipher, authBound = false)) {
            context.getString(R.string.secure_unavailable)
        } else {
            context.getString(R.string.secure_skipped)
        }
    }
}
