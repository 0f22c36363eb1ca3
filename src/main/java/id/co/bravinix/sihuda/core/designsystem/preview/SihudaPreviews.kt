package id.co.bravinix.sihuda.core.designsystem.preview

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import id.co.bravinix.sihuda.core.designsystem.theme.SihudaTheme

/**
 * Wraps [content] in [SihudaTheme] + [Surface] so previews share one canvas:
 * branded token values + the theme's background color.
 */
@Composable
fun PreviewCanvas(content: @Composable () -> Unit) {
    // Pinned to light so every preview renders with the same palette.
    SihudaTheme(darkTheme = false) {
        // Surface paints the background color behind the content.
        Surface(color = MaterialTheme.colorScheme.background) {
            content()
        }
    }
}
