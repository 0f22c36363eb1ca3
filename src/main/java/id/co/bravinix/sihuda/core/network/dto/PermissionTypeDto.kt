/*
 * A permission type; absent keys decode as id 0 and an empty name.
 */
package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class PermissionTypeDto(
    val id: Long = 0,
    val name: String = "",
)
