package id.co.bravinix.sihuda.core.location

/**
 * Satu fix lokasi plus metrik pendukung: provider, akurasi, status mock,
 * jumlah satelit, dan divergensi terhadap lokasi jaringan.
 */
data class LocationSnapshot(
    val latitude: Double,
    val longitude: Double,
    val accuracyMeters: Float?,
    val provider: String,
    /** true kalau fix ditandai sebagai lokasi mock. */
    val isMock: Boolean,
    /** Jumlah satelit terlihat/terpakai; null kalau tidak tersedia. */
    val satellitesVisible: Int?,
    val satellitesUsed: Int?,
    /** Selisih jarak terhadap lokasi jaringan, meter; null jika
     *  pembanding belum ada. */
    val networkDivergenceMeters: Float?,
)
