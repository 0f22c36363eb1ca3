/*
 * Checks the selfie compression rules using Robolectric's native graphics. It covers the order of
 * CompressionLadder's steps and whether SelfieProcessor.compress meets a byte cap. It also checks
 * that stamp lines darken the bottom strip and that a cap that can't be reached returns the
 * smallest attempt. noisyPhoto builds a 1280x960 bitmap of random pixels from a seed; the noise
 * compresses poorly, which forces the ladder through several steps.
 */
package id.co.bravinix.sihuda.core.media

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.util.Random

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SelfieRulesTest {
    @Test
    fun ladderStepsQualityDownThenWidthUntilItRunsOut() {
        // A stamped ladder starts at width 640 and quality 70, then lowers the quality by 15 down
        // to 10 before each width drop to 480 and then 400; after that dropWidth reports nothing
        // left. An unstamped ladder's widths run 480, 360, 240, 160, 120.
        val ladder = CompressionLadder(stamped = true)
        val steps = mutableListOf(ladder.width to ladder.quality)
        while (ladder.next()) steps += ladder.width to ladder.quality
        assertEquals(listOf(70, 55, 40, 25, 10), steps.filter { it.first == 640 }.map { it.second })
        assertEquals(listOf(640, 480, 400), steps.map { it.first }.distinct())
        assertFalse(ladder.dropWidth())
        assertEquals(listOf(480, 360, 240, 160, 120), CompressionLadder(stamped = false).let { plain ->
            generateSequence(plain.width) { if (plain.dropWidth()) plain.width else null }.toList()
        })
    }

    private fun noisyPhoto(): Bitmap {
        // A fixed seed makes the noise, and so the compressed sizes, the same on every run.
        val random = Random(7)
        val pixels = IntArray(1280 * 960) { Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)) }
        return Bitmap.createBitmap(pixels, 1280, 960, Bitmap.Config.ARGB_8888)
    }

    @Test
    fun compressionMeetsTheCapAndTheStampDarkensTheBottom() {
        val stamped = SelfieProcessor.compress(noisyPhoto(), 60 * 1024, listOf("16 Desember 2026 08:00:00", "-6.200000, 106.816666"))
        assertTrue(stamped.size <= 60 * 1024)
        val decoded = BitmapFactory.decodeByteArray(stamped, 0, stamped.size)
        assertTrue(decoded.width <= 640)
        // The average red on the second-to-last row must be under 70% of the average near the top,
        // which the stamp's darkened band gives.
        val bottom = (0 until decoded.width).map { Color.red(decoded.getPixel(it, decoded.height - 2)) }.average()
        val top = (0 until decoded.width).map { Color.red(decoded.getPixel(it, 2)) }.average()
        assertTrue(bottom < top * 0.7)

        // Without a stamp the ladder starts at width 480, so the plain result is never wider than
        // that.
        val plain = SelfieProcessor.compress(noisyPhoto(), 20 * 1024, null)
        assertTrue(BitmapFactory.decodeByteArray(plain, 0, plain.size).width <= 480)
    }

    @Test
    fun anUnreachableCapReturnsTheSmallestAttempt() {
        // A one-byte cap can't be met, so the result is the last attempt, at the unstamped
        // ladder's smallest width, 120.
        val smallest = SelfieProcessor.compress(noisyPhoto(), 1, null)
        assertEquals(120, BitmapFactory.decodeByteArray(smallest, 0, smallest.size).width)
    }
}
