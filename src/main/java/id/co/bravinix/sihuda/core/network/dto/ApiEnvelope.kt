package id.co.bravinix.sihuda.core.network.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * The server's reply envelope: `{success, message, data, meta, errors}`. Absent keys decode as
 * failure with no data, so only an explicit `success: true` counts as success.
 */
@Serializable
data class ApiEnvelope<T>(
    val success: Boolean = false,
    val message: String? = null,
    val data: T? = null,
    val meta: JsonObject? = null,
    /** Field name → message(s), plus an optional `reason` code. */
    val errors: JsonObject? = null,
)
