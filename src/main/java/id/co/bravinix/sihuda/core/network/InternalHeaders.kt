package id.co.bravinix.sihuda.core.network

// Header internal — dihapus sebelum permintaan keluar.

/**
 * Penanda permintaan yang TIDAK boleh membawa token sesi.
 */
const val NO_AUTH = "X-Sihuda-No-Auth"
internal const val NO_AUTH_HEADER = "$NO_AUTH: 1"

/** Penanda permintaan yang diharapkan dijawab 401. */
const val EXPECT_401 = "X-Sihuda-Expect-401"
internal const val EXPECT_401_HEADER = "$EXPECT_401: 1"
