/*
 * Covers face matching through a shadowed camera renderer, whose captured face comes from
 * FaceScene.face. The debug spike screen extracts a descriptor, compares it with a pasted one and
 * copies it to the clipboard. At clock-in, the app sends the descriptor and shows the server's
 * verdict. FaceScene is reset before each test, so no face is in front of the camera until a test
 * sets one. The fake device is also given camera and location permissions and a fix near the
 * office.
 */
package id.co.bravinix.sihuda

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import id.co.bravinix.sihuda.face.FaceMatcher
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stub.host.Devices
import stub.host.FaceRenderer
import stub.host.FaceScene

/** Job 19: the face page through the bridge, the face spike screen, face match at clock-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [FaceRenderer::class])
class FaceJobsTest : AppTest() {
    /**
     * Both descriptors are read fresh from server state on each access, so the camera shows
     * exactly what the server holds for that employee.
     */
    private val sariFace get() = server.state.employeeOf("sari")!!.faceDescriptor!!
    private val budiFace get() = server.state.employeeOf("budi")!!.faceDescriptor!!

    @Before
    fun cameraAndLocation() {
        FaceScene.reset()
        Devices.grant(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        Devices.locationEnabled(true)
        Devices.fix(-6.2003, 106.816666)
    }

    @Test
    fun spikeScreenExtractsComparesAndCopiesTheDescriptor() {
        FaceScene.face = budiFace
        signInToHome()
        tap("Uji Face-ID (Debug)")
        waitFor("Model siap.")
        tap("Ambil & Cocokkan")
        // Until a descriptor is pasted, a capture only reports the 128 values and the detection
        // score; it has nothing to compare with.
        waitFor("128 angka · skor deteksi 0.970")

        // List.toString gives the bracketed, comma-separated form, while the next paste uses plain
        // spaces, so the parser has to accept both.
        type("Tempel descriptor di sini", budiFace.toString())
        waitFor("Terbaca 128 angka.")
        tap("Ambil & Cocokkan")
        waitFor("COCOK")

        type("Tempel descriptor di sini", sariFace.joinToString(" "))
        tap("Ambil & Cocokkan")
        waitFor("TIDAK COCOK")
        waitFor("2 pengambilan", substring = true)

        tap("Salin descriptor")
        val clipboard = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)!!
        // The clipboard has to hold Budi's descriptor, the captured face, not Sari's descriptor
        // that was pasted last.
        assertEquals(budiFace, FaceMatcher.parseDescriptor(clipboard.primaryClip!!.getItemAt(0).text.toString()))
    }

    @Test
    fun clockInWithFaceMatchSendsTheDescriptorAndTheServerDecides() {
        signInToHome("sari")
        tap("Absen Sekarang")
        waitFor("Syarat absen: lokasi GPS, foto selfie, verifikasi wajah")

        tap("Absen Masuk")
        // No face has been set since the reset, so the first attempt fails at detection.
        waitFor("Wajah tidak terdeteksi. Perbaiki posisi dan pencahayaan, lalu coba lagi.")

        FaceScene.face = budiFace
        tap("Absen Masuk")
        waitFor("Wajah tidak cocok dengan data yang terdaftar.")

        FaceScene.face = sariFace
        tap("Absen Masuk")
        waitFor("Absen masuk tercatat", substring = true)
        // The captured descriptor is Sari's own, so the distance the server records is exactly
        // zero.
        assertEquals(0.0, server.state.clockEventsOf("sari").last().faceDistance!!, 1e-9)
    }
}
