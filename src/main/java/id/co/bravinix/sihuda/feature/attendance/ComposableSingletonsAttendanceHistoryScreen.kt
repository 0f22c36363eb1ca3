/*
 * Holds fixed composable lambdas: tab labels from string resources, arrow labels for month
 * navigation, and HistoryContent in loaded, empty, loading and error states with no-op month
 * callbacks.
 */
package id.co.bravinix.sihuda.feature.attendance

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import id.co.bravinix.sihuda.R

// Shared composable lambdas for the attendance history screen and its previews.
object ComposableSingletonsAttendanceHistoryScreen {
    internal val attendanceTabLambda: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.history_tab_attendance))
    }

    internal val shiftTabLambda: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.history_tab_shift))
    }

    /**
     * The RowScope receiver lets this lambda fill a row-based content slot; the label is a
     * literal, not a string resource.
     */
    internal val previousButtonLambda: @Composable RowScope.() -> Unit = @Composable {
        Text("<")
    }

    internal val nextButtonLambda: @Composable RowScope.() -> Unit = @Composable {
        Text(">")
    }

    /**
     * Fills both attendance and shifts from previewAttendance and previewShifts, so each tab has
     * preview data.
     */
    internal val historyContentPreviewLambda: @Composable () -> Unit = @Composable {
        HistoryContent(
            state = HistoryUiState(
                loading = false,
                attendance = previewAttendance,
                shifts = previewShifts
            ),
            onPreviousMonth = {},
            onNextMonth = {}
        )
    }

    /**
     * Leaves every field except loading at the HistoryUiState defaults.
     */
    internal val emptyPreviewLambda: @Composable () -> Unit = @Composable {
        HistoryContent(
            state = HistoryUiState(loading = false),
            onPreviousMonth = {},
            onNextMonth = {}
        )
    }

    internal val loadingPreviewLambda: @Composable () -> Unit = @Composable {
        // Only loading is set, so every other field keeps its HistoryUiState default.
        HistoryContent(
            state = HistoryUiState(loading = true),
            onPreviousMonth = {},
            onNextMonth = {}
        )
    }

    internal val errorPreviewLambda: @Composable () -> Unit = @Composable {
        // Sets a fixed error message together with previewShifts, covering the case where an error
        // and shift data are both present.
        HistoryContent(
            state = HistoryUiState(
                loading = false,
                error = "Akses ditolak.",
                shifts = previewShifts
            ),
            onPreviousMonth = {},
            onNextMonth = {}
        )
    }
}
