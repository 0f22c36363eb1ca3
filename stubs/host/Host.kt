// The Robolectric host part: what the phone and the company network would provide around the app.
// It starts the HRIS stand-in server (stubs/hris-server) once per Robolectric sandbox, points
// BuildConfig.BASE_URL at it, and before MainActivity is launched gives the app a fresh device:
// the keystore stand-in installed and empty, empty preferences, no biometric sensor (a test turns
// it on through Robolectric's shadow), a freshly seeded server. Used by
// the tests and by the start command (StartApp); the app never calls it.
package stub.host

import android.content.Context
import android.hardware.biometrics.BiometricManager
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import id.co.bravinix.sihuda.core.prefs.dataStore
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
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

    /** Whether the device has an enrolled strong biometric (Robolectric's sensor shadow answers). */
    fun biometrics(available: Boolean) {
        val context = ApplicationProvider.getApplicationContext<Context>()
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java))
            .setCanAuthenticate(available)
    }
}
