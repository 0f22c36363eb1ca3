package id.co.bravinix.sihuda.core.time

import java.time.OffsetDateTime
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.abs

/**
 * The device clock's distance from the server's, learned from the version check. One instance
 * app-wide: the update check writes it, Home and attendance read it.
 */
@Singleton
class ServerClock @Inject constructor() {
    @Volatile
    private var offsetMillis: Long = 0

    /** Records the server time; a null or unparseable value leaves the last offset in place. */
    fun sync(serverTime: String?) {
        val server = serverTime?.let { runCatching { OffsetDateTime.parse(it) }.getOrNull() } ?: return
        offsetMillis = server.toInstant().toEpochMilli() - System.currentTimeMillis()
    }

    /** Minutes between the two clocks, in either direction, to the nearest minute. */
    val skewMinutes: Long get() = (abs(offsetMillis) + 30_000) / 60_000

    val isSkewed: Boolean get() = skewMinutes >= SKEW_THRESHOLD_MINUTES

    private companion object {
        const val SKEW_THRESHOLD_MINUTES = 5L
    }
}
