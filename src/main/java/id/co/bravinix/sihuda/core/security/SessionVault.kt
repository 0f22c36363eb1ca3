/*
 * Keeps one encrypted session string across restarts, with an AES-GCM Keystore key under one alias
 * and the ciphertext, IV and auth-binding flag in one preferences file. Writing goes through
 * encryptCipher, then store with that same cipher. Reading goes through decryptCipher, then
 * retrieve with that cipher, so a caller can get the cipher authorised in between when the key
 * needs it. clear is the shared failure path: it wipes both the preferences and the key, so a blob
 * is never kept without the key that encrypted it. Asking for a different auth binding than the
 * stored flag replaces the key and drops the old blob.
 */
package id.co.bravinix.sihuda.core.security

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import android.util.Base64
import androidx.core.content.edit
import dagger.hilt.android.qualifiers.ApplicationContext
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Encrypts and persists the session blob using an Android Keystore AES-GCM key.
 *
 *  - The encrypted payload and its IV are stored in SharedPreferences.
 *  - The key lives in the Android Keystore. When written with [requireUserAuth]=true
 *    the key requires user authentication before use and is invalidated by new
 *    biometric enrollment.
 */
@Singleton
class SessionVault @Inject constructor(
    @ApplicationContext context: Context,
) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * The AndroidKeyStore provider must be loaded, with null parameters, before getKey or
     * deleteEntry can be used.
     */
    private val keyStore: KeyStore = KeyStore.getInstance(ANDROID_KEYSTORE).apply { load(null) }

    fun state(): VaultState {
        val payload = prefs.getString(KEY_PAYLOAD, null)
        val iv = prefs.getString(KEY_IV, null)
        // Only the preferences are checked, not the key, so Present can be reported while the key
        // is gone; decryptCipher then returns null.
        if (payload == null || iv == null) return VaultState.Empty
        return VaultState.Present(authBound = prefs.getBoolean(KEY_AUTH_BOUND, false))
    }

    fun encryptCipher(requireUserAuth: Boolean): Cipher {
        val key = obtainKey(requireUserAuth)
        // No IV is passed, so the cipher creates a fresh one on init; store reads it back through
        // cipher.iv.
        return newCipher().also { it.init(Cipher.ENCRYPT_MODE, key) }
    }

    fun decryptCipher(): Cipher? {
        val ivEncoded = prefs.getString(KEY_IV, null) ?: return null
        val key = existingKey() ?: return null
        val iv = Base64.decode(ivEncoded, Base64.NO_WRAP)
        return try {
            // The tag length must equal the one the encrypting cipher produced, or doFinal in
            // retrieve fails.
            newCipher().also { it.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(GCM_TAG_BITS, iv)) }
        } catch (e: KeyPermanentlyInvalidatedException) {
            // Key was invalidated (e.g. biometric enrollment changed) — drop the stale key and any blob.
            clear()
            null
        } catch (e: Exception) {
            // Any other init failure also wipes the vault, so the next state() returns Empty.
            clear()
            null
        }
    }

    fun store(cipher: Cipher, plaintext: String, authBound: Boolean) {
        // The output is the ciphertext with the GCM tag appended; any exception here, such as from
        // an auth-bound cipher the user has not authorised, reaches the caller and nothing is
        // written.
        val ct = cipher.doFinal(plaintext.toByteArray(Charsets.UTF_8))
        prefs.edit {
            putString(KEY_PAYLOAD, Base64.encodeToString(ct, Base64.NO_WRAP))
            putString(KEY_IV, Base64.encodeToString(cipher.iv, Base64.NO_WRAP))
            putBoolean(KEY_AUTH_BOUND, authBound)
        }
    }

    fun retrieve(cipher: Cipher): String? {
        val payload = prefs.getString(KEY_PAYLOAD, null) ?: return null
        return try {
            // Decryption checks the GCM tag, so a changed payload or IV fails here instead of
            // returning wrong text.
            val pt = cipher.doFinal(Base64.decode(payload, Base64.NO_WRAP))
            String(pt, Charsets.UTF_8)
        } catch (e: Exception) {
            // Cipher decryption failure (auth tag mismatch, key invalidated, etc) — drop everything.
            clear()
            null
        }
    }

    fun clear() {
        prefs.edit { clear() }
        try {
            keyStore.deleteEntry(KEY_ALIAS)
        } catch (e: Exception) {
        }
    }

    private fun obtainKey(requireUserAuth: Boolean): SecretKey {
        existingKey()?.let { key ->
            // Reuse the key only if its auth-binding still matches; otherwise regenerate.
            val stored = prefs.getBoolean(KEY_AUTH_BOUND, false)
            if (stored == requireUserAuth) return key
        }
        // This also erases the blob, since it was encrypted under the key being replaced.
        clear()
        return generateKey(requireUserAuth)
    }

    /**
     * Returns null when the alias is missing, when the entry is not a secret key, or when the
     * lookup throws.
     */
    private fun existingKey(): SecretKey? = try {
        keyStore.getKey(KEY_ALIAS, null) as? SecretKey
    } catch (e: Exception) {
        null
    }

    private fun generateKey(requireUserAuth: Boolean): SecretKey {
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE)
        val builder = KeyGenParameterSpec.Builder(
            KEY_ALIAS,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
        if (requireUserAuth) {
            builder.setUserAuthenticationRequired(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // A timeout of 0 means every cipher operation needs fresh strong biometric or
                // device-credential authentication.
                builder.setUserAuthenticationParameters(
                    0,
                    KeyProperties.AUTH_BIOMETRIC_STRONG or KeyProperties.AUTH_DEVICE_CREDENTIAL,
                )
            } else {
                // Before Android 11, a validity of -1 likewise requires authentication for each
                // operation.
                @Suppress("DEPRECATION")
                builder.setUserAuthenticationValidityDurationSeconds(-1)
            }
            // New biometric enrollment makes the key unusable, which decryptCipher handles by
            // clearing the vault.
            builder.setInvalidatedByBiometricEnrollment(true)
        }
        generator.init(builder.build())
        return generator.generateKey()
    }

    private fun newCipher(): Cipher = Cipher.getInstance(TRANSFORMATION)

    private companion object {
        const val ANDROID_KEYSTORE = "AndroidKeyStore"
        // Renaming the file or any preference key below makes existing vaults read as Empty.
        const val PREFS_NAME = "sihuda_vault"
        // Under a new alias existingKey finds nothing, so decryptCipher returns null for an
        // already stored blob.
        const val KEY_ALIAS = "sihuda_session_v1"
        const val KEY_PAYLOAD = "payload"
        const val KEY_IV = "iv"
        const val KEY_AUTH_BOUND = "auth_bound"
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val GCM_TAG_BITS = 128
    }
}
