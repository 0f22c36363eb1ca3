package id.co.bravinix.sihuda.core.time

import java.time.OffsetDateTime
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ServerClockTest {
    // Half a minute past the whole, so the milliseconds the test takes never cross a minute.
    private fun serverAt(minutesFromNow: Double) =
        OffsetDateTime.now(ZoneOffset.ofHours(7)).plusSeconds((minutesFromNow * 60).toLong()).toString()

    @Test
    fun skewCountsWholeMinutesEitherWayFromFiveOn() {
        val clock = ServerClock()
        assertFalse(clock.isSkewed)

        clock.sync(serverAt(-12.5))
        assertEquals(12, clock.skewMinutes)
        assertTrue(clock.isSkewed)

        clock.sync(serverAt(4.5))
        assertEquals(4, clock.skewMinutes)
        assertFalse(clock.isSkewed)
    }

    @Test
    fun missingOrUnreadableServerTimeKeepsTheLastOffset() {
        val clock = ServerClock()
        clock.sync(serverAt(30.5))
        clock.sync(null)
        clock.sync("kemarin sore")
        assertEquals(30, clock.skewMinutes)
    }
}
