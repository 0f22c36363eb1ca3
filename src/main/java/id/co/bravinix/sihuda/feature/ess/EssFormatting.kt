/*
 * Pure helpers that turn the API's status codes, date and time strings and numbers into display
 * text. Dates and month names use the Indonesian locale. Bad or missing input gives a fallback
 * value instead of throwing.
 */
package id.co.bravinix.sihuda.feature.ess

import id.co.bravinix.sihuda.R
import java.text.NumberFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale

private val INDONESIAN: Locale = Locale.forLanguageTag("id-ID")
private val API_DATE: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
private val DISPLAY_DATE: DateTimeFormatter = DateTimeFormatter.ofPattern("d MMM yyyy", INDONESIAN)
private val MONTH_NAME: DateTimeFormatter = DateTimeFormatter.ofPattern("MMMM", INDONESIAN)

/**
 * Any status not listed, including null, falls back to R.string.history_no_clock.
 */
fun statusLabelRes(status: String?): Int = when (status) {
    "submitted" -> R.string.status_submitted
    "manager_approved" -> R.string.status_manager_approved
    "supervisor_approved" -> R.string.status_supervisor_approved
    "hr_approved" -> R.string.status_hr_approved
    "hr_validated" -> R.string.status_hr_validated
    "rejected" -> R.string.status_rejected
    "cancelled" -> R.string.status_cancelled
    else -> R.string.history_no_clock
}

fun isEditable(status: String?): Boolean = status == "submitted"

/**
 * Only the first 10 characters are parsed, so a timestamp with a time part still parses. Text that
 * does not parse is returned as it is, and null or blank gives "-".
 */
fun String?.toShortDate(): String {
    if (isNullOrBlank()) return "-"
    return try {
        LocalDate.parse(take(10), API_DATE).format(DISPLAY_DATE)
    } catch (_: DateTimeParseException) {
        this
    }
}

fun dateRange(start: String?, end: String?): String {
    val startText = start.toShortDate()
    val endText = end.toShortDate()
    // If both ends format the same, including both being "-", a single value is shown.
    return if (startText == endText) startText else "$startText - $endText"
}

/**
 * Takes the first five characters, so "08:30:00" becomes "08:30".
 */
fun String?.toShortTime(): String = if (this != null && length >= 5) take(5) else "-"

fun monthName(month: Int): String = if (month in 1..12) {
    // The year and day are fixed because only the month name is formatted. A value such as 13 is
    // printed as "13".
    LocalDate.of(2000, month, 1).format(MONTH_NAME)
} else {
    month.toString()
}

fun Double.toRupiah(): String = NumberFormat.getCurrencyInstance(INDONESIAN).apply {
    maximumFractionDigits = 0
}.format(this)

/**
 * Whole values drop the decimals, so 2.0 becomes "2". Otherwise one decimal is shown with the
 * Indonesian comma, so 1.5 becomes "1,5".
 */
fun Double.toDayCount(): String = if (this == toLong().toDouble()) {
    toLong().toString()
} else {
    String.format(INDONESIAN, "%.1f", this)
}
