package id.co.bravinix.sihuda.core.location

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Scanner "aplikasi penyedia lokasi palsu terpasang": mencari aplikasi yang
 * memegang izin `ACCESS_MOCK_LOCATION`.
 *
 * Tidak mem-block apa pun; hasilnya hanya daftar nama aplikasi.
 */
@Singleton
class MockLocationScanner @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * Daftar nama-tampil aplikasi NON-sistem yang terpasang dan meminta izin
     * mock-lokasi (diberi-izin BELUM tentu aktif memakai). Kosong kalau tidak
     * ada atau query gagal.
     */
    fun installedSpoofApps(): List<String> {
        // Only non-system apps other than this one are reported, sorted by label with duplicates
        // removed; an empty list means none were found or the query failed.
        val pm = context.packageManager
        // Any exception from the package query is caught here and turned into an empty result.
        val holding = runCatching {
            pm.getPackagesHoldingPermissions(
                arrayOf(PERMISSION_MOCK_LOCATION),
                PackageManager.GET_META_DATA,
            )
        }.getOrElse {
            return emptyList() // query gagal: tanpa data tidak ada yang dilaporkan
        }
        // A package without applicationInfo counts as a system app and is dropped. Labels are
        // de-duplicated and sorted, so the result does not depend on query order.
        return holding
            .asSequence()
            .filterNot { it.applicationInfo?.let { ai -> ai.flags and SYSTEM_FLAGS != 0 } ?: true }
            .filterNot { it.packageName == context.packageName } // diri sendiri tidak dihitung
            .mapNotNull { pi ->
                val app = pi.applicationInfo ?: return@mapNotNull null
                pm.getApplicationLabel(app).toString()
            }
            .distinct()
            .sorted()
            .toList()
    }

    private companion object {
        const val PERMISSION_MOCK_LOCATION =
            "android.permission.ACCESS_MOCK_LOCATION"

        // FLAG_SYSTEM | FLAG_UPDATED_SYSTEM_APP — aplikasi bawaan sistem.
        const val SYSTEM_FLAGS =
            ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP
    }
}
