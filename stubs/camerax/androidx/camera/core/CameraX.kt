// Stand-in for CameraX's camera-core (androidx.camera is not served by the registries here):
// only the members the app calls. A "captured" frame is read from the image file named by the
// system property sihuda.camera.image, else it is a plain solid frame. See stubs/README.md.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import java.util.concurrent.Executor

/** A use case that a camera provider binds to a lifecycle. */
abstract class UseCase internal constructor() {
    internal var bound: Boolean = false
}

class CameraSelector private constructor(val lensFacing: Int) {
    companion object {
        @JvmField val DEFAULT_FRONT_CAMERA = CameraSelector(0)
        @JvmField val DEFAULT_BACK_CAMERA = CameraSelector(1)
    }
}

/** The camera a provider bound its use cases to. */
class Camera internal constructor(val cameraSelector: CameraSelector)

class Preview private constructor() : UseCase() {
    fun interface SurfaceProvider {
        fun onSurfaceRequested()
    }

    var surfaceProvider: SurfaceProvider? = null
        private set

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
        if (bound) provider?.onSurfaceRequested()
    }

    class Builder {
        fun build(): Preview = Preview()
    }
}

class ImageCaptureException(message: String, cause: Throwable? = null) : Exception(message, cause)

class ImageInfo internal constructor(val rotationDegrees: Int)

/** One captured frame; it must be closed. */
interface ImageProxy : AutoCloseable {
    val width: Int
    val height: Int
    val imageInfo: ImageInfo
    fun toBitmap(): Bitmap
    override fun close()
}

class ImageCapture private constructor(val captureMode: Int) : UseCase() {
    abstract class OnImageCapturedCallback {
        open fun onCaptureSuccess(image: ImageProxy) = image.close()
        open fun onError(exception: ImageCaptureException) = Unit
    }

    /** Delivers the next frame to [callback] on [executor]; fails when not bound to a camera. */
    fun takePicture(executor: Executor, callback: OnImageCapturedCallback) {
        executor.execute {
            if (!bound) {
                callback.onError(ImageCaptureException("Not bound to a valid Camera [$this]"))
                return@execute
            }
            val frame = runCatching { readFrame() }.getOrElse {
                callback.onError(ImageCaptureException(it.message ?: "capture failed", it))
                return@execute
            }
            callback.onCaptureSuccess(FrameProxy(frame))
        }
    }

    private fun readFrame(): Bitmap {
        val path = System.getProperty(IMAGE_PROPERTY)
        if (!path.isNullOrBlank()) {
            return BitmapFactory.decodeFile(path) ?: throw IllegalStateException("unreadable image: $path")
        }
        return Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888)
            .apply { eraseColor(Color.rgb(0x8D, 0x6E, 0x63)) }
    }

    private class FrameProxy(private var bitmap: Bitmap?) : ImageProxy {
        override val width: Int get() = checkOpen().width
        override val height: Int get() = checkOpen().height
        override val imageInfo: ImageInfo = ImageInfo(0)
        override fun toBitmap(): Bitmap = checkOpen().copy(Bitmap.Config.ARGB_8888, false)
        override fun close() {
            bitmap = null
        }

        private fun checkOpen(): Bitmap = bitmap ?: throw IllegalStateException("image is closed")
    }

    class Builder {
        private var mode = CAPTURE_MODE_MINIMIZE_LATENCY
        fun setCaptureMode(captureMode: Int): Builder = apply { mode = captureMode }
        fun build(): ImageCapture = ImageCapture(mode)
    }

    companion object {
        const val CAPTURE_MODE_MAXIMIZE_QUALITY = 0
        const val CAPTURE_MODE_MINIMIZE_LATENCY = 1

        /** System property naming the image file each capture returns. */
        const val IMAGE_PROPERTY = "sihuda.camera.image"
        private const val FRAME_WIDTH = 640
        private const val FRAME_HEIGHT = 480
    }
}
