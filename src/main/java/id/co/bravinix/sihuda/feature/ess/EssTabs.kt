package id.co.bravinix.sihuda.feature.ess

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import id.co.bravinix.sihuda.R
import id.co.bravinix.sihuda.core.designsystem.component.MessageCard
import id.co.bravinix.sihuda.core.designsystem.component.MessageTone

/** A titled screen of tabs over one scrolling column, with the load's progress and error (retry). */
@Composable
internal fun TabbedScreen(
    titleRes: Int,
    tabRes: List<Int>,
    tab: Int,
    onTab: (Int) -> Unit,
    loading: Boolean,
    error: String?,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(modifier = modifier.fillMaxSize()) {
        Text(
            stringResource(titleRes),
            style = MaterialTheme.typography.headlineSmall,
            modifier = Modifier.padding(start = 20.dp, top = 24.dp, end = 20.dp, bottom = 12.dp),
        )
        PrimaryTabRow(selectedTabIndex = tab) {
            tabRes.forEachIndexed { index, label ->
                Tab(selected = tab == index, onClick = { onTab(index) }, text = { Text(stringResource(label)) })
            }
        }
        if (loading) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
        ) {
            error?.let {
                MessageCard(text = it, tone = MessageTone.Error)
                OutlinedButton(onClick = onRetry, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.action_retry))
                }
                Spacer(Modifier.height(12.dp))
            }
            content()
        }
    }
}

/** The rows, or the [emptyRes] note once loading has finished with none. */
@Composable
internal fun <T> Items(rows: List<T>, loading: Boolean, emptyRes: Int, row: @Composable (T) -> Unit) {
    if (rows.isEmpty()) {
        if (!loading) Text(stringResource(emptyRes), color = MaterialTheme.colorScheme.onSurfaceVariant)
        return
    }
    rows.forEach {
        row(it)
        Spacer(Modifier.height(10.dp))
    }
}
