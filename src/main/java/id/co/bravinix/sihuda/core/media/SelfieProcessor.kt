package id.co.bravinix.sihuda.core.media

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import java.io.ByteArrayOutputStream
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Pemrosesan foto selfie: watermark opsional lalu kompresi mengikuti
 * [CompressionLadder] sampai hasil ≤ `maxBytes`. Kalau ladder habis,
 * hasil percobaan terakhir dikembalikan apa adanya.
 */
object SelfieProcessor {

    /**
     * - [stampLines] null → hanya kompresi ([CompressionLadder] tanpa watermark).
     * - [stampLines] non-null → watermark ditumpuk sebelum kompresi.
     */
    fun compress(source: Bitmap, maxBytes: Int, stampLines: List<String>?): ByteArray {
        // The ladder width is an upper bound. A source narrower than it is encoded at its own
        // size.
        val ladder = CompressionLadder(stamped = stampLines != null)
        while (true) {
            val resized = source.scaledToWidth(ladder.width)
            val output = stampLines?.let { resized.withStamp(it) } ?: resized
            val bytes = output.encodeJpeg(ladder.quality)
            // Bitmap sementara di-recycle per percobaan; sumber asli tidak pernah.
            if (output !== source) output.recycle()
            if (resized !== source && resized !== output) resized.recycle()
            // An encode failure skips the remaining qualities at this width. The next width starts
            // again at 70. At the smallest width, check throws IllegalStateException.
            if (bytes == null) {
                // Encoder menolak bitmap: turunkan resolusi paksa; ladder habis → gagal.
                check(ladder.dropWidth()) {
                    "encoder foto menolak gambar bahkan di resolusi terkecil"
                }
                continue
            }
            if (bytes.size <= maxBytes) return bytes // lolos cap: selesai
            // The bytes returned here can still exceed maxBytes. With maxBytes of zero or less the
            // whole ladder always runs.
            if (!ladder.next()) return bytes // ladder habis: yang terkecil
        }
    }

    private fun Bitmap.encodeJpeg(quality: Int): ByteArray? =
        ByteArrayOutputStream().use { out ->
            if (compress(Bitmap.CompressFormat.JPEG, quality, out)) out.toByteArray() else null
        }

    /**
     * Menumpuk kotak gelap semi-transparan di bagian bawah salinan bitmap dan
     * menulis tiap baris dengan teks putih. Kalau salinan gagal dibuat, bitmap
     * asli dikembalikan tanpa watermark.
     */
    private fun Bitmap.withStamp(lines: List<String>): Bitmap {
        val out = copy(Bitmap.Config.ARGB_8888, true) ?: return this
        val canvas = Canvas(out)
        // The font is 4.2% of the width, at least 11px. At width 640 the font is 27px, pad 14,
        // lineHeight 35, so two lines need a 98px box.
        val fontPx = max(11f, (out.width * 0.042f).roundToInt().toFloat())
        val pad = (fontPx * 0.5f).roundToInt().toFloat()
        val lineHeight = (fontPx * 1.3f).roundToInt().toFloat()
        val boxHeight = lines.size * lineHeight + pad * 2

        canvas.drawRect(
            0f, out.height - boxHeight,
            out.width.toFloat(), out.height.toFloat(),
            Paint().apply { color = Color.argb(140, 0, 0, 0) },
        )
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = fontPx
            typeface = Typeface.SANS_SERIF
        }
        // fontMetrics.ascent is negative. Negating it gives the baseline offset that puts the top
        // of each line pad below the box top.
        val ascent = -textPaint.fontMetrics.ascent
        lines.forEachIndexed { i, line ->
            canvas.drawText(line, pad, out.height - boxHeight + pad + i * lineHeight + ascent, textPaint)
        }
        return out
    }

    /** Skala proporsional ke [targetWidth]; bitmap ≤ target dikembalikan apa adanya. */
    private fun Bitmap.scaledToWidth(targetWidth: Int): Bitmap {
        if (width <= targetWidth) return this
        // Scaling 1280x960 to width 640 gives height 480. coerceAtLeast(1) keeps very wide, thin
        // images from reaching zero height.
        val targetHeight = (height * (targetWidth.toFloat() / width))
            .roundToInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(this, targetWidth, targetHeight, true)
    }
}
