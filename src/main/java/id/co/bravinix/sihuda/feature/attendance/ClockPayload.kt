/*
 * Holds the optional photo bytes, face descriptor, PIN and location snapshot, each defaulting to
 * null. Equals and hashCode are overridden so that the photo's array contents, not its reference,
 * decide equality.
 */
package id.co.bravinix.sihuda.feature.attendance

import id.co.bravinix.sihuda.core.location.LocationSnapshot

data class ClockPayload(
    val photoJpeg: ByteArray? = null,
    val faceDescriptor: List<Double>? = null,
    val pin: String? = null,
    val location: LocationSnapshot? = null,
) {
    // Photo bytes are compared by content, not by array identity.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClockPayload) return false
        return photoJpeg.contentEqualsOrBothNull(other.photoJpeg) &&
            faceDescriptor == other.faceDescriptor &&
            pin == other.pin &&
            location == other.location
    }

    override fun hashCode(): Int {
        // The content hash keeps hashCode consistent with the content-based equals. Each null
        // field adds 0 before the multiply-by-31 fold.
        var result = photoJpeg?.contentHashCode() ?: 0
        result = result * 31 + (faceDescriptor?.hashCode() ?: 0)
        result = result * 31 + (pin?.hashCode() ?: 0)
        result = result * 31 + (location?.hashCode() ?: 0)
        return result
    }

    /**
     * True when both arrays are null or hold equal bytes; false when exactly one of them is null.
     */
    private fun ByteArray?.contentEqualsOrBothNull(other: ByteArray?): Boolean =
        if (this != null && other != null) this.contentEquals(other) else this == null && other == null
}
