/*
 * Shows one month of a person's attendance records and shift calendar, driven by a view model's
 * state. The entry composable collects that state and hands it, with the previous and next month
 * callbacks, to a stateless content composable that the previews can also drive. A tab index held
 * only in the UI picks which of two lazy lists is shown. A loading flag adds a progress bar above
 * the current content, an error adds a card above the list, and an empty list shows a message only
 * when nothing is loading. Small extension helpers map raw status and day-type strings to string
 * resources and cut the time out of timestamp strings.
 */
package id.co.bravinix.sihuda.feature.attendance

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import id.co.bravinix.sihuda.R
import id.co.bravinix.sihuda.core.designsystem.component.MessageTone
import id.co.bravinix.sihuda.core.designsystem.component.MessageCard
import id.co.bravinix.sihuda.core.designsystem.preview.PreviewCanvas
import id.co.bravinix.sihuda.core.designsystem.preview.ScreenPreviews
import id.co.bravinix.sihuda.core.network.dto.AttendanceRowDto
import id.co.bravinix.sihuda.core.network.dto.ShiftCalendarRowDto
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Employee attendance history and shift calendar for the selected month.
 *
 * Switching tabs only changes which list is shown. Handles loading (linear
 * progress over the current content), empty, error (inline card), and content.
 */
@Composable
fun AttendanceHistoryScreen(
    modifier: Modifier = Modifier,
    viewModel: AttendanceHistoryViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, and on resume the screen reads the
    // latest value rather than each missed emission.
    val state by viewModel.state.collectAsStateWithLifecycle()
    HistoryContent(
        state = state,
        onPreviousMonth = viewModel::previousMonth,
        onNextMonth = viewModel::nextMonth,
        modifier = modifier,
    )
}

/**
 * Stateless apart from the tab index, so previews can render any HistoryUiState without a view
 * model.
 */
@Composable
internal fun HistoryContent(
    state: HistoryUiState,
    onPreviousMonth: () -> Unit,
    onNextMonth: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Index 0 is attendance and any other value is shifts. It survives recomposition and month
    // changes, but plain remember resets it to 0 when the activity is recreated.
    var tab by remember { mutableIntStateOf(0) }
    Column(modifier = modifier.fillMaxSize()) {
        Text(
            text = stringResource(R.string.history_title),
            style = MaterialTheme.typography.headlineSmall,
            modifier = Modifier.padding(start = 20.dp, top = 24.dp, end = 20.dp),
        )

        // Month navigation only calls back upward; the displayed month changes only when new state
        // arrives with a different month.
        MonthSwitcher(
            month = state.month,
            onPrevious = onPreviousMonth,
            onNext = onNextMonth,
        )

        PrimaryTabRow(selectedTabIndex = tab) {
            Tab(
                selected = tab == 0,
                onClick = { tab = 0 },
                text = { Text(stringResource(R.string.history_tab_attendance)) },
            )
            Tab(
                selected = tab == 1,
                onClick = { tab = 1 },
                text = { Text(stringResource(R.string.history_tab_shift)) },
            )
        }

        // The bar is added above the list instead of replacing it, so rows from the previous load
        // stay visible while a reload runs.
        if (state.loading) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        }

        // The error card does not hide the list below it, so stale rows and the error can appear
        // together.
        if (state.error != null) {
            MessageCard(
                text = state.error,
                tone = MessageTone.Error,
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
            )
        }

        // Both lists get the loading flag so that an empty list stays blank, rather than showing
        // "empty", while a load is in progress.
        if (tab == 0) {
            AttendanceList(rows = state.attendance, loading = state.loading)
        } else {
            ShiftList(rows = state.shifts, loading = state.loading)
        }
    }
}

@Composable
private fun MonthSwitcher(
    month: YearMonth,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
) {
    // The labels are read here because stringResource is composable and cannot be called inside
    // the non-composable semantics block.
    val previousLabel = stringResource(R.string.history_prev_month)
    val nextLabel = stringResource(R.string.history_next_month)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The visible "<" and ">" glyphs carry no meaning for screen readers, so each button gets
        // the localized description instead.
        TextButton(
            onClick = onPrevious,
            modifier = Modifier.semantics { contentDescription = previousLabel },
        ) { Text("<") }
        // The fixed Indonesian locale is used regardless of the device language, so an August
        // YearMonth renders as "Agustus" followed by the four-digit year.
        Text(
            text = month.atDay(1).format(MONTH_TITLE),
            style = MaterialTheme.typography.titleMedium,
        )
        TextButton(
            onClick = onNext,
            modifier = Modifier.semantics { contentDescription = nextLabel },
        ) { Text(">") }
    }
}

@Composable
private fun AttendanceList(rows: List<AttendanceRowDto>, loading: Boolean) {
    // With no rows the function returns early, so the LazyColumn is never built and EmptyState
    // decides whether anything appears.
    if (rows.isEmpty()) {
        EmptyState(stringResource(R.string.history_empty), loading)
        return
    }
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // Lazy list keys must be unique, so two rows with the same id in one month would make the
        // list throw.
        items(rows, key = { it.id }) { row ->
            AttendanceRow(row = row)
        }
    }
}

@Composable
private fun ShiftList(rows: List<ShiftCalendarRowDto>, loading: Boolean) {
    if (rows.isEmpty()) {
        EmptyState(stringResource(R.string.history_shift_empty), loading)
        return
    }
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // Shift rows are keyed by calendar date, so the list relies on each date appearing at most
        // once.
        items(rows, key = { it.calendarDate }) { row ->
            ShiftRow(row = row)
        }
    }
}

@Composable
private fun EmptyState(message: String, loading: Boolean) {
    // While loading, an empty list draws nothing, which keeps the empty message from flashing
    // before the first results arrive.
    if (loading) return
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = message,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Shared by the month title formatter so names do not follow the device locale.
 */
private val INDONESIAN = Locale.forLanguageTag("id-ID")
private val MONTH_TITLE = DateTimeFormatter.ofPattern("MMMM yyyy", INDONESIAN)

/** Status label resource. */
internal fun String?.statusRes(): Int = when (this) {
    "present" -> R.string.attendance_status_present
    "late" -> R.string.attendance_status_late
    "early_leave" -> R.string.attendance_status_early_leave
    "absent" -> R.string.attendance_status_absent
    "leave" -> R.string.attendance_status_leave
    "permission" -> R.string.attendance_status_permission
    "holiday" -> R.string.attendance_status_holiday
    "no_clock_out" -> R.string.attendance_status_no_clock_out
    else -> R.string.history_no_clock
}

/** calendar day_type label resource. */
internal fun String?.dayTypeRes(): Int = when (this) {
    "weekend" -> R.string.day_type_weekend
    "holiday" -> R.string.day_type_holiday
    else -> R.string.day_type_workday
}

/** Extract a `HH:mm:ss` time-of-day from a `YYYY-MM-DD HH:MM:SS` instant, or "-". */
internal fun String?.timeOnlyOrDash(): String =
    this?.takeIf { it.length >= 19 }?.substring(11, 19) ?: "-"

// --- Previews -----------------------------------------------------------------

internal val previewAttendance = listOf(
    AttendanceRowDto(
        3, "2026-08-27", "2026-08-27 07:58:12",
        null, "present", "Shift Pagi",
        0, 0, 495,
        null,
    ),
    AttendanceRowDto(
        2, "2026-08-26", "2026-08-26 08:12:40",
        "2026-08-26 17:05:03", "late", "Shift Pagi",
        12, 0, 472,
        null,
    ),
    AttendanceRowDto(
        1, "2026-08-25", "2026-08-25 07:45:01",
        null, "no_clock_out", "Shift Pagi",
        0, 0, 0,
        null,
    ),
)

/**
 * The sample rows cover a regular shift, an overnight shift whose end time is earlier than its
 * start, and weekend and holiday days with null shift fields. Each row has a distinct date so the
 * list keys stay unique.
 */
internal val previewShifts = listOf(
    ShiftCalendarRowDto("2026-08-27", "Shift Pagi", "08:00:00", "17:00:00", "workday"),
    ShiftCalendarRowDto("2026-08-28", "Shift Malam", "22:00:00", "06:00:00", "workday"),
    ShiftCalendarRowDto("2026-08-29", null, null, null, "weekend"),
    ShiftCalendarRowDto("2026-08-30", null, null, null, "holiday"),
)

/**
 * Renders the attendance tab filled with sample rows; the shift tab's sample data is only reached
 * by switching tabs interactively.
 */
@ScreenPreviews
@Composable
private fun HistoryWithDataPreview() {
    PreviewCanvas {
        HistoryContent(
            state = HistoryUiState(
                month = YearMonth.of(2026, 8),
                attendance = previewAttendance,
                shifts = previewShifts,
                loading = false,
            ),
            onPreviousMonth = {}, onNextMonth = {},
        )
    }
}

/**
 * With loading false and both lists empty, the attendance empty message is shown.
 */
@ScreenPreviews
@Composable
private fun HistoryEmptyPreview() {
    PreviewCanvas {
        HistoryContent(
            state = HistoryUiState(
                month = YearMonth.of(2026, 8),
                attendance = emptyList(),
                shifts = emptyList(),
                loading = false,
            ),
            onPreviousMonth = {}, onNextMonth = {},
        )
    }
}

/**
 * Loading with the default empty lists shows only the progress bar, because EmptyState returns
 * before drawing its message.
 */
@ScreenPreviews
@Composable
private fun HistoryLoadingPreview() {
    PreviewCanvas {
        HistoryContent(
            state = HistoryUiState(month = YearMonth.of(2026, 8), loading = true),
            onPreviousMonth = {}, onNextMonth = {},
        )
    }
}

/**
 * With an error, no rows and no loading, both the error card and the empty message appear one
 * above the other.
 */
@ScreenPreviews
@Composable
private fun HistoryErrorPreview() {
    PreviewCanvas {
        HistoryContent(
            state = HistoryUiState(
                month = YearMonth.of(2026, 8),
                loading = false,
                error = "Koneksi bermasalah. Periksa sinyal internet Anda.",
            ),
            onPreviousMonth = {}, onNextMonth = {},
        )
    }
}
