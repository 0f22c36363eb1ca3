package id.co.bravinix.sihuda.feature.ess

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import id.co.bravinix.sihuda.R
import id.co.bravinix.sihuda.core.network.dto.AnnouncementDto
import id.co.bravinix.sihuda.core.network.dto.NotificationDto

@Composable
fun InfoScreen(
    modifier: Modifier = Modifier,
    viewModel: InfoViewModel = hiltViewModel(),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    InfoContent(state, viewModel::load, viewModel::markNotificationRead, modifier)
}

/** Four tabs: announcements, notifications (each unread one can be marked read), documents, trainings. */
@Composable
internal fun InfoContent(
    state: InfoUiState,
    onRetry: () -> Unit,
    onMarkRead: (Long) -> Unit,
    modifier: Modifier = Modifier,
) {
    var tab by rememberSaveable { mutableIntStateOf(0) }
    TabbedScreen(
        titleRes = R.string.info_title,
        tabRes = listOf(
            R.string.info_tab_announcement,
            R.string.info_tab_notification,
            R.string.info_tab_document,
            R.string.info_tab_training,
        ),
        tab = tab,
        onTab = { tab = it },
        loading = state.loading,
        error = state.error,
        onRetry = onRetry,
        modifier = modifier,
    ) {
        when (tab) {
            0 -> Items(state.announcements, state.loading, R.string.info_announcement_empty) {
                InfoCard(it.title, it.content, it.publishedAt.toShortDate())
            }
            1 -> Items(state.notifications, state.loading, R.string.info_notification_empty) { n ->
                InfoCard(n.title, n.message, n.createdAt.toShortDate()) {
                    if (!n.read) {
                        TextButton(onClick = { onMarkRead(n.id) }) { Text(stringResource(R.string.info_mark_read)) }
                    }
                }
            }
            2 -> {
                Text(stringResource(R.string.info_document_note), style = MaterialTheme.typography.bodySmall)
                Spacer(Modifier.height(8.dp))
                Items(state.documents, state.loading, R.string.info_document_empty) {
                    InfoCard(it.documentType, listOfNotNull(it.number, it.verificationStatus, it.note).joinToString(" · "), it.uploadedAt.toShortDate())
                }
            }
            else -> Items(state.trainings, state.loading, R.string.info_training_empty) {
                InfoCard(it.title, listOfNotNull(it.provider, it.location, it.description).joinToString(" · "), it.scheduleDate.toShortDate())
            }
        }
    }
}

@Composable
private fun InfoCard(title: String, body: String, date: String, actions: @Composable () -> Unit = {}) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(14.dp)) {
            Text(title, style = MaterialTheme.typography.titleSmall)
            Text(date, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            if (body.isNotBlank()) Text(body, style = MaterialTheme.typography.bodyMedium)
            actions()
        }
    }
}

/** Sample content for previews. */
internal val previewInfo = InfoUiState(
    loading = false,
    announcements = listOf(AnnouncementDto(1, "Libur bersama", "Kantor tutup pada 17 Agustus.", "2026-08-10")),
    notifications = listOf(NotificationDto(1, "approval", "Cuti disetujui", "Pengajuan cuti Anda disetujui.")),
)
