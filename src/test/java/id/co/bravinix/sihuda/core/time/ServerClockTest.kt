/*
 * Checks ServerClock's skew tracking. sync reads a +07:00 ISO timestamp, and skewMinutes holds the
 * difference from the device clock in either direction. isSkewed is true for 12 minutes and false
 * for 4.
 */
package id.co.bravinix.sihuda.core.time

import java.time.OffsetDateTime
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ServerClockTest {
    private fun serverAt(minutesFromNow: Long) =
        OffsetDateTime.now(ZoneOffset.ofHours(7)).plusMinutes(minutesFromNow).toString()

    @Test
    fun skewCountsMinutesEitherWayFromFiveOn() {
        val clock = ServerClock()
        assertFalse(clock.isSkewed)

        clock.sync(serverAt(-12))
        assertEquals(12, clock.skewMinutes)
        assertTrue(clock.isSkewed)

        clock.sync(serverAt(4))
        assertEquals(4, clock.skewMinutes)
        assertFalse(clock.isSkewed)
    }

    @Test
    fun missingOrUnreadableServerTimeKeepsTheLastOffset() {
        val clock = ServerClock()
        clock.sync(serverAt(30))
        // A null or unparsable time leaves the last offset in place, so the 30 minutes remains.
        clock.sync(null)
        clock.sync("kemarin sore")
        assertEquals(30, clock.skewMinutes)
    }
}
