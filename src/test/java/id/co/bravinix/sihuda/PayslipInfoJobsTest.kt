/*
 * Tests the payslip list and detail against totals computed from the server's November 2026
 * payslip, and checks that the payslip screen sets FLAG_SECURE on the window and Home clears it.
 * It then walks the four information tabs, once with seeded data and once with every list cleared.
 * One test also marks a notification read and checks the server's flag.
 */
package id.co.bravinix.sihuda

import android.view.WindowManager
import id.co.bravinix.sihuda.feature.ess.toRupiah
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Jobs 23-24: payslips with their detail, and the company information tabs. */
class PayslipInfoJobsTest : AppTest() {
    /**
     * Masks the window flags with FLAG_SECURE; a non-zero result means screenshots are blocked.
     */
    private fun secure() = onActivity { it.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0 }

    @Test
    fun payslipListComponentsAndDetail() {
        val budi = server.state.employeeOf("budi")!!.id
        val november = server.state.payslips.single { it.employeeId == budi && it.periodMonth == 11 && it.periodYear == 2026 }
        // Every detail typed "earning" counts as income and every other type as a deduction. For
        // example, 8,000,000 in earnings and 500,000 in deductions give a net pay of 7,500,000,
        // shown in toRupiah form.
        val earnings = november.details.filter { it.type == "earning" }.sumOf { it.amount }
        val deductions = november.details.filter { it.type != "earning" }.sumOf { it.amount }
        signInToHome()
        tap("Slip Gaji")
        waitFor("Periode November 2026")
        assertTrue(secure())
        assertTrue(shows("Gaji bersih: ${(earnings - deductions).toRupiah()}"))
        waitFor("Komponen Gaji")

        tap("Lihat Rincian")
        waitFor("Total Pendapatan")
        assertTrue(shows(earnings.toRupiah(), substring = true))
        assertTrue(shows(deductions.toRupiah(), substring = true))
        assertTrue(shows("Pendapatan") && shows("Potongan"))
        tap("Kembali ke Daftar")
        waitFor("Komponen Gaji")

        back()
        waitFor("Halo, Budi Santoso")
        // Back on Home the secure flag has to be cleared again.
        assertFalse(secure())
    }

    @Test
    fun infoTabsAndMarkingANotificationRead() {
        signInToHome()
        tap("Info dan Pengumuman")
        waitFor("Jadwal libur akhir tahun")
        tap("Notifikasi")
        waitFor("Slip gaji November 2026 tersedia")
        tap("Tandai Sudah Dibaca")
        waitGone("Tandai Sudah Dibaca")
        // The server keeps the read flag as the number 1, not a boolean.
        assertEquals(1, server.state.notifications.single { it.id == 3L }.isRead)
        tap("Dokumen")
        waitFor("NPWP")
        tap("Pelatihan")
        waitFor("Keselamatan dan Kesehatan Kerja (K3) Dasar")
    }

    @Test
    fun infoTabsShowTheirEmptyStates() {
        // All four lists are cleared before sign-in, so every tab loads empty.
        server.state.edit {
            announcements.clear()
            notifications.clear()
            documents.clear()
            trainings.clear()
        }
        signInToHome()
        tap("Info dan Pengumuman")
        waitFor("Belum ada pengumuman.")
        tap("Notifikasi")
        waitFor("Belum ada notifikasi.")
        tap("Dokumen")
        waitFor("Belum ada dokumen.")
        tap("Pelatihan")
        waitFor("Belum ada pelatihan.")
    }
}
