package id.co.bravinix.sihuda.core.security

import android.os.Build
import java.io.File
import javax.inject.Inject

/**
 * Advisory device checks (nothing is blocked on them): a rooted device, an emulator, or a
 * debuggable system build.
 */
class DeviceIntegrity @Inject constructor() {
    data class Report(val rooted: Boolean, val emulator: Boolean, val debuggableBuild: Boolean)

    fun check(): Report = Report(
        rooted = Build.TAGS.orEmpty().contains("test-keys") || SU_PATHS.any { File(it).exists() },
        emulator = Build.FINGERPRINT.orEmpty().startsWith("generic") ||
            Build.FINGERPRINT.orEmpty().contains("emulator") ||
            Build.MODEL.orEmpty().contains("Emulator") ||
            Build.MODEL.orEmpty().contains("Android SDK built for") ||
            Build.HARDWARE.orEmpty() in setOf("goldfish", "ranchu") ||
            Build.PRODUCT.orEmpty().contains("sdk_gphone"),
        debuggableBuild = Build.TYPE == "eng" || Build.TYPE == "userdebug",
    )

    private companion object {
        val SU_PATHS = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su")
    }
}
