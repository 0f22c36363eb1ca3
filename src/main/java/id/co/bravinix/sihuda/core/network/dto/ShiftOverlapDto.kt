/*
 * Serializable overlap result with an optional shift; absent JSON keys decode as false and null.
 */
package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class ShiftOverlapDto(
    val overlaps: Boolean = false,
    val shift: ShiftDto? = null,
)
