package id.co.bravinix.sihuda.feature.attendance

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import id.co.bravinix.sihuda.core.media.toUprightBitmap

/**
 * Routes a completed (or failed) in-app capture into the [AttendanceViewModel].
 *
 * The captured [ImageProxy] is converted to an upright bitmap and closed before hand-off.
 */
internal class AttendanceCaptureCallback(
    private val viewModel: AttendanceViewModel,
) : ImageCapture.OnImageCapturedCallback() {

    override fun onCaptureSuccess(image: ImageProxy) {
        // Convert before closing, because closing releases the image buffer. An unclosed proxy
        // also holds back further captures.
        val bitmap = image.toUprightBitmap()
        image.close()
        viewModel.onPhotoCaptured(bitmap)
    }

    override fun onError(exception: ImageCaptureException) {
        // A null message is passed on as an empty string.
        viewModel.onCaptureFailed(exception.message.orEmpty())
    }
}
