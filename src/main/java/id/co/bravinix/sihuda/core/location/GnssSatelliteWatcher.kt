package id.co.bravinix.sihuda.core.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.GnssStatus
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Reads `GnssStatus` callbacks from the platform and exposes the most
 * recent satellite counts.
 *
 * Lifecycle:
 *  - [start] registers the `GnssStatus.Callback` exactly once. The
 *    callback always fires on the main looper.
 *  - [stop] unregisters and clears the cached counts so subsequent reads
 *    return `null` until [start] is called again.
 *
 * Thread model:
 *  - [visible] and [used] use `@Volatile` so they can be read from any
 *    thread while the main-looper callback writes them.
 *
 * Missing permission handling:
 *  - Without `ACCESS_FINE_LOCATION`, [start] does nothing and the counts
 *    stay `null`. A failed registration is caught and also leaves the
 *    counts `null`.
 */
@Singleton
class GnssSatelliteWatcher @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /** Last-known satellite count while [start] is active, or `null`. */
    @Volatile var visible: Int? = null
        private set

    /** Last-known used-in-fix count while [start] is active, or `null`. */
    @Volatile var used: Int? = null
        private set

    private val locationManager: LocationManager? =
        ContextCompat.getSystemService(context, LocationManager::class.java)

    private var callback: GnssStatus.Callback? = null

    fun start() {
        if (callback != null) return
        if (!hasFineLocation()) return
        val manager = locationManager ?: return
        // Set before registering so a repeated start returns early; the catch resets it so a later
        // start can retry.
        callback = listener
        try {
            manager.registerGnssStatusCallback(listener, Handler(Looper.getMainLooper()))
        } catch (_: Throwable) {
            // Registration failed — leave counts null and allow a later
            // start to try again.
            callback = null
        }
    }

    fun stop() {
        val active = callback ?: return
        // Cleared before unregistering so a throwing unregister still leaves the counts null.
        callback = null
        visible = null
        used = null
        try {
            locationManager?.unregisterGnssStatusCallback(active)
        } catch (_: Throwable) {
            // Best-effort teardown.
        }
    }

    /**
     * The same instance is registered and unregistered.
     */
    private val listener: GnssStatus.Callback = object : GnssStatus.Callback() {
        override fun onSatelliteStatusChanged(status: GnssStatus) {
            visible = status.satelliteCount
            var usedCount = 0
            // Two separate volatile writes, so a reader on another thread may briefly pair the new
            // visible with the previous used. Example: 12 satellites, 7 used in fix gives visible
            // 12, used 7.
            for (i in 0 until status.satelliteCount) {
                if (status.usedInFix(i)) usedCount++
            }
            used = usedCount
        }

        // The callback stays registered here, so the next status update fills the counts again.
        override fun onStopped() {
            visible = null
            used = null
        }
    }

    private fun hasFineLocation(): Boolean =
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED
}
