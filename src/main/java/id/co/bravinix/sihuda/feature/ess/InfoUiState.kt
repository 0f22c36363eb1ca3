/*
 * Immutable state for announcements, notifications, documents and trainings, with loading and
 * error fields. loading starts true and every list starts empty, so a new state reads as a first
 * load in progress.
 */
package id.co.bravinix.sihuda.feature.ess

import id.co.bravinix.sihuda.core.network.dto.AnnouncementDto
import id.co.bravinix.sihuda.core.network.dto.DocumentDto
import id.co.bravinix.sihuda.core.network.dto.NotificationDto
import id.co.bravinix.sihuda.core.network.dto.TrainingDto

data class InfoUiState(
    val loading: Boolean = true,
    val error: String? = null,
    val announcements: List<AnnouncementDto> = emptyList(),
    val notifications: List<NotificationDto> = emptyList(),
    val documents: List<DocumentDto> = emptyList(),
    val trainings: List<TrainingDto> = emptyList()
)
