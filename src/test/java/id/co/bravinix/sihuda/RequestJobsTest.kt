/*
 * Tests the leave, permission and overtime lists, including the leave balance, together with form
 * checks, new submissions, edits and deletion. Requests are submitted through the UI and then read
 * back from server state with stepsOf, always for Budi. newForm waits for the previous form to
 * close before opening a new one. Dates come from a future Monday, so workday counts and shift
 * overlaps do not depend on the day the tests run. A final test uses an account that can only view
 * requests.
 */
package id.co.bravinix.sihuda

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Jobs 20-21: the three request lists with the leave balance, new, edited and deleted requests. */
class RequestJobsTest : AppTest() {
    /** A Monday well ahead, so the dates are workdays in the future whenever the test runs. */
    private val monday = LocalDate.now().plusWeeks(3).with(TemporalAdjusters.next(DayOfWeek.MONDAY))

    /** Opens the requests screen and waits for the lists (one of [user]'s leave reasons). */
    private fun openRequests(user: String = "budi", loaded: String = "Liburan akhir tahun bersama keluarga") {
        signInToHome(user)
        tap("Cuti, Izin, dan Lembur")
        waitFor(loaded)
    }

    /** Opens a new request form once the last one has closed; a tap landing while the list still shifts is repeated. */
    private fun newForm(title: String) {
        // Waiting for the old form to close first keeps the next waitFor from being satisfied by
        // that form.
        waitGone(title)
        repeat(3) {
            tap("Ajukan Baru")
            // Each attempt waits three seconds; after three misses the last waitFor fails the test
            // with its usual timeout.
            if (runCatching { waitFor(title, timeoutMs = 3_000) }.isSuccess) return
        }
        waitFor(title)
    }

    private fun stepsOf(kind: String) = server.state.requestsOf("budi", kind)

    @Test
    fun listsShowTheBalanceAndEachKindsRequests() {
        val year = LocalDate.now().year
        val annual = server.state.balanceOf(server.state.employeeOf("budi")!!.id, 1, year)
        openRequests()
        // Which text appears depends on whether the server has a balance for this year.
        if (annual != null) waitFor("Cuti Tahunan: sisa", substring = true) else waitFor("Belum ada saldo cuti.")
        waitFor("Liburan akhir tahun bersama keluarga")
        tap("Izin")
        waitFor("Kontrol ke dokter gigi")
        tap("Lembur")
        waitFor("Rekonsiliasi bank akhir tahun")
    }

    @Test
    fun newLeaveChecksItsFieldsBeforeTheServerAccepts() {
        openRequests()
        newForm("Pengajuan Cuti")
        type("Tanggal mulai", "${monday.plusDays(1)}")
        type("Tanggal selesai", "$monday")
        tap("Ajukan")
        waitFor("Tanggal selesai tidak boleh lebih awal dari tanggal mulai.")
        // The empty reason is flagged in the same pass as the reversed dates.
        assertTrue(shows("Wajib diisi."))

        type("Tanggal mulai", "$monday")
        type("Tanggal selesai", "${monday.plusDays(1)}")
        type("Alasan", "Menghadiri pernikahan saudara")
        tap("Ajukan")
        // Monday to Tuesday gives the 2 workdays in the message.
        waitFor("Pengajuan Cuti Tahunan 2 hari kerja berhasil dikirim.")
        waitFor("Menghadiri pernikahan saudara")
        assertEquals("submitted", stepsOf("leave").single { it.reason == "Menghadiri pernikahan saudara" }.status)
    }

    @Test
    fun newPermissionWithAndWithoutTimes() {
        openRequests()
        tap("Izin")
        newForm("Pengajuan Izin")
        tap("Jenis izin")
        tap("Izin Pulang Cepat")
        type("Tanggal mulai", "$monday")
        type("Jam mulai", "08:00")
        type("Jam selesai", "10:00")
        type("Alasan", "Mengantar anak imunisasi")
        tap("Ajukan")
        waitFor("berhasil dikirim", substring = true)
        val sent = stepsOf("permission").single { it.reason == "Mengantar anak imunisasi" }
        assertEquals("08:00" to "10:00", sent.startTime to sent.endTime)
        assertEquals(server.state.permissionTypes.single { it.name == "Izin Pulang Cepat" }.id, sent.typeId)

        newForm("Pengajuan Izin")
        type("Tanggal mulai", "$monday")
        type("Alasan", "Urusan keluarga")
        tap("Ajukan")
        waitGone("Pengajuan Izin")
        waitFor("Urusan keluarga")
        // Without the optional times, the server stores no start time.
        assertEquals(null, stepsOf("permission").single { it.reason == "Urusan keluarga" }.startTime)
    }

    @Test
    fun newOvertimeWarnsAboutTheShiftButStillSends() {
        openRequests()
        tap("Lembur")
        newForm("Pengajuan Lembur")
        tap("Ajukan")
        // Submitting the empty form has to produce exactly three "Wajib diisi." messages.
        ui.waitUntil(5_000) { ui.onAllNodes(androidx.compose.ui.test.hasText("Wajib diisi.")).fetchSemanticsNodes().size == 3 }
        type("Tanggal lembur", "$monday")
        type("Jam mulai", "16:00")
        type("Jam selesai", "19:00")
        // A 16:00 to 19:00 overtime overlaps the 08:00 to 17:00 shift by one hour. The warning
        // appears, but the request is still sent.
        waitFor("bertumpang tindih dengan shift Anda (Shift Pagi 08:00 - 17:00)", substring = true)
        type("Alasan", "Menyiapkan laporan audit")
        tap("Ajukan")
        waitFor("Menyiapkan laporan audit")

        newForm("Pengajuan Lembur")
        type("Tanggal lembur", "$monday")
        type("Jam mulai", "20:00")
        type("Jam selesai", "18:00")
        type("Alasan", "Jam terbalik")
        tap("Ajukan")
        waitFor("Jam selesai harus setelah jam mulai", substring = true)
    }

    @Test
    fun submittedRequestsCanBeEditedAndAnOvertimeDeleted() {
        openRequests()
        tap("Liburan akhir tahun bersama keluarga")
        waitFor("Pengajuan Cuti")
        type("Alasan", "Liburan akhir tahun, dipersingkat")
        type("Tanggal mulai", "$monday")
        type("Tanggal selesai", "$monday")
        tap("Ajukan")
        waitFor("berhasil diperbarui", substring = true)
        // The ids 4 and 10 are Budi's seeded leave and overtime opened above.
        val edited = stepsOf("leave").single { it.id == 4L }
        assertEquals("Liburan akhir tahun, dipersingkat" to "$monday", edited.reason to edited.startDate)

        tap("Lembur")
        tap("Rekonsiliasi bank akhir tahun")
        waitFor("Pengajuan Lembur")
        type("Jam selesai", "12:00")
        tap("Ajukan")
        waitFor("Pengajuan lembur berhasil diperbarui.")
        assertEquals("12:00", stepsOf("overtime").single { it.id == 10L }.endTime)

        tap("Hapus")
        waitFor("dihapus", substring = true)
        waitGone("Rekonsiliasi bank akhir tahun")
        assertTrue(stepsOf("overtime").none { it.id == 10L })
        // An approved request opens no form.
        tap("Tutup buku bulan November")
        // The approved overtime's tap leaves the list as it is, so no form title shows.
        assertFalse(shows("Pengajuan Lembur"))
    }

    @Test
    fun withoutCreatePermissionThereIsNoNewButton() {
        // Dewi's own leave reason is the marker that her lists have loaded.
        openRequests("dewi", loaded = "Wisuda adik")
        waitFor("Akun Anda hanya dapat melihat pengajuan, tidak dapat membuat pengajuan baru.")
        assertFalse(shows("Ajukan Baru"))
    }
}
