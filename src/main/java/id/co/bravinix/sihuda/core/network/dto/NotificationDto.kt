/*
 * Holds one notification decoded from JSON; every property has a default, so missing keys still
 * decode.
 */
package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class NotificationDto(
    val id: Long = 0,
    val type: String? = null,
    val title: String = "",
    val message: String = "",
    @SerialName("related_date")
    val relatedDate: String? = null,
    @SerialName("is_read")
    val isRead: Int = 0,
    @SerialName("created_at")
    val createdAt: String? = null
) {
    /**
     * Any nonzero is_read counts as read: 0 gives false, while 1 or 2 gives true.
     */
    val read: Boolean get() = isRead != 0
}
