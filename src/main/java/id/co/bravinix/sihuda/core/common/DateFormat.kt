package id.co.bravinix.sihuda.core.common

import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale

private val INDONESIAN = Locale.forLanguageTag("id-ID")
/**
 * Formats the timestamp's own local time, not the device zone: 08:00+07:00 shows 08:00 everywhere.
 */
private val LONG_DATE_TIME =
    DateTimeFormatter.ofPattern("d MMMM yyyy, HH:mm", INDONESIAN)

/**
 * Formats an ISO-8601 offset timestamp (e.g.
 * `2026-07-28T08:00:00+07:00`) into a readable Indonesian label like
 * "28 Juli 2026, 08:00". Falls back to the raw string if it can't be parsed,
 * and returns null for null/blank input.
 */
fun String?.toDisplayDateTime(): String? {
    if (isNullOrBlank()) return null
    return try {
        OffsetDateTime.parse(this).format(LONG_DATE_TIME)
    } catch (e: DateTimeParseException) {
        // Unparseable input is shown as-is instead of failing the caller.
        this
    }
}
