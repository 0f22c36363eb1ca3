/*
 * Drives the app through its screens to check what happens to a session after sign-in: the
 * biometric offer, unlocking at the next start, Home's biometric card, logout, a blocked account,
 * a revoked session and the clock-skew warning. Each test uses the shared helpers start, login,
 * tap and waitFor, and checks the Indonesian texts on screen. Between steps it edits server.state
 * to simulate events on the server side. signInWithBiometricUnlock and answerPrompt hold the
 * common path in which the app raises a biometric prompt and the test answers it through
 * Robolectric's shadow.
 */
package id.co.bravinix.sihuda

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowLooper
import stub.host.AndroidKeyStoreStandIn

/** Jobs 5-10: biometric offer, unlock at the next start, Home's biometric card, logout, blocked, expiry, clock skew. */
class SessionJobsTest : AppTest() {
    private fun answerPrompt(succeed: Boolean) {
        // The main looper is run while waiting, so an unlock that the screen has yet to start can raise the prompt.
        ui.waitUntil(10_000) { ShadowLooper.idleMainLooper(); ShadowBiometricPrompt.getCurrentPrompt() != null }
        if (succeed) ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully() else ShadowBiometricPrompt.cancelCurrentSession()
        // Runs the callbacks that answering posts to the main looper, then lets the UI settle, so
        // the caller sees the screen that follows the prompt.
        ShadowLooper.idleMainLooper()
        ui.waitForIdle()
    }

    /**
     * Ticks the consent box, matched by part of its label, then confirms; callers use it right
     * after login, where the consent screen is expected.
     */
    private fun acceptConsent() {
        tap("Saya telah membaca", substring = true)
        tap("Setuju dan Lanjutkan")
    }

    /** Signs in on a phone with biometrics and accepts the offer to use them. */
    private fun signInWithBiometricUnlock() {
        // Biometrics must be reported as available before start(); without them Home shows the
        // not-supported notice instead of the offer, as withoutBiometrics… checks.
        host.biometrics(true)
        start()
        login("budi")
        acceptConsent()
        tap("Aktifkan")
        // Enabling raises a prompt that must succeed before Home reports biometric login as
        // active.
        answerPrompt(succeed = true)
    }

    @Test
    fun biometricOfferEnableThenUnlockAtTheNextStart() {
        signInWithBiometricUnlock()
        waitFor("Login biometrik aktif di HP ini.")

        // The second start() must show the lock screen rather than sign-in, so the session was
        // kept; a successful prompt then opens Home without a password.
        start()
        waitFor("Aplikasi Terkunci")
        answerPrompt(succeed = true)
        waitFor("Halo, Budi Santoso")
    }

    @Test
    fun biometricOfferNotNowLeavesNoStoredSession() {
        host.biometrics(true)
        start()
        login("budi")
        acceptConsent()
        tap("Nanti Saja")
        waitFor("Login biometrik tidak diaktifkan", substring = true)
        // Choosing not now leaves nothing stored, so the next start lands on sign-in.
        start()
        waitFor("Username")
    }

    @Test
    fun withoutBiometricsTheSessionIsStoredUnboundAndOpensWithoutPrompt() {
        signInToHome()
        assertTrue(shows("HP ini tidak mendukung biometrik", substring = true))
        tap("Mengerti")
        waitGone("HP ini tidak mendukung biometrik", substring = true)

        // Without biometrics the session still persists: the restart goes straight to Home and no
        // prompt is ever raised.
        start()
        waitFor("Halo, Budi Santoso")
        assertEquals(null, ShadowBiometricPrompt.getCurrentPrompt())
    }

    @Test
    fun cancelledUnlockThenUsePasswordForgetsTheStoredSession() {
        signInWithBiometricUnlock()
        waitFor("Login biometrik aktif di HP ini.")

        start()
        // A cancelled prompt offers password sign-in; choosing it must also empty
        // AndroidKeyStoreStandIn.keys, so the following start shows sign-in and not the lock.
        answerPrompt(succeed = false)
        tap("Masuk dengan Password")
        waitFor("Username")
        assertTrue(AndroidKeyStoreStandIn.keys.isEmpty())
        start()
        waitFor("Username")
    }

    @Test
    fun homeTurnsBiometricUnlockOffAndOn() {
        signInWithBiometricUnlock()
        // Turning the card off shows a notice, and turning it on again needs a fresh successful
        // prompt.
        tap("Nonaktifkan")
        waitFor("Login biometrik dinonaktifkan", substring = true)
        tap("Aktifkan Login Biometrik")
        answerPrompt(succeed = true)
        waitFor("Login biometrik aktif di HP ini.")
    }

    @Test
    fun logoutEndsTheServerSessionAndClearsTheDevice() {
        signInToHome()
        // Exactly one live server session exists after sign-in; logout must end it on the server
        // and also clear the local keys.
        assertEquals(1, server.state.liveSessionsOf("budi").size)
        tap("Keluar")
        waitFor("Username")
        assertTrue(server.state.liveSessionsOf("budi").isEmpty())
        assertTrue(AndroidKeyStoreStandIn.keys.isEmpty())
        start()
        waitFor("Username")
        assertFalse(shows("Aplikasi Terkunci"))
    }

    @Test
    fun blockedAccountIsStoppedAtTheNextStart() {
        signInToHome()
        // The block is set on the server only after sign-in, so the block is noticed at the next
        // start, not on the current screen.
        server.state.blockUser("budi")
        start()
        waitFor("Akses Diblokir")
        assertTrue(shows("diblokir", substring = true))
        tap("Keluar")
        waitFor("Username")
    }

    @Test
    fun revokedSessionReturnsToSignInOnTheNextCall() {
        signInToHome()
        // Revoking leaves Home on screen; the next API call, made by opening Profil Saya, sends
        // the user back to sign-in.
        server.state.revokeAllSessionsOf("budi")
        tap("Profil Saya")
        waitFor("Username")
    }

    @Test
    fun homeWarnsWhenTheDeviceClockIsOff() {
        // With the server clock 20 minutes off, Home's warning must state that difference in
        // minutes.
        server.state.clockOffsetMinutes = 20
        signInToHome()
        waitFor("Jam HP Anda selisih 20 menit", substring = true)
    }
}
