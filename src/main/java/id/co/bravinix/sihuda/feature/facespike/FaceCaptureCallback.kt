/*
 * Handles a CameraX still capture. The frame becomes an upright bitmap, the proxy is closed, and
 * descriptor extraction runs in a coroutine on the given scope. On success with a reference
 * descriptor, the Euclidean distance is stored as the latest value and appended to the history
 * list. The status text reports the elapsed time or the failure code. The busy flag is reset to
 * false after a finished extraction and after a camera error.
 */
package id.co.bravinix.sihuda.feature.facespike

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import id.co.bravinix.sihuda.core.media.toUprightBitmap
import id.co.bravinix.sihuda.face.FaceApiBridge
import id.co.bravinix.sihuda.face.FaceExtractionResult
import id.co.bravinix.sihuda.face.FaceMatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Callback pengambilan foto spike: menjalankan ekstraksi descriptor lewat
 * [FaceApiBridge], lalu, bila ada descriptor referensi, menghitung jarak
 * Euclidean. State layar spike di-update lewat MutableState.
 */
class FaceCaptureCallback(
    private val scope: CoroutineScope,
    private val bridge: FaceApiBridge,
    private val reference: List<Double>?,
    private val status: MutableState<String>,
    private val result: MutableState<FaceExtractionResult?>,
    private val distances: SnapshotStateList<Double>,
    private val lastDistance: MutableState<Double?>,
    private val busy: MutableState<Boolean>,
) : ImageCapture.OnImageCapturedCallback() {

    override fun onCaptureSuccess(image: ImageProxy) {
        val bitmap = image.toUprightBitmap()
        // The proxy is closed right after conversion and before the coroutine starts, which frees
        // the camera buffer while the bitmap stays in use.
        image.close()
        scope.launch {
            status.value = "Menghitung descriptor…"
            val res = bridge.extractDescriptor(bitmap)
            result.value = res
            status.value = when (res) {
                is FaceExtractionResult.Success -> {
                    // Without a reference, no distance is computed and both distance states stay
                    // unchanged.
                    reference?.let {
                        val d = FaceMatcher.euclideanDistance(it, res.descriptor)
                        lastDistance.value = d
                        distances.add(d)
                    }
                    "Selesai dalam ${res.elapsedMs} ms."
                }
                is FaceExtractionResult.Failure -> "Gagal: ${res.code} ${res.detail.orEmpty()}"
            }
            busy.value = false
        }
    }

    override fun onError(exception: ImageCaptureException) {
        status.value = "Kamera gagal: ${exception.message}"
        busy.value = false
    }
}
