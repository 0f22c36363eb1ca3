/*
 * Draws a full-screen white surface with the app logo centred, and offers an IDE preview of it.
 * The caller may pass a modifier, but the box always fills the available size.
 */
package id.co.bravinix.sihuda.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import id.co.bravinix.sihuda.R
import id.co.bravinix.sihuda.core.designsystem.preview.ScreenPreviews
import id.co.bravinix.sihuda.core.designsystem.preview.PreviewCanvas

/**
 * Fixed logo height; ContentScale.Fit keeps the aspect ratio, so the width follows from it.
 */
private val SPLASH_LOGO_HEIGHT = 200.dp

/**
 * Logo-only splash screen on a white background.
 */
@Composable
fun SplashScreen(modifier: Modifier = Modifier) {
    // The caller's modifier is applied before fillMaxSize and the white background.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White),
        contentAlignment = Alignment.Center,
    ) {
        // The horizontal padding comes after the height, so it takes 24dp from each side without
        // changing the 200dp height.
        Image(
            painter = painterResource(R.drawable.logo_hris),
            contentDescription = stringResource(R.string.app_long_name),
            modifier = Modifier
                .height(SPLASH_LOGO_HEIGHT)
                .padding(horizontal = 24.dp),
            contentScale = ContentScale.Fit,
        )
    }
}

/**
 * Renders the splash screen inside PreviewCanvas for design-time previews only.
 */
@ScreenPreviews
@Composable
private fun SplashPreview() {
    PreviewCanvas { SplashScreen() }
}
