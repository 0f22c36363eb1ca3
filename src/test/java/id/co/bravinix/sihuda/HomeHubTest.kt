/*
 * Opens each Home button in turn and checks that a text found only on its target screen appears,
 * the greeting goes away, and back brings the greeting back. Each pass starts and ends on Home, so
 * the pairs can be tested in any order.
 */
package id.co.bravinix.sihuda

import org.junit.Test

/** Job 13: every Home button opens its real screen, and back returns Home. */
class HomeHubTest : AppTest() {
    @Test
    fun everyButtonOpensItsScreen() {
        signInToHome()
        listOf(
            "Absen Sekarang" to "Absen Masuk",
            "Riwayat Absen" to "Jadwal Shift",
            "Cuti, Izin, dan Lembur" to "Saldo Cuti",
            "Slip Gaji" to "Slip gaji bersifat rahasia. Jangan bagikan kepada orang lain.",
            "Persetujuan" to "Menu ini khusus untuk atasan yang menyetujui pengajuan tim.",
            "Info dan Pengumuman" to "Informasi",
            "Profil Saya" to "Data Kepegawaian",
            "Uji Face-ID (Debug)" to "Fase 0 · langkah 3 — uji kecocokan wajah",
        ).forEach { (button, screenText) ->
            tap(button)
            // Each target text is something only that screen shows, so finding it proves the right
            // screen opened.
            waitFor(screenText)
            waitGone("Halo, Budi Santoso")
            back()
            waitFor("Halo, Budi Santoso")
        }
    }
}
