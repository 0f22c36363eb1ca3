/*
 * Checks the sign-in path end to end: the first screen with no stored session, empty-field checks,
 * the server's wrong-password and rate-limit messages, consent kept per user, and the forced
 * password change. Tests log in as the test server's users (budi, dewi, sari, andi). The state of
 * each user decides which screen follows login, and afterwards the tests assert both the visible
 * text and server.state.
 */
package id.co.bravinix.sihuda

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performImeAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Jobs 1-4: start, log in, consent, forced password change. */
class SignInJobsTest : AppTest() {
    @Test
    fun startWithoutStoredSessionShowsSignIn() {
        start()
        waitFor("Masuk")
        assertTrue(shows("Username") && shows("Password"))
        assertTrue(shows("Sistem Informasi Human Resource dan Absensi"))
    }

    @Test
    fun logInChecksEmptyFieldsAndShowsTheServersMessage() {
        start()
        waitFor("Username")
        // The button waits for both fields; the keyboard's Done runs the checks.
        ui.onAllNodes(hasSetTextAction() and hasText("Password"))[0].performImeAction()
        waitFor("Username belum diisi.")
        assertTrue(shows("Password belum diisi."))

        // A wrong password shows the server's own message; login with no password argument then
        // moves on to consent.
        login("budi", "salah-sekali")
        waitFor("Username atau password salah.")

        login("budi")
        waitFor("Persetujuan Penggunaan Data Pribadi")
    }

    @Test
    fun repeatedWrongPasswordsAreRateLimitedWithTheWaitTime() {
        start()
        // Six failures in a row for the same user trigger the limit; the message contains the wait
        // time, so only its start is matched.
        repeat(6) { login("dewi", "salah-$it") }
        waitFor("Coba lagi dalam", substring = true)
    }

    @Test
    fun consentIsKeptPerUserAndDecliningSignsOut() {
        signInToHome("budi")
        tap("Keluar")
        // budi accepted consent during signInToHome, so signing in again skips consent and goes
        // straight to Home.
        login("budi")
        waitFor("Halo, Budi Santoso")

        tap("Keluar")
        // sari has not consented; declining signs out to the sign-in screen and leaves no live
        // server session.
        login("sari")
        tap("Tidak Setuju")
        waitFor("Anda belum menyetujui penggunaan data pribadi", substring = true)
        assertTrue(shows("Username"))
        assertTrue(server.state.liveSessionsOf("sari").isEmpty())
    }

    @Test
    fun forcedPasswordChangeChecksTheConfirmationThenLetsTheUserIn() {
        start()
        login("andi")
        waitFor("Ganti Password")
        type("Password saat ini", "rahasia123")
        type("Password baru", "rahasiaBaru9")
        // A confirmation that differs from the new password is caught with its own message before
        // anything is saved.
        type("Ulangi password baru", "rahasiaBaru8")
        tap("Simpan Password")
        waitFor("Ulangan password tidak sama.")

        type("Ulangi password baru", "rahasiaBaru9")
        tap("Simpan Password")
        waitFor("Persetujuan Penggunaan Data Pribadi")
        // The server now holds the new password and has cleared the must-change flag to 0.
        assertEquals("rahasiaBaru9", server.state.user("andi").password)
        assertEquals(0, server.state.user("andi").mustChangePassword)
    }

    @Test
    fun forcedPasswordChangeOffersLogOut() {
        start()
        login("andi")
        waitFor("Ganti Password")
        // Logging out from the forced-change screen must also end the server session.
        tap("Keluar")
        waitFor("Username")
        assertTrue(server.state.liveSessionsOf("andi").isEmpty())
    }
}
