package id.co.bravinix.sihuda

import androidx.compose.runtime.Composable
import id.co.bravinix.sihuda.core.designsystem.theme.SihudaTheme
import id.co.bravinix.sihuda.navigation.AppShell

/** The whole UI: the app's theme around the gate and its screens. */
@Composable
fun SihudaApp() {
    SihudaTheme { AppShell() }
}
