/*
 * Generic serializable list of T rows plus a has_subordinates flag; absent keys decode as false
 * and an empty list.
 */
package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TeamInboxDto<T>(
    @SerialName("has_subordinates") val hasSubordinates: Boolean = false,
    val rows: List<T> = emptyList(),
)
