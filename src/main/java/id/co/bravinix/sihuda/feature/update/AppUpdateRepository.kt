/*
 * Checks the backend version endpoint and classifies the installed build as forced, optional or up
 * to date. check runs the call through ApiRunner and passes failures through unchanged. On success
 * it first syncs ServerClock with the server time and then evaluates the response.
 */
package id.co.bravinix.sihuda.feature.update

import id.co.bravinix.sihuda.BuildConfig
import id.co.bravinix.sihuda.core.common.ApiResult
import id.co.bravinix.sihuda.core.network.ApiRunner
import id.co.bravinix.sihuda.core.network.api.AppApi
import id.co.bravinix.sihuda.core.network.dto.AppVersionDto
import id.co.bravinix.sihuda.core.time.ServerClock

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Cek versi app. Membandingkan version code terpasang dengan endpoint backend;
 * wajib update (forced) bila di bawah `min-supported`.
 */
@Singleton
class AppUpdateRepository @Inject constructor(
    private val appApi: AppApi,
    private val runner: ApiRunner,
    private val serverClock: ServerClock,
) {
    suspend fun check(): ApiResult<UpdateStatus> =
        when (val result = runner.call { appApi.version() }) {
            is ApiResult.Failure -> result
            is ApiResult.Success -> {
                serverClock.sync(result.data.serverTime)
                ApiResult.Success(evaluate(result.data))
            }
        }

    private fun evaluate(info: AppVersionDto): UpdateStatus {
        // Version code terpasang.
        val installed = BuildConfig.VERSION_CODE
        // The forced check comes first, so a build below both thresholds is Forced. For example,
        // with min 7 and latest 9, installed 5 gives Forced, 8 gives Optional and 9 gives
        // UpToDate.
        return when {
            installed < info.minSupportedVersionCode -> UpdateStatus.Forced(info)
            installed < info.latestVersionCode -> UpdateStatus.Optional(info)
            else -> UpdateStatus.UpToDate
        }
    }
}
