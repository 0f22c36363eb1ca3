/*
 * Three-way result of an update policy check: Forced and Optional carry the version info, and
 * UpToDate carries nothing.
 */
package id.co.bravinix.sihuda.feature.update

import id.co.bravinix.sihuda.core.network.dto.AppVersionDto

/**
 * Status kebijakan update.
 */
sealed interface UpdateStatus {
    /** update wajib. */
    data class Forced(val info: AppVersionDto) : UpdateStatus

    /** update opsional. */
    data class Optional(val info: AppVersionDto) : UpdateStatus

    data object UpToDate : UpdateStatus
}
