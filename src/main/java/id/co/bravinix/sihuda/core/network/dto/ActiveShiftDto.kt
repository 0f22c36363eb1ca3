package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.Serializable

/**
 * Wraps the active shift in a nullable `shift` field.
 */
@Serializable
data class ActiveShiftDto(
    val shift: ShiftDto? = null,
)
