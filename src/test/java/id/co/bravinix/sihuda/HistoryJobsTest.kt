/*
 * Checks attendance history month by month, the shift calendar, the server refusing access, and
 * the diagnostics report with its clipboard copy. seedEvents replaces Budi's clock events with
 * known in/out pairs, so each month's list has predictable contents. month() builds the same
 * Indonesian month title the screen shows. Navigation is driven through the previous and next
 * buttons by content description, and each step waits for the expected title before checking rows.
 */
package id.co.bravinix.sihuda

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import id.co.bravinix.sihuda.BuildConfig
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.junit.Assert.assertTrue
import org.junit.Test
import stub.hris.ClockEvent

/** Jobs 17-18: attendance history by month, the shift calendar, diagnostics. */
class HistoryJobsTest : AppTest() {
    /**
     * Indonesian month names, for example "November 2026".
     */
    private val monthTitle = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.forLanguageTag("id-ID"))
    private val thisMonth = YearMonth.now()

    /** Budi's clock events: one day this month and one the month before. */
    private fun seedEvents() = server.state.edit {
        val budi = employeeOf("budi")!!.id
        // Removing Budi's seeded events first keeps other rows out of the months under test.
        clockEvents.removeIf { it.employeeId == budi }
        // Ids count up from 9000, so the four events get 9000 to 9003.
        var id = 9000L
        listOf(thisMonth.atDay(1), thisMonth.minusMonths(1).atDay(2)).forEach { day ->
            clockEvents += ClockEvent(id++, budi, "in", "$day 08:20:00")
            clockEvents += ClockEvent(id++, budi, "out", "$day 17:05:00")
        }
    }

    private fun month(offset: Long) = thisMonth.plusMonths(offset).format(monthTitle)

    @Test
    fun historyByMonthAndTheShiftCalendar() {
        seedEvents()
        signInToHome()
        tap("Riwayat Absen")
        waitFor(month(0))
        waitFor("08:20:00 – 17:05:00", substring = true)
        assertTrue(shows("${thisMonth.atDay(1)}", substring = true))

        ui.onNodeWithContentDescription("Bulan sebelumnya").performClick()
        waitFor(month(-1))
        waitFor("${thisMonth.minusMonths(1).atDay(2)}", substring = true)

        // One step back followed by two forward ends one month after the current one, which has no
        // seeded events.
        repeat(2) { ui.onNodeWithContentDescription("Bulan berikutnya").performClick() }
        waitFor(month(1))
        waitFor("Belum ada data absen di bulan ini.")

        tap("Jadwal Shift")
        val first = thisMonth.plusMonths(1).atDay(1)
        // Server day types other than weekend and holiday fall back to "Hari kerja". The expected
        // line has two spaces on each side of the dot.
        val dayType = mapOf("weekend" to "Akhir pekan", "holiday" to "Hari libur").getOrDefault(server.state.dayType(first), "Hari kerja")
        waitFor("$first  ·  $dayType")
    }

    @Test
    fun historyShowsTheServersRefusal() {
        signInToHome()
        // The permission is taken away after sign-in, so Home still loads and only the history
        // request is refused.
        server.state.edit { user("budi").permissions.remove("ess.view") }
        tap("Riwayat Absen")
        waitFor("Akun Anda tidak memiliki akses layanan mandiri (ESS).")
    }

    @Test
    fun diagnosticsShowAppDeviceAndSessionAndCopyThem() {
        signInToHome()
        tap("Profil Saya")
        tap("Diagnostik Perangkat")
        waitFor("Versi: ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})")
        assertTrue(shows("Server: ${server.baseUrl}"))
        waitFor("Login sebagai: budi")
        tap("Salin Laporan")
        waitFor("Disalin. Tempel di pesan laporan Anda.")
        val clipboard = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)!!
        val text = clipboard.primaryClip!!.getItemAt(0).text.toString()
        assertTrue(text.startsWith("SIHUDA ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})"))
        // The copied report needs a [Sesi] header directly followed by the login line.
        assertTrue(text.contains("[Sesi]\nLogin sebagai: budi"))
    }
}
