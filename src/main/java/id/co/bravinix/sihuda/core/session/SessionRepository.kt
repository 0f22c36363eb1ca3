package id.co.bravinix.sihuda.core.session

import android.os.Build
import id.co.bravinix.sihuda.core.common.ApiResult
import id.co.bravinix.sihuda.core.common.dataOrNull
import id.co.bravinix.sihuda.core.network.ApiRunner
import id.co.bravinix.sihuda.core.network.api.AuthApi
import id.co.bravinix.sihuda.core.network.dto.ChangePasswordRequest
import id.co.bravinix.sihuda.core.network.dto.LoginData
import id.co.bravinix.sihuda.core.network.dto.LoginRequest
import id.co.bravinix.sihuda.core.network.dto.UserDto
import id.co.bravinix.sihuda.core.prefs.AppPreferences
import id.co.bravinix.sihuda.core.security.SessionVault
import id.co.bravinix.sihuda.core.security.VaultState
import javax.crypto.Cipher
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.Json

/**
 * In-memory session controller + encrypted persistence.
 *
 * Login / refresh / change-password call the API through [ApiRunner]. Persistence
 * of the session into the encrypted [SessionVault] uses a cipher supplied by the
 * caller.
 */
@Singleton
class SessionRepository @Inject constructor(
    private val authApi: AuthApi,
    private val runner: ApiRunner,
    private val vault: SessionVault,
    private val tokenHolder: AuthTokenHolder,
    private val preferences: AppPreferences,
    private val json: Json,
) {
    private val _session = MutableStateFlow<StoredSession?>(null)
    val session: StateFlow<StoredSession?> = _session.asStateFlow()

    val current: StoredSession? get() = _session.value

    fun vaultState(): VaultState = vault.state()

    suspend fun login(username: String, password: String): ApiResult<LoginData> {
        val result = runner.call {
            authApi.login(
                LoginRequest(
                    username = username.trim(),
                    password = password,
                    deviceName = deviceName(),
                    deviceId = preferences.deviceId(),
                ),
            )
        }
        if (result is ApiResult.Success) {
            val data = result.data
            // expiresAt stays null when the response carries no session block.
            adopt(StoredSession(token = data.token, user = data.user, expiresAt = data.session?.expiresAt))
            // Saved only after a successful login, in the same trimmed form that was sent.
            preferences.setLastUsername(username.trim())
        }
        return result
    }

    suspend fun refreshUser(): ApiResult<UserDto> {
        val result = runner.call { authApi.me() }
        // Only the user part is replaced; if the session was cleared meanwhile it stays null
        // rather than being recreated.
        result.dataOrNull()?.let { user ->
            _session.value = _session.value?.copy(user = user)
        }
        return result
    }

    suspend fun changePassword(
        currentPassword: String,
        newPassword: String,
        confirmPassword: String,
    ): ApiResult<Unit> = runner.callForUnit {
        authApi.changePassword(
            ChangePasswordRequest(
                currentPassword = currentPassword,
                newPassword = newPassword,
                confirmPassword = confirmPassword,
            ),
        )
    }

    /** Adopt a session (e.g. after login or after an unlock). */
    fun adopt(session: StoredSession) {
        _session.value = session
        // The token holder is set together with the flow so later API calls carry the adopted
        // session's token.
        tokenHolder.token = session.token
    }

    /**
     * Persist the current session to the encrypted vault. Returns false if there
     * is nothing to persist or storing it fails.
     */
    fun persist(cipher: Cipher, authBound: Boolean): Boolean {
        val stored = _session.value ?: return false
        return try {
            vault.store(cipher, json.encodeToString(StoredSession.serializer(), stored), authBound)
            true
        } catch (_: Exception) {
            false
        }
    }

    /** Build a DECRYPT-mode cipher for an unlock. */
    fun decryptCipher(): Cipher? = vault.decryptCipher()

    /** Build an ENCRYPT-mode cipher; null if it can't be built. */
    fun encryptCipher(requireUserAuth: Boolean): Cipher? = try {
        vault.encryptCipher(requireUserAuth)
    } catch (_: Exception) {
        null
    }

    /**
     * Decrypt the persisted session with an authenticated [cipher], adopt it and
     * return it. Clears the vault if the plaintext can't be decoded.
     */
    fun unlock(cipher: Cipher): StoredSession? {
        val plaintext = vault.retrieve(cipher) ?: return null
        return try {
            val stored = json.decodeFromString(StoredSession.serializer(), plaintext)
            adopt(stored)
            stored
        } catch (_: Exception) {
            // An unreadable plaintext is dropped so later unlocks don't keep failing on the same
            // stored blob; a null from retrieve returns without clearing the vault.
            vault.clear()
            null
        }
    }

    suspend fun logout(notifyServer: Boolean = true) {
        // With no token there is nothing to revoke server-side, so only local state is cleared.
        if (notifyServer && tokenHolder.token != null) {
            runner.callForUnit { authApi.logout() } // result ignored; logout is best-effort
        }
        // Local state is always dropped, even when the server call fails or is skipped.
        clearLocal()
    }

    /** Drop only the encrypted vault. Session stays. */
    fun forgetVault() = vault.clear()

    /** Drop all local state without calling the server. */
    fun clearLocal() {
        _session.value = null
        tokenHolder.clear()
        vault.clear()
    }

    private fun deviceName(): String =
        (Build.MANUFACTURER + " " + Build.MODEL).trim().take(120)
}
