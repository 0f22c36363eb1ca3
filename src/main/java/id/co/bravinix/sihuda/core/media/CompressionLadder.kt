package id.co.bravinix.sihuda.core.media

/**
 * Urutan percobaan kompresi foto selfie yang dipakai [SelfieProcessor.compress]:
 * dengan watermark 640→480→400, tanpa watermark 480→360→240→160→120; di tiap
 * lebar kualitas JPEG 70→55→40→25→10.
 *
 * Murni (tanpa Android).
 */
class CompressionLadder(stamped: Boolean) {

    private var widthIndex = 0
    private val widths = if (stamped) STAMPED_WIDTHS else PLAIN_WIDTHS

    /** Lebar saat ini = batas atas lebar render. */
    val width: Int get() = widths[widthIndex]

    var quality: Int = START_QUALITY
        private set

    /**
     * Langkah encoder satu putaran: kualitas turun; habis → lompat ke
     * resolusi berikutnya dengan kualitas reset. false = ladder habis
     * (ukuran terakhir dipakai apa adanya).
     */
    fun next(): Boolean = when {
        // From 70, quality goes 55, 40, 25, 10. At 10 the width drops, so each width gets five
        // encodes: at most 15 with a stamp, 25 without.
        quality > MIN_QUALITY -> {
            quality -= QUALITY_STEP
            true
        }
        else -> dropWidth()
    }

    /**
     * Turunkan resolusi paksa dan reset kualitas. Ladder habis = false
     * (tidak ada lagi langkah).
     */
    fun dropWidth(): Boolean {
        // At the last width this returns false and leaves quality unchanged, so next() keeps
        // returning false.
        if (widthIndex == widths.lastIndex) return false
        widthIndex++
        quality = START_QUALITY
        return true
    }

    companion object {
        const val MIN_QUALITY = 15
        const val QUALITY_STEP = 15
        const val START_QUALITY = 70

        val STAMPED_WIDTHS = intArrayOf(640, 480, 400)
        val PLAIN_WIDTHS = intArrayOf(480, 360, 240, 160, 120)
    }
}
