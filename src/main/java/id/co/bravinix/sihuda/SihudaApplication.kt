/*
 * Hilt application class whose onCreate creates the notification channels each time the process
 * starts, before any activity runs.
 */
package id.co.bravinix.sihuda

import dagger.hilt.android.HiltAndroidApp
import id.co.bravinix.sihuda.core.notification.NotificationChannels

@HiltAndroidApp
class SihudaApplication : Hilt_SihudaApplication() {
    override fun onCreate() {
        super.onCreate()
        NotificationChannels.ensureCreated(this)
    }
}
