/*
 * Exercises the attendance screen against a fake device and the test server: location permission
 * and fix, camera, PIN creation and entry, and the advisories shown before clocking. readyToClock
 * has to run before a clock button is tapped, so that the fake device has permissions, location
 * switched on and a fix. Tests then change one input at a time (location off, a far fix, a mock
 * fix, no fix, no satellites). They check the message shown and, where relevant, that the server
 * stored no event for today. The office pair is the point every offset is measured from.
 */
package id.co.bravinix.sihuda

import android.Manifest
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.compose.ui.test.assertIsNotEnabled
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLooper
import stub.host.Devices
import java.util.concurrent.TimeUnit

/** Jobs 14-16: the attendance screen, clock in and out, the PIN. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AttendanceJobsTest : AppTest() {
    /**
     * Latitude first, longitude second; the fixes below add small latitude offsets to it.
     */
    private val office = -6.2 to 106.816666

    private fun openAttendance(user: String = "budi") {
        signInToHome(user)
        tap("Absen Sekarang")
        waitFor("Absen Hari Ini")
    }

    /**
     * The default offset of 0.0003 degrees of latitude is roughly 33 m, well inside the 150 m
     * radius the screen states. A mock flag leaves the position unchanged, so only the mock check
     * can reject it.
     */
    private fun readyToClock(latitude: Double = office.first + 0.0003, longitude: Double = office.second, mock: Boolean = false) {
        Devices.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
        Devices.locationEnabled(true)
        Devices.fix(latitude, longitude, mock = mock)
    }

    /**
     * Types each label/value pair in order, then taps the submit button once.
     */
    private fun fill(vararg fields: Pair<String, String>, submit: String) {
        fields.forEach { (label, value) -> type(label, value) }
        tap(submit)
    }

    @Test
    fun screenShowsTodayRuleShiftAndAsksForPermissions() {
        openAttendance()
        val shift = server.state.employeeOf("budi")!!.let { server.state.shiftOn(it, java.time.LocalDate.now()) }
        waitFor(shift?.let { "Shift: ${it.name}" } ?: "Tidak ada shift hari ini")
        assertTrue(shows("Belum ada absen hari ini."))
        assertTrue(shows("Syarat absen: lokasi GPS, foto selfie, PIN absen"))
        assertTrue(shows("Maksimal 150 meter dari lokasi kantor"))

        // Two permission prompts are answered in turn. The first clears the location notice, and
        // the second leads to the camera framing hint.
        tap("Beri Izin")
        onActivity { host.answerPermissionRequest(it, allow = true) }
        waitGone("Absen memerlukan izin lokasi", substring = true)
        tap("Beri Izin")
        onActivity { host.answerPermissionRequest(it, allow = true) }
        waitFor("Posisikan wajah di tengah layar", substring = true)
    }

    @Test
    fun clockInCreatingThePinThenClockOutWithIt() {
        readyToClock()
        openAttendance()
        tap("Absen Masuk")
        // A two-digit PIN leaves Simpan PIN disabled, so the tap does nothing and the next
        // assertion can check the button.
        fill("PIN baru" to "12", "Ulangi PIN" to "12", submit = "Simpan PIN")
        node("Simpan PIN").assertIsNotEnabled()
        fill("PIN baru" to "1234", "Ulangi PIN" to "1243", submit = "Simpan PIN")
        waitFor("PIN dan konfirmasi tidak sama.")
        fill("PIN baru" to "1234", "Ulangi PIN" to "1234", submit = "Simpan PIN")
        waitFor("Absen masuk tercatat", substring = true)
        waitFor("Masuk ", substring = true)
        assertEquals("1234", server.state.pins["budi"])

        val clockIn = server.state.clockEventsOf("budi").last()
        // The stored latitude has to equal the fake fix exactly, within 1e-9, so the app sends the
        // device position unchanged.
        assertEquals(office.first + 0.0003, clockIn.latitude!!, 1e-9)
        // The selfie fits the rule's 30 KB and carries the dark stamp band at the bottom.
        assertTrue(clockIn.photoSize in 1..30 * 1024)
        val photo = BitmapFactory.decodeByteArray(clockIn.photo, 0, clockIn.photo!!.size)
        // Red at five pixels from the left edge, three rows above the bottom, must be lower than
        // red near the top-left corner, which shows the darker band.
        assertTrue(Color.red(photo.getPixel(5, photo.height - 3)) < Color.red(photo.getPixel(5, 5)))

        tap("Absen Pulang")
        // A wrong PIN stops the clock-out before anything is stored: today's events still hold
        // only the clock-in.
        fill("PIN" to "9999", submit = "Lanjutkan")
        waitFor("PIN absensi salah.")
        assertEquals(listOf(clockIn), server.state.clockEventsOf("budi", java.time.LocalDate.now()))
        fill("PIN" to "1234", submit = "Lanjutkan")
        waitFor("Absen pulang tercatat", substring = true)
    }

    @Test
    fun aPinMissingOnTheServerReopensThePinCreation() {
        server.state.setPin("budi", "1234")
        readyToClock()
        openAttendance()
        // The PIN is removed only after the screen has loaded, so the app still asks for an
        // existing PIN, and the server's answer is what sends it back to PIN creation.
        server.state.setPin("budi", null)
        tap("Absen Masuk")
        fill("PIN" to "1234", submit = "Lanjutkan")
        waitFor("PIN absensi belum dibuat. Buat PIN terlebih dahulu.")
        fill("PIN baru" to "4321", "Ulangi PIN" to "4321", submit = "Simpan PIN")
        waitFor("Absen masuk tercatat", substring = true)
    }

    @Test
    fun locationProblemsAndServerRejectionsAreShown() {
        server.state.setPin("budi", "1234")
        readyToClock()
        openAttendance()

        Devices.locationEnabled(false)
        tap("Absen Masuk")
        fill("PIN" to "1234", submit = "Lanjutkan")
        waitFor("Lokasi HP sedang mati. Aktifkan lokasi, lalu coba lagi.")

        // An offset of 0.02 degrees is about 2.2 km from the office, far past the 150 m radius.
        readyToClock(latitude = office.first + 0.02)
        tap("Absen Masuk")
        fill("PIN" to "1234", submit = "Lanjutkan")
        waitFor("di luar radius absensi", substring = true)

        readyToClock(mock = true)
        tap("Absen Masuk")
        fill("PIN" to "1234", submit = "Lanjutkan")
        waitFor("Lokasi palsu (mock location) terdeteksi", substring = true)
        // The time strings begin with the ISO date, so a prefix match on today's date finds any
        // event stored today.
        assertTrue(server.state.clockEventsOf("budi").none { it.time.startsWith(java.time.LocalDate.now().toString()) })
    }

    @Test
    fun noFixAfterWaitingFails() {
        server.state.setPin("budi", "1234")
        Devices.grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
        openAttendance()
        tap("Absen Masuk")
        fill("PIN" to "1234", submit = "Lanjutkan")
        // No fix was ever given to the fake device. Three idles of 25 seconds move the main looper
        // 75 seconds ahead, long enough for the app's wait for a location to run out.
        repeat(3) { ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS) }
        waitFor("Lokasi belum didapat", substring = true)
    }

    @Test
    fun advisoriesWarnAboutMockAppsEmulatorSatellitesDivergenceAndClock() {
        server.state.setPin("budi", "1234")
        // The server's clock is set 15 minutes away from the device, which the clock advisory
        // reports as a 15-minute difference.
        server.state.clockOffsetMinutes = 15
        // This fingerprint is what brings up the emulator advisory asserted below.
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64:15/AE3A/1:userdebug/dev-keys")
        Devices.installMockLocationApp("Fake GPS Go", "com.example.fakegps")
        readyToClock(latitude = office.first + 0.0003)
        // The network fix is 0.0997 degrees of latitude from the GPS fix, about 11 km, matching
        // the divergence text checked at the end.
        Devices.networkFix(office.first + 0.1, office.second)
        openAttendance()
        waitFor("Fake GPS Go", substring = true)
        assertTrue(shows("Aplikasi berjalan di emulator", substring = true))
        assertTrue(shows("Jam HP Anda selisih 15 menit", substring = true))

        // Zero visible satellites lets the clock attempt go ahead but produces the satellite
        // warning.
        Devices.satellites(visible = 0)
        tap("Absen Masuk")
        fill("PIN" to "1234", submit = "Lanjutkan")
        waitFor("GPS belum menangkap satelit", substring = true)
        assertTrue(shows("berjarak 11.0 km dari lokasi jaringan", substring = true))
    }
}
