package id.co.bravinix.sihuda.core.security

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import javax.crypto.Cipher
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** How a biometric prompt ended. */
sealed interface BiometricOutcome {
    /** The user was recognised; [cipher] is unlocked for the vault. */
    data class Success(val cipher: Cipher) : BiometricOutcome

    /** The user backed out (negative button, back, or the system cancelled). */
    data object Cancelled : BiometricOutcome

    data class Error(val message: String) : BiometricOutcome
}

/** Strong-biometric prompts that unlock a Keystore [Cipher] (androidx.biometric). */
object BiometricGate {
    fun isAvailable(context: Context): Boolean =
        BiometricManager.from(context).canAuthenticate(BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS

    suspend fun authenticate(
        activity: FragmentActivity,
        title: String,
        subtitle: String,
        negativeText: String,
        cipher: Cipher,
    ): BiometricOutcome = suspendCancellableCoroutine { continuation ->
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                val unlocked = result.cryptoObject?.cipher ?: cipher
                if (continuation.isActive) continuation.resume(BiometricOutcome.Success(unlocked))
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                val outcome = when (errorCode) {
                    BiometricPrompt.ERROR_NEGATIVE_BUTTON,
                    BiometricPrompt.ERROR_USER_CANCELED,
                    BiometricPrompt.ERROR_CANCELED,
                    -> BiometricOutcome.Cancelled
                    else -> BiometricOutcome.Error(errString.toString())
                }
                if (continuation.isActive) continuation.resume(outcome)
            }
            // onAuthenticationFailed (a face or finger not recognised) keeps the prompt open.
        }
        val prompt = BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback)
        val info = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setSubtitle(subtitle)
            .setNegativeButtonText(negativeText)
            .setAllowedAuthenticators(BIOMETRIC_STRONG)
            .build()
        prompt.authenticate(info, BiometricPrompt.CryptoObject(cipher))
        continuation.invokeOnCancellation { prompt.cancelAuthentication() }
    }
}
