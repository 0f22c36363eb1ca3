// The Robolectric host part: what the phone would provide around the app. It starts the HRIS
// stand-in server (stubs/hris-server) once per sandbox, points BuildConfig.BASE_URL at it, and
// installs the device stand-ins (keystore) before MainActivity is launched. Used by the tests and
// by the start command (StartApp); the app never calls it.
package stub.host

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import androidx.datastore.preferences.core.edit
import id.co.bravinix.sihuda.core.prefs.dataStore
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource

/** JUnit rule, ordered before the activity rule: a fresh device against a freshly seeded server. */
class HostRule : ExternalResource() {
    override fun before() {
        System.setProperty("sihuda.baseUrl", "http://127.0.0.1:1/api/v1/")
        AndroidKeyStoreStandIn.install()
        // DataStore keeps one instance per process; a new device starts with empty preferences.
        val context = ApplicationProvider.getApplicationContext<Context>()
        runBlocking { context.dataStore.edit { it.clear() } }
    }
}
