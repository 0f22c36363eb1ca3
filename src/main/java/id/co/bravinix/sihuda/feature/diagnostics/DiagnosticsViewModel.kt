/*
 * Collects build, device, permission and session facts into four named groups of label/value
 * entries, once per view model, and publishes them through a StateFlow. The load method reads the
 * session, the vault state and the integrity check inside viewModelScope. It then replaces the
 * whole state in a single assignment. asPlainText turns the groups currently held in state into
 * copyable text. onCopied and onCopyMessageShown only flip the copied flag on the existing state
 * and leave the groups untouched.
 */
package id.co.bravinix.sihuda.feature.diagnostics

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import id.co.bravinix.sihuda.BuildConfig
import id.co.bravinix.sihuda.core.prefs.AppPreferences
import id.co.bravinix.sihuda.core.security.DeviceIntegrity
import id.co.bravinix.sihuda.core.security.VaultState
import id.co.bravinix.sihuda.core.session.SessionRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Menyusun layar diagnostik: versi aplikasi, perangkat, izin, dan sesi dalam satu tempat.
 */
@HiltViewModel
class DiagnosticsViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val preferences: AppPreferences,
    private val sessionRepository: SessionRepository,
    private val deviceIntegrity: DeviceIntegrity,
) : ViewModel() {

    /**
     * Holds the default DiagnosticsUiState until load's coroutine assigns the real groups; the
     * copy methods build on whatever value is here.
     */
    private val _state = MutableStateFlow(DiagnosticsUiState())
    val state: StateFlow<DiagnosticsUiState> = _state.asStateFlow()

    /**
     * Loading starts on construction, so every value shown reflects the moment this view model was
     * created.
     */
    init {
        load()
    }

    private fun load() {
        viewModelScope.launch {
            // The session can be null, so the sign-in entries below fall back to placeholder text
            // instead of failing.
            val session = sessionRepository.current
            val vault = sessionRepository.vaultState()
            val integrity = deviceIntegrity.check()

            // This entry is fixed text and is not derived from any runtime check.
            val firebaseEntry = DiagnosticEntry(
                label = "Firebase",
                value = "belum disiapkan",
                hint = "APK ini dibangun tanpa google-services.json, jadi notifikasi memang tidak " +
                    "akan pernah datang.",
            )

            val application = listOf(
                DiagnosticEntry("Versi", "${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})"),
                DiagnosticEntry("Jenis build", if (BuildConfig.DEBUG) "debug" else "release"),
                DiagnosticEntry("Server", BuildConfig.BASE_URL),
                firebaseEntry,
            )
            val device = listOf(
                DiagnosticEntry("HP", "${Build.MANUFACTURER} ${Build.MODEL}"),
                DiagnosticEntry("Android", "${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"),
                DiagnosticEntry(
                    label = "ID perangkat",
                    value = preferences.deviceId(),
                    hint = "Sama dengan yang tampil di ESS > Perangkat Login. Bukan rahasia.",
                ),
                DiagnosticEntry(
                    label = "Integritas",
                    value = integritySummary(integrity.rooted, integrity.emulator, integrity.debuggableBuild),
                    hint = "Dicatat saja, tidak memblokir absen.",
                ),
            )
            // Each permission is checked once here, so granting it later is not reflected in the
            // list.
            val permissions = listOf(
                DiagnosticEntry("Lokasi", permissionLabel(Manifest.permission.ACCESS_FINE_LOCATION)),
                DiagnosticEntry("Kamera", permissionLabel(Manifest.permission.CAMERA)),
                DiagnosticEntry(
                    "Notifikasi",
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // Only API 33 and above checks POST_NOTIFICATIONS at runtime; older
                        // versions get the fixed text in the else branch.
                        permissionLabel(Manifest.permission.POST_NOTIFICATIONS)
                    } else {
                        "otomatis (Android < 13)"
                    },
                ),
            )
            val signIn = listOf(
                DiagnosticEntry("Login sebagai", session?.user?.username ?: "belum login"),
                DiagnosticEntry("Sesi berlaku sampai", session?.expiresAt ?: "-"),
                DiagnosticEntry(
                    "Gerbang sidik jari",
                    when (vault) {
                        is VaultState.Present -> if (vault.authBound) "aktif" else "tidak aktif"
                        // Because this when is used as an expression it must be exhaustive, so any
                        // new VaultState type needs its own branch here.
                        VaultState.Empty -> "sesi tidak tersimpan"
                    },
                ),
            )

            // This builds a fresh state rather than copying the old one, so copied goes back to
            // its default.
            _state.value = DiagnosticsUiState(
                groups = listOf(
                    "Aplikasi" to application,
                    "Perangkat" to device,
                    "Izin" to permissions,
                    "Sesi" to signIn,
                ),
            )
        }
    }

    /** Teks polos, siap disalin ke obrolan manapun. */
    fun asPlainText(): String = buildString {
        // The header reads BuildConfig directly, so it appears even when the state holds no
        // groups.
        appendLine("SIHUDA ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})")
        // The text follows the group order set in load; each group is separated by a blank line
        // and a [name] line.
        _state.value.groups.forEach { (name, entries) ->
            appendLine()
            appendLine("[$name]")
            // Hints are left out, so only label and value are copied.
            entries.forEach { appendLine("${it.label}: ${it.value}") }
        }
    }

    fun onCopied() {
        // copy() keeps the groups and only sets the flag; onCopyMessageShown clears it again.
        _state.value = _state.value.copy(copied = true)
    }

    fun onCopyMessageShown() {
        _state.value = _state.value.copy(copied = false)
    }

    /**
     * For example, rooted=true, emulator=false and debuggable=true gives "root, build debug"; if
     * all three are false the result is "tidak ada temuan".
     */
    private fun integritySummary(rooted: Boolean, emulator: Boolean, debuggable: Boolean): String {
        val flags = buildList {
            if (rooted) add("root")
            if (emulator) add("emulator")
            if (debuggable) add("build debug")
        }
        return if (flags.isEmpty()) "tidak ada temuan" else flags.joinToString(", ")
    }

    /**
     * Any result other than PERMISSION_GRANTED is labelled "belum diizinkan".
     */
    private fun permissionLabel(permission: String): String =
        if (ContextCompat.checkSelfPermission(context, permission) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            "diizinkan"
        } else {
            "belum diizinkan"
        }
}
