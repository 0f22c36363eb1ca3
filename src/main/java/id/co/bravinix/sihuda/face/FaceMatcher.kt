package id.co.bravinix.sihuda.face

import kotlin.math.sqrt

/** Compares face descriptors the way face-api's recognition net is meant to: Euclidean distance. */
object FaceMatcher {
    /** Two faces of one person lie at most this far apart. */
    const val DEFAULT_THRESHOLD = 0.6

    private const val DESCRIPTOR_LENGTH = 128

    /**
     * Reads a descriptor as copied from the database or the spike screen: 128 numbers, with or
     * without the JSON brackets, separated by commas or spaces. Anything else gives null.
     */
    fun parseDescriptor(raw: String): List<Double>? {
        val body = raw.trim().removePrefix("[").removeSuffix("]").trim()
        if (body.isEmpty()) return null
        val values = body.split(',', ' ', '\n', '\t', '\r').filter { it.isNotBlank() }
            .map { it.trim().toDoubleOrNull() ?: return null }
        return values.takeIf { it.size == DESCRIPTOR_LENGTH }
    }

    fun euclideanDistance(a: List<Double>, b: List<Double>): Double {
        require(a.size == b.size) { "descriptor lengths differ: ${a.size} and ${b.size}" }
        return sqrt(a.indices.sumOf { (a[it] - b[it]) * (a[it] - b[it]) })
    }
}
