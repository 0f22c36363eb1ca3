/*
 * Turns FCM callbacks into app work. A rotated token is handed to FcmTokenRegistrar.submit on a
 * background coroutine. A data message is read for its title, body and channel keys and posted as
 * a notification. Posting first checks the notification permission, then ensures the channels
 * exist, then builds a notification that opens MainActivity when tapped.
 */
package id.co.bravinix.sihuda.core.notification

import android.Manifest
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import id.co.bravinix.sihuda.MainActivity
import id.co.bravinix.sihuda.R
import javax.inject.Inject
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Receives FCM token rotations and incoming data messages.
 */
@AndroidEntryPoint
class SihudaMessagingService : Hilt_SihudaMessagingService() {

    @Inject
    lateinit var registrar: FcmTokenRegistrar

    /**
     * SupervisorJob keeps one failed submit from cancelling the scope, so later token rotations
     * can still launch; IO suits the network call submit makes.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onNewToken(token: String) {
        // submit itself skips the call when signed out, blank or unchanged, so launching on every
        // rotation is enough.
        scope.launch { registrar.submit(token) }
    }

    /**
     * Shows the message's `title`/`body` data fields as a notification on the channel named by
     * its `channel` field, using the app name when no title is given.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        val title = data[KEY_TITLE] ?: getString(R.string.app_name)
        // A missing body becomes an empty string, so the notification still posts with only a
        // title.
        val body = data[KEY_BODY].orEmpty()
        show(
            title = title,
            body = body,
            channelId = NotificationChannels.resolve(data[KEY_CHANNEL]),
        )
    }

    private fun show(title: String, body: String, channelId: String) {
        val permitted = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED
        if (!permitted) return

        // Posting to a channel that does not exist shows nothing, so channels are ensured on each
        // message; recreating them is a no-op.
        NotificationChannels.ensureCreated(this)

        val intent = Intent(this, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val piFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        // Request code 0 makes every notification share one PendingIntent, which
        // FLAG_UPDATE_CURRENT refreshes in place.
        val contentIntent = PendingIntent.getActivity(this, 0, intent, piFlags)

        val notification = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .setContentIntent(contentIntent)
            .build()

        // A random id gives each message its own notification instead of replacing the previous
        // one.
        @Suppress("MissingPermission")
        runCatching { NotificationManagerCompat.from(this).notify(Random.nextInt(), notification) }
        // Ignores a failure such as the permission being revoked between the check above and notify().
    }

    private companion object {
        const val KEY_TITLE = "title"
        const val KEY_BODY = "body"
        const val KEY_CHANNEL = "channel"
    }
}
