/*
 * Lets callers read an ApiResult without a when: onSuccess and onFailure run a block on one branch
 * and return the same result so calls chain.
 */
package id.co.bravinix.sihuda.core.common

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull

inline fun <T> ApiResult<T>.onSuccess(block: (T) -> Unit): ApiResult<T> {
    if (this is ApiResult.Success) block(data)
    return this
}

inline fun <T> ApiResult<T>.onFailure(block: (ApiError) -> Unit): ApiResult<T> {
    if (this is ApiResult.Failure) block(error)
    return this
}

fun <T> ApiResult<T>.dataOrNull(): T? = (this as? ApiResult.Success)?.data

/**
 * Null on Failure, a missing key, or a non-primitive or non-integer value such as 3.5.
 */
fun <T> ApiResult<T>.metaInt(key: String): Int? =
    ((this as? ApiResult.Success<*>)?.meta?.get(key) as? JsonPrimitive)?.intOrNull
