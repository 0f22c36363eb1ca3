/*
 * Tests the profile screen: employment and personal data with blank fields hidden, creating and
 * changing the attendance PIN, listing and ending sessions, and changing the password.
 * signInElsewhere logs the same account in by sending an HTTP request straight to the server's
 * auth/login. This adds sessions the app itself never opened. The session and password tests then
 * check the server's session list and the next sign-in.
 */
package id.co.bravinix.sihuda

import id.co.bravinix.sihuda.feature.ess.toShortDate
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 25: profile data, the attendance PIN, sessions, changing the password. */
class ProfileJobsTest : AppTest() {
    private fun openProfile(user: String = "budi") {
        signInToHome(user)
        tap("Profil Saya")
        waitFor("Data Kepegawaian")
    }

    /** The same account signs in on another device, straight against the server. */
    private fun signInElsewhere(device: String) {
        // The device name is also used as the device id, so each call adds a session with its own
        // id.
        val body = """{"username":"budi","password":"rahasia123","device_name":"$device","device_id":"$device","client":"android"}"""
        val request = Request.Builder().url(server.baseUrl + "auth/login")
            .post(body.toRequestBody("application/json".toMediaType())).build()
        // check throws if the server refuses the login, which stops the test before any UI step.
        OkHttpClient().newCall(request).execute().use { check(it.isSuccessful) }
    }

    @Test
    fun employmentAndPersonalDataWithEmptyValuesHidden() {
        val budi = server.state.employeeOf("budi")!!
        // Both fields are cleared before the profile loads, so their rows must not be shown.
        budi.religionName = null
        budi.birthDate = null
        openProfile()
        waitFor(budi.fullName)
        assertTrue(shows(budi.positionName!!))
        assertTrue(shows(budi.joinDate.toShortDate()))
        assertTrue(shows(server.state.employeeOf("sari")!!.fullName))
        assertTrue(shows(budi.birthPlace!!))
        assertFalse(shows("Agama"))
    }

    @Test
    fun createThenChangeTheAttendancePin() {
        openProfile()
        waitFor("Anda belum membuat PIN absen.")
        tap("Buat PIN")
        type("PIN baru", "1234")
        type("Ulangi PIN", "1243")
        // More than one node reads Simpan PIN; the last is taken as the dialog's confirm button.
        tapLast("Simpan PIN")
        waitFor("PIN dan konfirmasi tidak sama.")
        // Only the confirmation is typed again, so the new PIN 1234 entered earlier is kept.
        type("Ulangi PIN", "1234")
        tapLast("Simpan PIN")
        waitFor("PIN absen sudah dibuat.")

        tap("Ganti PIN")
        type("PIN saat ini", "9999")
        type("PIN baru", "5678")
        type("Ulangi PIN", "5678")
        tapLast("Simpan PIN")
        waitFor("PIN saat ini salah", substring = true)
        // Only the current PIN is corrected; the new PIN 5678 and its confirmation stay in the
        // form.
        type("PIN saat ini", "1234")
        tapLast("Simpan PIN")
        waitFor("PIN absen berhasil disimpan.")
        assertEquals("5678", server.state.pins["budi"])
    }

    @Test
    fun revokeOneSessionThenEndTheOthers() {
        signInElsewhere("Tablet Rumah")
        openProfile()
        waitFor("Tablet Rumah")
        assertTrue(shows("Perangkat ini"))
        tap("Akhiri")
        waitFor("Sesi di perangkat tersebut sudah diakhiri.")
        waitGone("Tablet Rumah")

        signInElsewhere("Laptop Kantor")
        signInElsewhere("HP Lama")
        tap("Mengerti")
        // Leaving and reopening the profile reloads the session list, so it shows the two sessions
        // added in the meantime.
        back()
        tap("Profil Saya")
        waitFor("HP Lama")
        tap("Akhiri Sesi Lain")
        waitGone("HP Lama")
        assertFalse(shows("Laptop Kantor"))
        // After the other sessions are ended, only this device's session is still live on the
        // server.
        assertEquals(1, server.state.liveSessionsOf("budi").size)
    }

    @Test
    fun changedPasswordIsNeededAtTheNextSignIn() {
        openProfile()
        tap("Ganti Password")
        type("Password saat ini", "rahasia123")
        type("Password baru", "gantiBaru77")
        type("Ulangi password baru", "gantiBaru77")
        tap("Simpan Password")
        // Saving the new password ends the session, so the login form with its Username field
        // appears.
        waitFor("Username")
        login("budi", "rahasia123")
        waitFor("Username atau password salah.")
        login("budi", "gantiBaru77")
        waitFor("Halo, Budi Santoso")
    }
}
