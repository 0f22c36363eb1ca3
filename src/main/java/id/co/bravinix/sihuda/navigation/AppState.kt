package id.co.bravinix.sihuda.navigation

import id.co.bravinix.sihuda.core.network.dto.AppVersionDto
import id.co.bravinix.sihuda.core.network.dto.UserDto

/**
 * Global application gate. Every screen renders under one of these states.
 */
sealed interface AppState {
    /**
     * Data object with no fields, so every Starting value compares equal.
     */
    data object Starting : AppState
    data class SignedOut(val message: String? = null) : AppState
    /** Biometric unlock. */
    data class Locked(val error: String? = null, val autoPrompt: Boolean = true) : AppState
    /** Consent has to be acknowledged. */
    data class NeedsConsent(val user: UserDto) : AppState
    /** Forced password change. */
    data object MustChangePassword : AppState
    /** Offer biometric enrollment. */
    data class OfferBiometric(
        val user: UserDto,
        val busy: Boolean = false,
        val error: String? = null
    ) : AppState

    /**
     * Defaults mean Ready(user) has no optional update, expiry or notice, and biometric is neither
     * enabled nor available.
     */
    data class Ready(
        val user: UserDto,
        val optionalUpdate: AppVersionDto? = null,
        val expiresAt: String? = null,
        val notice: String? = null,
        /** Biometric unlock is currently enabled. */
        val biometricEnabled: Boolean = false,
        /** Device exposes a usable biometric setup. */
        val biometricAvailable: Boolean = false
    ) : AppState

    /**
     * A required update gets its own state, while an optional one rides along inside Ready.
     */
    data class ForcedUpdate(val info: AppVersionDto) : AppState

    data class Blocked(val message: String) : AppState
}
