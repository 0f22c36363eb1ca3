package id.co.bravinix.sihuda.core.common

import kotlinx.serialization.json.JsonObject

/**
 * Success carries [Success.data] and optional [Success.meta],
 * failure carries an [ApiError].
 */
sealed interface ApiResult<out T> {
    data class Success<T>(
        val data: T,
        val message: String? = null,
        val meta: JsonObject? = null,
    ) : ApiResult<T>

    /**
     * Typed as ApiResult<Nothing>, so through covariance one Failure fits any ApiResult<T>.
     */
    data class Failure(val error: ApiError) : ApiResult<Nothing>
}
