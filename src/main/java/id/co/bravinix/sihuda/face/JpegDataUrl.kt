package id.co.bravinix.sihuda.face

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream

private const val MAX_EDGE_PX = 640
private const val JPEG_QUALITY = 90

/**
 * The bitmap as a `data:image/jpeg;base64,…` URL for the face page, its longer edge at most
 * 640 px. NO_WRAP: the URL goes inside a single-quoted JavaScript literal.
 */
internal fun Bitmap.toJpegDataUrl(): String {
    val scale = MAX_EDGE_PX.toFloat() / maxOf(width, height)
    val source = if (scale < 1f) {
        Bitmap.createScaledBitmap(this, (width * scale).toInt(), (height * scale).toInt(), true)
    } else {
        this
    }
    val bytes = ByteArrayOutputStream().use {
        source.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it)
        it.toByteArray()
    }
    if (source !== this) source.recycle()
    return "data:image/jpeg;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP)
}
