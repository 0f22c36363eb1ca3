// The Robolectric host part: what the phone and the company network would provide around the app.
// It starts the HRIS stand-in server (stubs/hris-server) once per Robolectric sandbox, points
// BuildConfig.BASE_URL at it, and before MainActivity is launched gives the app a fresh device:
// the keystore stand-in installed and empty, empty preferences, no biometric sensor (a test turns
// it on through Robolectric's shadow), a freshly seeded server. Used by
// the tests and by the start command (StartApp); the app never calls it.
package stub.host

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricManager
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import id.co.bravinix.sihuda.core.notification.SihudaMessagingService
import id.co.bravinix.sihuda.core.prefs.dataStore
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.util.ReflectionHelpers
import stub.hris.HrisServer

object Host {
    /** BuildConfig.BASE_URL is read once per sandbox, so the server lives as long as the sandbox. */
    val server: HrisServer by lazy { HrisServer().start() }
}

/** JUnit rule, ordered before the app is started. */
class HostRule : ExternalResource() {
    val server: HrisServer get() = Host.server

    override fun before() {
        server.reset()
        System.setProperty("sihuda.baseUrl", server.baseUrl)
        AndroidKeyStoreStandIn.install()
        // DataStore keeps one instance per process; a fresh device starts with no preferences.
        val context = ApplicationProvider.getApplicationContext<Context>()
        runBlocking { context.dataStore.edit { it.clear() } }
        biometrics(false)
    }

    /**
     * The system's permission dialog: answers the app's last runtime-permission request as the user
     * would (allow or deny), and hands the result back to the activity.
     */
    fun answerPermissionRequest(activity: Activity, allow: Boolean) {
        val request = Shadows.shadowOf(activity).lastRequestedPermission ?: error("no permission was requested")
        if (allow) Shadows.shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // The platform's own delivery, which also ends the activity's pending request.
        val answer = Intent(REQUEST_PERMISSIONS)
            .putExtra(EXTRA_NAMES, request.requestedPermissions)
            .putExtra(EXTRA_RESULTS, IntArray(request.requestedPermissions.size) { result })
        ReflectionHelpers.callInstanceMethod<Unit>(
            activity,
            "dispatchRequestPermissionsResult",
            ReflectionHelpers.ClassParameter.from(Int::class.javaPrimitiveType, request.requestCode),
            ReflectionHelpers.ClassParameter.from(Intent::class.java, answer),
        )
    }

    /** The messaging service as the platform creates it for an FCM event (token or message). */
    fun messagingService(): SihudaMessagingService = Robolectric.setupService(SihudaMessagingService::class.java)

    /** Whether the device has an enrolled strong biometric (Robolectric's sensor shadow answers). */
    fun biometrics(available: Boolean) {
        val context = ApplicationProvider.getApplicationContext<Context>()
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java))
            .setCanAuthenticate(available)
    }

    private companion object {
        const val REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS"
        const val EXTRA_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        const val EXTRA_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"
    }
}
