/*
 * Defines the brand navy shades, builds a light and a dark Material 3 color scheme from them, and
 * exposes SihudaTheme, which picks one scheme by its darkTheme flag and applies it with default
 * typography.
 */
package id.co.bravinix.sihuda.core.designsystem.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Sihuda brand colors.
val SihudaNavy = Color(0xFF0B2B79)
val SihudaNavyLight = Color(0xFF3A55A8)
val SihudaNavyDark = Color(0xFF05194D) // darker variant

private val LightColors =
    lightColorScheme(
        primary = SihudaNavy,
        onPrimary = Color.White,
        primaryContainer = SihudaNavyLight,
        onPrimaryContainer = Color.White,
        background = Color.White,
        surface = Color.White,
    )

/**
 * Only the primary roles are overridden here, so background and surface keep the darkColorScheme
 * defaults.
 */
private val DarkColors =
    darkColorScheme(
        primary = SihudaNavyLight,
        onPrimary = Color.White,
        primaryContainer = SihudaNavyDark,
        onPrimaryContainer = Color.White,
    )

@Composable
fun SihudaTheme(
    darkTheme: Boolean = false,
    content: @Composable () -> Unit,
) {
    // Since darkTheme defaults to false, callers get LightColors unless they pass true.
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColors else LightColors,
        typography = Typography(),
        content = content,
    )
}
