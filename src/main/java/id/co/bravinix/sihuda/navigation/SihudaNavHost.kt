package id.co.bravinix.sihuda.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import id.co.bravinix.sihuda.core.network.dto.AppVersionDto
import id.co.bravinix.sihuda.core.network.dto.UserDto
import id.co.bravinix.sihuda.feature.attendance.AttendanceHistoryScreen
import id.co.bravinix.sihuda.feature.attendance.AttendanceScreen
import id.co.bravinix.sihuda.feature.diagnostics.DiagnosticsScreen
import id.co.bravinix.sihuda.feature.ess.ApprovalScreen
import id.co.bravinix.sihuda.feature.ess.InfoScreen
import id.co.bravinix.sihuda.feature.ess.PayslipScreen
import id.co.bravinix.sihuda.feature.auth.ChangePasswordScreen
import id.co.bravinix.sihuda.feature.ess.ProfileScreen
import id.co.bravinix.sihuda.feature.ess.RequestsScreen
import id.co.bravinix.sihuda.feature.facespike.FaceSpikeScreen
import id.co.bravinix.sihuda.feature.home.HomeScreen
import id.co.bravinix.sihuda.feature.update.UpdateScreen

@Composable
fun SihudaNavHost(
    user: UserDto,
    modifier: Modifier = Modifier,
    expiresAt: String? = null,
    /** Update opsional (tidak memblokir). Null jika tak ada update opsional. */
    optionalUpdate: AppVersionDto? = null,
    /** Skew jam perangkat vs server (menit); null jika tidak ada. */
    clockSkewMinutes: Long? = null,
    /** Pemberitahuan untuk Beranda; null jika tak ada. */
    notice: String? = null,
    /** Apakah login cepat biometrik sedang aktif untuk akun ini. */
    biometricEnabled: Boolean = false,
    /** Apakah perangkat mendukung biometrik. */
    biometricAvailable: Boolean = false,
    /** Aktifkan login cepat biometrik. */
    onEnableBiometric: () -> Unit = {},
    /** Nonaktifkan login cepat biometrik. */
    onDisableBiometric: () -> Unit = {},
    onDismissNotice: () -> Unit = {},
    onLogout: () -> Unit = {},
) {
    // The back stack lives in this composable. Session data such as user and the biometric flags
    // comes in as parameters rather than route arguments, so screens see new values on
    // recomposition.
    val navController = rememberNavController()
    // Home is the root. Back from any route ends at Home, and back from Home leaves this host.
    NavHost(
        navController = navController,
        startDestination = HomeRoute,
        modifier = modifier,
    ) {
        composable<HomeRoute> {
            HomeScreen(
                user = user,
                expiresAt = expiresAt,
                optionalUpdate = optionalUpdate,
                clockSkewMinutes = clockSkewMinutes,
                notice = notice,
                biometricEnabled = biometricEnabled,
                biometricAvailable = biometricAvailable,
                onEnableBiometric = onEnableBiometric,
                onDisableBiometric = onDisableBiometric,
                onDismissNotice = onDismissNotice,
                onLogout = onLogout,
                onOpenFaceSpike = { navController.navigate(FaceSpikeRoute) },
                onOpenAttendance = { navController.navigate(AttendanceRoute) },
                onOpenHistory = { navController.navigate(AttendanceHistoryRoute) },
                onOpenRequests = { navController.navigate(RequestsRoute) },
                onOpenApproval = { navController.navigate(ApprovalRoute) },
                onOpenPayslip = { navController.navigate(PayslipRoute) },
                onOpenInfo = { navController.navigate(InfoRoute) },
                onOpenProfile = { navController.navigate(ProfileRoute) },
                onOpenUpdate = { navController.navigate(UpdateRoute) },
            )
        }
        // Pengajuan ESS; membuat pengajuan hanya dengan izin "ess.create".
        composable<RequestsRoute> { RequestsScreen(canCreate = user.has("ess.create")) }
        composable<ApprovalRoute> { ApprovalScreen() }
        composable<PayslipRoute> { PayslipScreen() }
        composable<InfoRoute> { InfoScreen() }
        // Profil: navigasi ke ganti sandi dan diagnostik.
        composable<ProfileRoute> {
            // Both targets are pushed on top of Profile, so back from them returns to Profile.
            ProfileScreen(
                onChangePassword = { navController.navigate(ChangePasswordRoute) },
                onOpenDiagnostics = { navController.navigate(DiagnosticsRoute) },
            )
        }
        composable<DiagnosticsRoute> { DiagnosticsScreen() }
        // Ganti sandi. Sukses → logout, login ulang dgn sandi baru.
        composable<ChangePasswordRoute> {
            // A successful change does no navigation here. Whatever onLogout does decides the next
            // screen.
            ChangePasswordScreen(
                onChanged = onLogout,
                onLogout = onLogout,
            )
        }
        // Layar update opsional; tanpa info update langsung kembali.
        composable<UpdateRoute> {
            // With no optional update this destination renders nothing and pops itself once, after
            // composition, so a navigation to it returns to the screen that pushed it.
            // forced = false because this host only serves the non-blocking update.
            optionalUpdate?.let { info ->
                UpdateScreen(
                    info = info,
                    forced = false,
                    onDismiss = { navController.popBackStack() },
                )
            } ?: LaunchedEffect(Unit) { navController.popBackStack() }
        }
        // Kehadiran. Tap kartu → riwayat.
        composable<AttendanceRoute> {
            // History is pushed both from Home and from here, so back returns to whichever screen
            // opened it.
            AttendanceScreen(onOpenHistory = { navController.navigate(AttendanceHistoryRoute) })
        }
        // Riwayat absensi.
        composable<AttendanceHistoryRoute> { AttendanceHistoryScreen() }
        composable<FaceSpikeRoute> { FaceSpikeScreen() }
    }
}
