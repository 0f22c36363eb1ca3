/*
 * Tests notification channels, the permission card, FCM token registration and the handling of
 * incoming pushes. The messaging service is called directly through the host, and results are read
 * from the shadow NotificationManager, the stored token in AppPreferences and the server's token
 * list. Token registration depends on sign-in state: a token that arrives before login is not
 * sent. A repeated token is not sent again during the same session, but is sent once more after
 * logging out and back in.
 */
package id.co.bravinix.sihuda

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import id.co.bravinix.sihuda.core.prefs.AppPreferences
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Job 12: channels, the permission card, FCM token registration, incoming pushes. */
class NotificationJobsTest : AppTest() {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val notifications: NotificationManager get() = app.getSystemService(NotificationManager::class.java)!!

    /**
     * Blocks until the stored token is read, so the waitUntil predicate can compare it directly.
     */
    private fun storedToken() = runBlocking { AppPreferences(app).lastFcmToken() }

    /**
     * Builds a data-only message from the pairs and hands it straight to the service's receive
     * handler.
     */
    private fun push(vararg data: Pair<String, String>) =
        host.messagingService().onMessageReceived(RemoteMessage.Builder("sihuda@fcm").setData(mapOf(*data)).build())

    @Test
    fun channelsAreCreatedAtApplicationStart() {
        // This runs without any sign-in, so the channels have to come from application start
        // alone.
        val channels = notifications.notificationChannels.associateBy { it.id }
        assertEquals(setOf("sihuda_general", "sihuda_approval", "sihuda_attendance", "sihuda_payroll"), channels.keys)
        assertEquals("Persetujuan", channels.getValue("sihuda_approval").name)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channels.getValue("sihuda_attendance").importance)
        assertEquals("Pemberitahuan slip gaji baru", channels.getValue("sihuda_payroll").description)
    }

    @Test
    fun permissionCardDisappearsOnceGranted() {
        signInToHome()
        tap("Izinkan Notifikasi")
        onActivity { host.answerPermissionRequest(it, allow = true) }
        waitGone("Aktifkan Notifikasi")
    }

    @Test
    fun tokenIsRegisteredOnceWhileSignedInAndAgainAfterLogout() {
        host.messagingService().onNewToken("token-sebelum-login")
        signInToHome()
        // This build has no Firebase configuration: signing in registers nothing by itself.
        assertTrue(server.state.fcmTokensOf("budi").isEmpty())

        host.messagingService().onNewToken("token-1")
        // Both checks must hold at once: the server has the token, and the app has stored it as
        // the last one sent.
        ui.waitUntil(10_000) { server.state.fcmTokensOf("budi") == listOf("token-1") && storedToken() == "token-1" }
        host.messagingService().onNewToken("token-1")
        // The pause gives a duplicate send time to reach the server before the list is checked
        // again.
        Thread.sleep(500)
        assertEquals(listOf("token-1"), server.state.fcmTokensOf("budi"))

        tap("Keluar")
        login("budi")
        waitFor("Halo, Budi Santoso")
        host.messagingService().onNewToken("token-1")
        // The new session sends the same token once more, so the server list now holds it twice.
        ui.waitUntil(10_000) { server.state.fcmTokensOf("budi") == listOf("token-1", "token-1") }
    }

    @Test
    fun pushIsShownOnItsChannelOnlyWithPermission() {
        push("title" to "Cuti disetujui", "body" to "Cuti 2 hari Anda disetujui.", "channel" to "sihuda_approval")
        // Without POST_NOTIFICATIONS, the push leaves no notification at all.
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        push("title" to "Cuti disetujui", "body" to "Cuti 2 hari Anda disetujui.", "channel" to "sihuda_approval")
        // An unknown channel and a missing title go to sihuda_general with the title "SIHUDA".
        push("body" to "Ada pengumuman baru.", "channel" to "tidak-dikenal")
        // Sorting by channel id puts sihuda_approval before sihuda_general, so the destructuring
        // order is fixed.
        val (approval, other) = shadowOf(notifications).allNotifications.sortedBy { it.channelId }
        assertEquals("sihuda_approval", approval.channelId)
        assertEquals("Cuti disetujui", shadowOf(approval).contentTitle)
        assertEquals("sihuda_general", other.channelId)
        assertEquals("SIHUDA", shadowOf(other).contentTitle)
        val opens = shadowOf(approval.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opens.component?.className)
        assertFalse(shadowOf(approval.contentIntent).isBroadcast)
    }
}
