/*
 * Produces a one-shot LocationSnapshot by asking the fused provider first, then a LocationManager
 * current-location request on newer Android versions, and finally the chosen provider's last known
 * fix. The winning Location is enriched with mock detection, the satellite counts read from the
 * injected GnssSatelliteWatcher, and its distance to a recent network fix. Each callback-based
 * request is turned into a suspending call with suspendCancellableCoroutine. resumeOnce keeps
 * callbacks that arrive after a timeout or cancellation from resuming the same continuation.
 */
package id.co.bravinix.sihuda.core.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.CancellationSignal
import androidx.core.content.ContextCompat
import androidx.core.content.getSystemService
import com.google.android.gms.location.CurrentLocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Resolves the best available location.
 *
 * The fused provider is the preferred path. When it times out or returns nothing,
 * bounded [LocationManager] requests are used as a fallback, ending with the
 * provider's last known location.
 */
@Singleton
class LocationCollector @Inject constructor(
    @ApplicationContext private val context: Context,
    private val satellites: GnssSatelliteWatcher,
) {
    /** True when either fine or approximate location is granted. */
    fun hasPermission(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    /** Whether the GPS or the network location provider is enabled. */
    fun isLocationEnabled(): Boolean {
        // If the system service is unavailable, location is reported as disabled.
        val lm = context.getSystemService<LocationManager>() ?: return false
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * Collects a one-shot location, or null when permission is missing or no
     * provider can currently produce a fix.
     */
    @SuppressLint("MissingPermission") // Checked at runtime immediately below.
    suspend fun current(timeoutMs: Long = DEFAULT_TIMEOUT_MS): LocationSnapshot? {
        // The permission check runs before any provider is touched, which is what the
        // MissingPermission suppressions on the private helpers depend on.
        if (!hasPermission()) {
            return null
        }

        // Each stage gets its own timeout budget. With the default 20000 ms, a fused call that
        // hangs and a fallback request that also hangs can take about 40 seconds before the
        // last-known read. A fused success that carries no fix also falls through to the fallback.
        val location =
            withTimeoutOrNull(timeoutMs) { fusedLocation() }
                ?: systemLocationFallback(timeoutMs)
                ?: return null

        // accuracyMeters is null when the fix has no accuracy. The provider name is cut to 20
        // characters, and a null provider becomes "unknown".
        return with(location) {
            LocationSnapshot(
                latitude = latitude,
                longitude = longitude,
                accuracyMeters = if (hasAccuracy()) accuracy else null,
                provider = provider?.take(PROVIDER_MAX_LENGTH) ?: PROVIDER_UNKNOWN,
                isMock = isMockCompat(this),
                satellitesVisible = satellites.visible,
                satellitesUsed = satellites.used,
                networkDivergenceMeters = networkDivergence(this),
            )
        }
    }

    @SuppressLint("MissingPermission")
    private suspend fun fusedLocation(): Location? =
        suspendCancellableCoroutine { cont ->
            try {
                // Any exception from creating the client or sending the request is caught below
                // and resumes with null, so the caller moves on to the system fallback.
                val client = LocationServices.getFusedLocationProviderClient(context)
                val request =
                    CurrentLocationRequest.Builder()
                        .setPriority(Priority.PRIORITY_HIGH_ACCURACY)
                        // Accept a cached fix only when it is recent.
                        .setMaxUpdateAgeMillis(MAX_FIX_AGE_MS)
                        .build()

                // No cancellation token is passed, so the fused request keeps running after the
                // outer timeout fires. Its late result is dropped by resumeOnce.
                client.getCurrentLocation(request, null)
                    .addOnSuccessListener { cont.resumeOnce(it) }
                    .addOnFailureListener { cont.resumeOnce(null) }
            } catch (_: Throwable) {
                cont.resumeOnce(null)
            }
        }

    @SuppressLint("MissingPermission")
    private suspend fun systemLocationFallback(timeoutMs: Long): Location? {
        val locationManager = context.getSystemService<LocationManager>() ?: return null
        val provider =
            when {
                // GPS is preferred when both providers are enabled. If neither is enabled, the
                // method returns null without even trying a last known location.
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ->
                    LocationManager.GPS_PROVIDER
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ->
                    LocationManager.NETWORK_PROVIDER
                else -> return null
            }

        // LocationManager.getCurrentLocation only exists from API 30, so older devices go straight
        // to the last known location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val fresh =
                withTimeoutOrNull(timeoutMs) {
                    suspendCancellableCoroutine<Location?> { cont ->
                        val signal = CancellationSignal()
                        // When withTimeoutOrNull cancels this coroutine, the signal stops the
                        // platform request. Any exception thrown by cancel is swallowed.
                        cont.invokeOnCancellation { runCatching { signal.cancel() } }

                        try {
                            // The callback runs on the main thread and may deliver null when the
                            // provider cannot produce a fix.
                            locationManager.getCurrentLocation(
                                provider,
                                signal,
                                ContextCompat.getMainExecutor(context),
                            ) { location -> cont.resumeOnce(location) }
                        } catch (_: Throwable) {
                            cont.resumeOnce(null)
                        }
                    }
                }

            if (fresh != null) {
                return fresh
            }
        }

        // Unlike the network reference in networkDivergence, this cached fix gets no age check.
        return try {
            locationManager.getLastKnownLocation(provider)
        } catch (_: Throwable) {
            null
        }
    }

    @SuppressLint("MissingPermission")
    private fun networkDivergence(fix: Location): Float? {
        val locationManager = context.getSystemService<LocationManager>() ?: return null
        val network =
            try {
                locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            } catch (_: Throwable) {
                null
            } ?: return null

        // The limit is 600000 ms, so a network fix recorded 11 minutes ago gives no divergence
        // value.
        if (System.currentTimeMillis() - network.time > MAX_NETWORK_REFERENCE_AGE_MS) {
            return null
        }

        // The distance is in meters. If the fix is itself that same cached network location, the
        // result is 0.
        return fix.distanceTo(network)
    }

    @Suppress("DEPRECATION")
    private fun isMockCompat(location: Location): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // isMock is available from API 31. Older versions use the deprecated
            // isFromMockProvider.
            location.isMock
        } else {
            location.isFromMockProvider
        }

    private companion object {
        const val PROVIDER_UNKNOWN = "unknown"
        const val PROVIDER_MAX_LENGTH = 20

        // Maximum age of a cached fix accepted by the fused provider.
        const val MAX_FIX_AGE_MS = 30_000L

        // Each one-shot provider request resolves within this time or yields to the
        // next fallback.
        const val DEFAULT_TIMEOUT_MS = 20_000L

        // Network fixes older than this are not used as a divergence reference.
        const val MAX_NETWORK_REFERENCE_AGE_MS = 10L * 60L * 1_000L

        /**
         * Skips resuming once the continuation has already completed or been cancelled. This
         * covers a callback that arrives after withTimeoutOrNull gave up, or a catch path that
         * runs after a listener has already resumed.
         */
        fun <T> CancellableContinuation<T>.resumeOnce(value: T) {
            if (isActive) {
                resume(value)
            }
        }
    }
}
