/*
 * Drives the supervisor approval flow through the UI and checks the results in the test server's
 * state. In the first test Budi files a leave, Sari approves it from her inbox with a note, and
 * Budi then sees the new status. The second test rejects a seeded permission, and the third checks
 * the inbox text for an account with no team. Each approve or reject test first moves competing
 * submitted requests of its kind aside, so that the inbox holds only the request under test.
 */
package id.co.bravinix.sihuda

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters
import org.junit.Assert.assertEquals
import org.junit.Test

/** Job 22: the team inbox, approve and reject with a note, and the notice for non-supervisors. */
class ApprovalJobsTest : AppTest() {
    /**
     * TemporalAdjusters.next is strictly after, so a date four weeks out that is already a Monday
     * moves one more week. For example, a run on a Wednesday gives the Wednesday four weeks ahead,
     * then the Monday five days after it.
     */
    private val monday = LocalDate.now().plusWeeks(4).with(TemporalAdjusters.next(DayOfWeek.MONDAY))

    /** Leaves only the request under test waiting in the supervisor's inbox. */
    private fun settleWaiting(kind: String) = server.state.edit {
        requests.filter { it.kind == kind && it.status == "submitted" }.forEach { it.status = "hr_approved" }
    }

    @Test
    fun supervisorApprovesALeaveTheSubordinateJustFiled() {
        // Without this step, older submitted leaves would stay in Sari's inbox, and the final
        // empty-inbox text would never appear.
        settleWaiting("leave")
        signInToHome("budi")
        tap("Cuti, Izin, dan Lembur")
        waitFor("Mengurus perpanjangan SIM")
        tap("Ajukan Baru")
        type("Tanggal mulai", "$monday")
        type("Tanggal selesai", "$monday")
        type("Alasan", "Mengantar orang tua berobat")
        tap("Ajukan")
        waitFor("berhasil dikirim", substring = true)
        back()
        tap("Keluar")

        login("sari")
        // Sari signs in with plain login, so the agreement screen has to be accepted before Home.
        // Budi's later login goes straight to the requests menu.
        tap("Saya telah membaca", substring = true)
        tap("Setuju dan Lanjutkan")
        tap("Persetujuan")
        waitFor("Mengantar orang tua berobat")
        waitFor("Budi Santoso · ${server.state.employeeOf("budi")!!.employeeNumber}")
        tap("Setujui")
        waitFor("Setujui pengajuan ini?")
        type("Catatan (opsional)", "Selamat berobat")
        // Once the dialog is open, more than one node reads Setujui; the last one is taken as the
        // dialog's confirm button.
        tapLast("Setujui")
        waitFor("Budi Santoso disetujui.", substring = true)
        waitGone("Mengantar orang tua berobat")
        waitFor("Tidak ada pengajuan yang menunggu persetujuan Anda.")

        back()
        tap("Keluar")
        login("budi")
        tap("Cuti, Izin, dan Lembur")
        waitFor("Mengantar orang tua berobat")
        waitFor("Disetujui Atasan")
        // single fails the test if no request or more than one request carries this reason.
        val approved = server.state.requestsOf("budi", "leave").single { it.reason == "Mengantar orang tua berobat" }
        assertEquals("supervisor_approved", approved.status)
    }

    @Test
    fun supervisorRejectsAPermissionWithANote() {
        settleWaiting("permission")
        // edit hands back the block's value, so this keeps the very request object the server
        // changes. The later assertions read its status and note without looking it up again.
        val request = server.state.edit {
            // settleWaiting has just moved every submitted permission to hr_approved, so setting
            // this one back makes it the only permission waiting.
            requests.single { it.reason == "Menjemput orang tua di stasiun" }.also { it.status = "submitted" }
        }
        signInToHome("sari")
        tap("Persetujuan")
        tap("Izin")
        waitFor("Menjemput orang tua di stasiun")
        tap("Tolak")
        waitFor("Tolak pengajuan ini?")
        type("Catatan (opsional)", "Jadwal tim penuh")
        tapLast("Tolak")
        waitGone("Menjemput orang tua di stasiun")
        assertEquals("rejected", request.status)
        assertEquals("Jadwal tim penuh", request.decisionNote)
    }

    @Test
    fun withoutSubordinatesTheInboxSaysSo() {
        signInToHome("budi")
        tap("Persetujuan")
        waitFor("Menu ini khusus untuk atasan yang menyetujui pengajuan tim.")
    }
}
