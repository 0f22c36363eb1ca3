// The Robolectric host part for the phone's location and packages, which the app reads through
// Robolectric's LocationManager and PackageManager: GPS fixes and providers, the network fix, the
// GNSS satellite status, and installed mock-location apps. The app's own LocationCollector,
// GnssSatelliteWatcher and MockLocationScanner do the rest. Tests and the start command only.
package stub.host

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.location.GnssStatus
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf

object Devices {
    private val context get() = ApplicationProvider.getApplicationContext<Context>()
    private val locationManager get() = context.getSystemService(LocationManager::class.java)!!

    fun grant(vararg permissions: String) = shadowOf(context.applicationContext as android.app.Application).grantPermissions(*permissions)

    /** Turns the phone's location (GPS and network) on or off. */
    fun locationEnabled(on: Boolean) {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, on)
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on)
    }

    /** A fresh fix from [provider], as the GPS chip would report it. */
    fun fix(latitude: Double, longitude: Double, accuracy: Float = 8f, mock: Boolean = false, provider: String = LocationManager.GPS_PROVIDER) {
        shadowOf(locationManager).simulateLocation(location(provider, latitude, longitude, accuracy, mock))
    }

    /** The network provider's last fix, used by the app to check the GPS fix against. */
    fun networkFix(latitude: Double, longitude: Double) {
        shadowOf(locationManager).setLastKnownLocation(
            LocationManager.NETWORK_PROVIDER,
            location(LocationManager.NETWORK_PROVIDER, latitude, longitude, 40f, false),
        )
    }

    /** A GNSS status with [visible] satellites, [used] of them in the fix. */
    fun satellites(visible: Int, used: Int = 0) {
        val status = GnssStatus.Builder().apply {
            repeat(visible) { addSatellite(GnssStatus.CONSTELLATION_GPS, it + 1, 30f, 45f, 90f, false, false, it < used, false, 0f, false, 0f) }
        }.build()
        shadowOf(locationManager).simulateGnssStatus(status)
    }

    /** Installs a user app that holds ACCESS_MOCK_LOCATION (a "fake GPS" app). */
    fun installMockLocationApp(label: String, packageName: String) {
        val app = ApplicationInfo().apply {
            this.packageName = packageName
            nonLocalizedLabel = label
            flags = 0
        }
        val info = PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = app
            requestedPermissions = arrayOf("android.permission.ACCESS_MOCK_LOCATION")
            requestedPermissionsFlags = intArrayOf(PackageInfo.REQUESTED_PERMISSION_GRANTED)
        }
        shadowOf(context.packageManager).installPackage(info)
    }

    private fun location(provider: String, latitude: Double, longitude: Double, accuracy: Float, mock: Boolean) =
        Location(provider).apply {
            this.latitude = latitude
            this.longitude = longitude
            this.accuracy = accuracy
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            isMock = mock
        }
}
