package id.co.bravinix.sihuda.core.prefs

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

/**
 * App state backed by DataStore.
 *
 * Consent and the biometric offer are recorded **per account**, while the device
 * identity is a single app-scoped value.
 */
@Singleton
class AppPreferences @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * The device identity (`device_id`). Generated once on first use and persisted,
     * so later calls return the same value.
     */
    suspend fun deviceId(): String {
        // A stored id is returned as is. A new one is generated only when the key is absent, inside
        // the edit, which DataStore runs one at a time, so concurrent first calls agree on one id.
        val current = context.dataStore.data.first()[KEY_DEVICE_ID]
        if (current != null) return current

        return context.dataStore.edit {
            if (it[KEY_DEVICE_ID] == null) it[KEY_DEVICE_ID] = UUID.randomUUID().toString()
        }[KEY_DEVICE_ID]!!
    }

    /** The username last used at login — empty if nothing has been saved yet. */
    suspend fun lastUsername(): String = context.dataStore.data.first()[KEY_LAST_USERNAME].orEmpty()

    suspend fun setLastUsername(username: String) {
        context.dataStore.edit { it[KEY_LAST_USERNAME] = username }
    }

    /** The consent version this [userId] last agreed to, or null if they haven't. */
    suspend fun consentVersionOf(userId: Long): String? =
        context.dataStore.data.first()[consentKey(userId)]

    suspend fun recordConsent(userId: Long, version: String, timestampIso: String) {
        // Version and time are written in one edit so they are committed together, and a reader
        // never sees a version without its time.
        context.dataStore.edit {
            it[consentKey(userId)] = version
            it[consentTimeKey(userId)] = timestampIso
        }
    }

    /** When [userId] agreed to the consent (ISO time), or null if they haven't. */
    suspend fun consentTimeOf(userId: Long): String? =
        context.dataStore.data.first()[consentTimeKey(userId)]

    /** Whether [userId] declined the biometric sign-in offer. */
    suspend fun biometricOfferDeclined(userId: Long): Boolean =
        context.dataStore.data.first()[biometricDeclinedKey(userId)] == "1"

    suspend fun setBiometricOfferDeclined(userId: Long, declined: Boolean) {
        // Stored as the strings "1" or "0" rather than a boolean. The reader treats anything but
        // "1", including a missing key, as not declined.
        context.dataStore.edit { it[biometricDeclinedKey(userId)] = if (declined) "1" else "0" }
    }

    /** The FCM registration token last saved — empty if nothing has been saved yet. */
    suspend fun lastFcmToken(): String = context.dataStore.data.first()[KEY_LAST_FCM_TOKEN].orEmpty()

    suspend fun setLastFcmToken(token: String) {
        context.dataStore.edit { it[KEY_LAST_FCM_TOKEN] = token }
    }

    private companion object {
        /**
         * These names are the keys already stored on the device. Renaming one makes existing
         * values unreadable.
         */
        val KEY_DEVICE_ID = stringPreferencesKey("device_id")
        val KEY_LAST_USERNAME = stringPreferencesKey("last_username")
        val KEY_LAST_FCM_TOKEN = stringPreferencesKey("last_fcm_token")

        /**
         * The user id is part of the key name, so each account keeps its own entry. For example,
         * user 42 maps to "consent_version_42".
         */
        fun consentKey(userId: Long) = stringPreferencesKey("consent_version_$userId")
        fun consentTimeKey(userId: Long) = stringPreferencesKey("consent_time_$userId")
        fun biometricDeclinedKey(userId: Long) = stringPreferencesKey("biometric_declined_$userId")
    }
}
