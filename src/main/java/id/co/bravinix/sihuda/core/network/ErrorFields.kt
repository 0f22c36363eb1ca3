package id.co.bravinix.sihuda.core.network

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * Memetakan objek `errors` ke `field → [pesan]`. Nilai boleh berupa array string
 * atau string tunggal; entri tanpa pesan yang terisi dibuang.
 */
internal fun JsonObject.toFieldErrors(): Map<String, List<String>> =
    entries.mapNotNull { (field, value) ->
        val messages = when (value) {
            is JsonArray ->
                value.mapNotNull { (it as? JsonPrimitive)?.contentOrNullSafe() }
            is JsonPrimitive -> listOfNotNull(value.contentOrNullSafe())
            else -> emptyList()
        }
        // Fields with no non-blank primitive message are dropped, so the map never holds an empty
        // list.
        if (messages.isEmpty()) null else field to messages
    }.toMap()

/**
 * This reads the same errors object, so a "reason" entry also shows up in the field errors.
 */
internal fun JsonObject.reason(): String? =
    (this["reason"] as? JsonPrimitive)?.contentOrNullSafe()

/**
 * JSON null and blank strings count as missing. Numbers and booleans pass through as their text.
 */
private fun JsonPrimitive.contentOrNullSafe(): String? =
    contentOrNull?.takeIf { it.isNotBlank() }
