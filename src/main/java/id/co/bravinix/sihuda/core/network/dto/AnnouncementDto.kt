/*
 * Describes one announcement decoded by kotlinx.serialization, where any missing key takes its
 * default.
 */
package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key published_at fills publishedAt, which stays null when absent.
 */
@Serializable
data class AnnouncementDto(
    val id: Long = 0,
    val title: String = "",
    val content: String = "",
    @SerialName("published_at") val publishedAt: String? = null,
)
