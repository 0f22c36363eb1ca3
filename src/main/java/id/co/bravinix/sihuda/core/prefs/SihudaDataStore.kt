package id.co.bravinix.sihuda.core.prefs

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** The app's one preferences file, read and written only through [AppPreferences]. */
internal val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "sihuda_prefs")
