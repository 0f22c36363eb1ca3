package id.co.bravinix.sihuda.core.notification

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import id.co.bravinix.sihuda.BuildConfig
import dagger.hilt.android.qualifiers.ApplicationContext
import id.co.bravinix.sihuda.core.common.ApiResult
import id.co.bravinix.sihuda.core.network.ApiRunner
import id.co.bravinix.sihuda.core.network.api.AuthApi
import id.co.bravinix.sihuda.core.network.dto.FcmTokenRequest
import id.co.bravinix.sihuda.core.prefs.AppPreferences
import id.co.bravinix.sihuda.core.session.AuthTokenHolder
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Owns the device-token lifecycle on the client side: fetching the current token, registering it
 * with the backend after login, and forgetting it on logout.
 */
@Singleton
class FcmTokenRegistrar @Inject constructor(
    @ApplicationContext private val context: Context,
    private val authApi: AuthApi,
    private val runner: ApiRunner,
    private val tokenHolder: AuthTokenHolder,
    private val preferences: AppPreferences,
) {
    /** False in a build without Firebase configuration, which makes [registerCurrent] a no-op. */
    val isAvailable: Boolean
        get() = BuildConfig.FCM_CONFIGURED

    /** Fetches the device's current FCM token and registers it. No-op when [isAvailable] is false. */
    suspend fun registerCurrent() {
        // isAvailable is checked first so no Firebase call is made at all while it is false.
        if (!isAvailable) return
        if (tokenHolder.token == null) return // not logged in — nothing to link it to yet
        // A null token registers nothing; the next call fetches and tries again.
        val token = currentToken() ?: return
        submit(token)
    }

    /**
     * Idempotent; only round-trips to the backend when the token changed since the last
     * successful registration.
     */
    suspend fun submit(fcmToken: String) {
        if (tokenHolder.token == null) return // don't link a token to a signed-out session
        // Rejecting blank tokens also means the empty value stored by forget() can never equal a
        // real token.
        if (fcmToken.isBlank()) return
        if (preferences.lastFcmToken() == fcmToken) return

        val result = runner.callForUnit { authApi.registerFcmToken(FcmTokenRequest(fcmToken)) }
        if (result is ApiResult.Success) {
            preferences.setLastFcmToken(fcmToken)
        }
        // A failed registration is ignored; the stored token stays unchanged, so a later call retries.
    }

    /**
     * Clears the stored token so the same token, if FCM still reports it, gets registered again
     * by the next [submit] instead of being skipped as unchanged.
     */
    suspend fun forget() {
        // Empty is never a submitted value, so the next submit() always reaches the backend.
        preferences.setLastFcmToken("")
    }

    /** Resolves to the Firebase token, or null if fetching it fails. */
    private suspend fun currentToken(): String? = suspendCancellableCoroutine<String?> { continuation ->
        runCatching {
            // runCatching covers a throw from getInstance() or the token call itself, so the
            // caller still resumes instead of hanging.
            FirebaseMessaging.getInstance().token
                .addOnSuccessListener { if (continuation.isActive) continuation.resume(it) }
                .addOnFailureListener { if (continuation.isActive) continuation.resume(null) }
        }.onFailure {
            // Resuming a completed or cancelled continuation throws, hence the isActive checks
            // here and in both listeners.
            if (continuation.isActive) continuation.resume(null)
        }
    }
}
