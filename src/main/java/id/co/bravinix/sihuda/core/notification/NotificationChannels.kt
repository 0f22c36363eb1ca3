package id.co.bravinix.sihuda.core.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.content.ContextCompat
import id.co.bravinix.sihuda.R

/**
 * The four notification channels. Channel names and descriptions come from string resources;
 * only the ids below are used for matching an incoming push's `channel` data field.
 */
object NotificationChannels {
    /**
     * These ids are what the system stores user settings under, and they must equal the `channel`
     * values the backend sends; a changed id falls back to GENERAL.
     */
    const val GENERAL = "sihuda_general"
    const val APPROVAL = "sihuda_approval"
    const val ATTENDANCE = "sihuda_attendance"
    const val PAYROLL = "sihuda_payroll"

    /**
     * Maps the FCM data payload's `channel` value onto a real channel id, falling back to
     * [GENERAL] for anything unrecognized or missing.
     */
    fun resolve(channel: String?): String = when (channel) {
        // Returns the constant, not the input, so only the four known ids ever leave this
        // function.
        ATTENDANCE -> ATTENDANCE
        PAYROLL -> PAYROLL
        APPROVAL -> APPROVAL
        else -> GENERAL
    }

    /**
     * Creates all channels; creating an existing channel id again is a no-op per
     * `NotificationManager.createNotificationChannel`'s contract.
     */
    fun ensureCreated(context: Context) {
        // Without a NotificationManager no channel is created and nothing is reported.
        val manager = ContextCompat.getSystemService(context, NotificationManager::class.java) ?: return
        manager.createNotificationChannel(
            channel(context, GENERAL, R.string.notification_channel_general, R.string.notification_channel_general_desc, NotificationManager.IMPORTANCE_DEFAULT),
        )
        // Raising importance here does not change a channel that already exists on a device; the
        // user's setting wins.
        manager.createNotificationChannel(
            channel(context, APPROVAL, R.string.notification_channel_approval, R.string.notification_channel_approval_desc, NotificationManager.IMPORTANCE_HIGH),
        )
        manager.createNotificationChannel(
            channel(context, ATTENDANCE, R.string.notification_channel_attendance, R.string.notification_channel_attendance_desc, NotificationManager.IMPORTANCE_HIGH),
        )
        manager.createNotificationChannel(
            channel(context, PAYROLL, R.string.notification_channel_payroll, R.string.notification_channel_payroll_desc, NotificationManager.IMPORTANCE_DEFAULT),
        )
    }

    private fun channel(context: Context, id: String, nameRes: Int, descriptionRes: Int, importance: Int): NotificationChannel {
        // Names are read at call time, so they follow the locale in effect when ensureCreated
        // runs.
        return NotificationChannel(id, context.getString(nameRes), importance).apply {
            description = context.getString(descriptionRes)
        }
    }
}
