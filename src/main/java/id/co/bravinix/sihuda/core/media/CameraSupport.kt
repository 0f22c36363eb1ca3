package id.co.bravinix.sihuda.core.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.camera.core.ImageProxy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Menunggu `ProcessCameraProvider.getInstance` selesai sebagai suspend
 * function; listener dijalankan di main executor.
 */
suspend fun Context.awaitCameraProvider(): ProcessCameraProvider =
    suspendCancellableCoroutine { cont ->
        val future = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main thread once the future has completed, so get() does not
        // block there. A failure from get() resumes the coroutine with that exception.
        future.addListener(
            { cont.resumeWith(runCatching { future.get() }) },
            ContextCompat.getMainExecutor(this),
        )
    }

/**
 * Frame kamera SADAR-ROTASI: [imageInfo.rotationDegrees] = derajat putar
 * yang membuatnya TEGAK; bitmap diputar dengan matrix sebesar itu.
 */
fun ImageProxy.toUprightBitmap(): Bitmap {
    val bitmap = toBitmap()
    val degrees = imageInfo.rotationDegrees
    if (degrees == 0) return bitmap
    val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
    // At 90 or 270 degrees width and height swap: a 640x480 frame becomes 480x640.
    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
}
