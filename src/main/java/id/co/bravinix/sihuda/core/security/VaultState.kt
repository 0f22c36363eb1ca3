/*
 * Holds what SessionVault.state reports: nothing stored, or a blob with its auth-binding flag.
 */
package id.co.bravinix.sihuda.core.security

sealed interface VaultState {
    data object Empty : VaultState
    data class Present(val authBound: Boolean) : VaultState
}
