/*
 * Checks the update flow against the test server's version record. It covers a forced update that
 * blocks the app, an optional one reached from Home, a download checked by SHA-256, and handing
 * off to the installer, the install-permission settings page or a browser. offer() raises the
 * latest version to code 2, named 1.1.0, and when forced it also raises the minimum supported
 * code. Tests read each Intent the app started through the shadow Application. They inspect the
 * downloaded file in the cache directory.
 */
package id.co.bravinix.sihuda

import android.app.Application
import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.security.MessageDigest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Job 11: forced and optional update, download with checksum, install, settings, browser. */
class UpdateJobsTest : AppTest() {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The cache path where the downloaded 1.1.0 file is expected; tests read it and check whether
     * it exists.
     */
    private val apk get() = File(app.cacheDir, "updates/sihuda-1.1.0.apk")

    private fun offer(forced: Boolean = false) = server.state.edit {
        version.latestVersionCode = 2
        version.latestVersionName = "1.1.0"
        // Raising the minimum supported code to 2 makes the running build unsupported, which
        // forcedUpdate… expects to show only the update screen.
        if (forced) version.minSupportedVersionCode = 2
    }

    private fun openOptionalUpdate(canInstall: Boolean = true) {
        // The install permission is set before the screen opens; with false, the update screen
        // must offer the settings button.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(canInstall)
        offer()
        signInToHome()
        waitFor("Versi 1.1.0 sudah tersedia", substring = true)
        // The button on Home's banner opens the update screen; on that screen the same label
        // starts the download.
        tap("Unduh Pembaruan")
        waitFor("Pembaruan Tersedia")
    }

    /**
     * Takes the next Intent that the shadow Application recorded; each call consumes one.
     */
    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun forcedUpdateShowsOnlyTheUpdateScreen() {
        offer(forced = true)
        start()
        waitFor("Versi ini sudah tidak didukung")
        // When the update is forced, neither sign-in nor the choice to postpone may appear.
        assertFalse(shows("Username"))
        assertFalse(shows("Nanti Saja"))
    }

    @Test
    fun optionalUpdateOpensFromHomeAndLaterReturns() {
        openOptionalUpdate()
        tap("Nanti Saja")
        waitFor("Halo, Budi Santoso")
    }

    @Test
    fun downloadIsVerifiedThenHandedToTheInstaller() {
        openOptionalUpdate()
        tap("Unduh Pembaruan")
        tap("Pasang Sekarang")
        val install = nextStarted()
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The file is shared through the app's FileProvider under the updates path, with read
        // permission granted to the installer.
        assertEquals("content://id.co.bravinix.sihuda.fileprovider/updates/sihuda-1.1.0.apk", install.data.toString())
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The hex SHA-256 of the saved file must equal the hash of the bytes the server serves for
        // 1.1.0.
        val sha = MessageDigest.getInstance("SHA-256").digest(apk.readBytes()).joinToString("") { "%02x".format(it) }
        assertEquals(sha, server.state.edit { stub.hris.HrisServer.sha256Hex(stub.hris.HrisServer.apkBytes("1.1.0")) })
    }

    @Test
    fun failedDownloadAndChecksumMismatchAreReported() {
        // The overridden checksum differs from the served file's hash, so the download must be
        // reported as incomplete and no file may be left behind.
        server.state.edit { version.apkSha256Override = "0".repeat(64) }
        openOptionalUpdate()
        tap("Unduh Pembaruan")
        waitFor("Berkas yang diunduh tidak utuh", substring = true)
        assertFalse(apk.exists())

        // Points the download at a path the test expects to fail; after start(), the first tap on
        // Home's banner opens the update screen and the second tap starts the download.
        server.state.edit { version.apkUrlOverride = server.baseUrl.replace("api/v1/", "downloads/tidak-ada.apk") }
        start()
        tap("Unduh Pembaruan")
        waitFor("Pembaruan Tersedia")
        tap("Unduh Pembaruan")
        waitFor("Unduhan gagal. Periksa koneksi, lalu coba lagi.")
    }

    @Test
    fun withoutDirectUrlOnlyTheBrowserLinkIsOffered() {
        server.state.edit { version.apkUrlOverride = "" }
        openOptionalUpdate()
        // The download button must be disabled, while the browser link still opens the server's
        // downloads page.
        node("Unduh Pembaruan").assertIsNotEnabled()
        tap("Buka Halaman Unduhan")
        val browser = nextStarted()
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(server.baseUrl.replace("api/v1/", "downloads/"), browser.data.toString())
    }

    @Test
    fun installPermissionIsAskedInSettingsAndPickedUpOnReturn() {
        openOptionalUpdate(canInstall = false)
        tap("Buka Pengaturan")
        val settings = nextStarted()
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.action)
        // The settings Intent targets this package's page for installing unknown apps.
        assertEquals("package:id.co.bravinix.sihuda", settings.data.toString())

        // Once the permission is granted and the app is resumed, the change must be picked up
        // without another tap: the download button replaces the settings one.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        returnToApp()
        waitFor("Unduh Pembaruan")
        assertFalse(shows("Buka Pengaturan"))
    }
}
