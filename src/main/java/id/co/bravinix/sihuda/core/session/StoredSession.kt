package id.co.bravinix.sihuda.core.session

import id.co.bravinix.sihuda.core.network.dto.UserDto
import kotlinx.serialization.Serializable

/** The signed-in session as kept in memory and, sealed, in the [SessionVault][id.co.bravinix.sihuda.core.security.SessionVault]. */
@Serializable
data class StoredSession(
    val token: String,
    val user: UserDto,
    val expiresAt: String? = null,
)
