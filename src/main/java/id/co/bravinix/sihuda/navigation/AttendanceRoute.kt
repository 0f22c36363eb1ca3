package id.co.bravinix.sihuda.navigation

import kotlinx.serialization.Serializable

/**
 * Type-safe navigation destination (Kotlin Serialization).
 */
@Serializable data object AttendanceRoute
