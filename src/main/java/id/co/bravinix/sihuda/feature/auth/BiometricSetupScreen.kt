/*
 * Shows a stateless screen that invites the user to turn on biometric sign-in or put it off. The
 * caller owns all state: it passes `busy` and `error` in and receives the user's choice through
 * `onEnable` or `onSkip`. The content is one centered, scrollable column of stacked texts and
 * message cards. An error card appears only when `error` is present. Two previews render the
 * default and error states.
 */
package id.co.bravinix.sihuda.feature.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import id.co.bravinix.sihuda.R
import id.co.bravinix.sihuda.core.designsystem.component.BrandHeader
import id.co.bravinix.sihuda.core.designsystem.component.MessageCard
import id.co.bravinix.sihuda.core.designsystem.component.MessageTone
import id.co.bravinix.sihuda.core.designsystem.component.PrimaryButton
import id.co.bravinix.sihuda.core.designsystem.preview.PreviewCanvas
import id.co.bravinix.sihuda.core.designsystem.preview.ScreenPreviews

/**
 * Keeps no state of its own. The screen shows exactly what the caller passes and redraws when
 * `busy` or `error` change.
 */
@Composable
fun BiometricSetupScreen(
    onEnable: () -> Unit,
    onSkip: () -> Unit,
    modifier: Modifier = Modifier,
    busy: Boolean = false,
    error: String? = null,
) {
    // The background is applied before `verticalScroll`, so white fills the whole screen. The
    // padding comes after it, so the padding scrolls along with the content.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 28.dp, vertical = 40.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BrandHeader(width = 110.dp)
        Spacer(Modifier.height(28.dp))

        Text(
            stringResource(R.string.biometric_setup_title),
            style = MaterialTheme.typography.headlineSmall,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(10.dp))
        Text(
            stringResource(R.string.biometric_setup_body),
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(16.dp))
        Text(
            stringResource(R.string.biometric_setup_detail),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
        )

        Spacer(Modifier.height(20.dp))
        MessageCard(
            text = stringResource(R.string.biometric_setup_note),
            tone = MessageTone.Info,
        )

        // The card appears for any non-null `error`, including an empty string. A null `error`
        // leaves out both the card and its spacer.
        if (error != null) {
            Spacer(Modifier.height(12.dp))
            MessageCard(text = error, tone = MessageTone.Error)
        }

        Spacer(Modifier.height(28.dp))
        // `busy` is forwarded as `loading`. The skip button below uses the same flag to disable
        // itself, so the user cannot skip while an enable attempt is running.
        PrimaryButton(
            text = stringResource(R.string.biometric_setup_enable),
            loading = busy,
            onClick = onEnable,
        )
        TextButton(
            onClick = onSkip,
            modifier = Modifier.fillMaxWidth(),
            enabled = !busy,
        ) {
            Text(stringResource(R.string.biometric_setup_later))
        }
    }
}

@ScreenPreviews
@Composable
private fun BiometricSetupPreview() {
    PreviewCanvas {
        BiometricSetupScreen(onEnable = {}, onSkip = {})
    }
}

/**
 * Passes a fixed error message to show the error card in the layout. The real screen receives its
 * message from the caller.
 */
@ScreenPreviews
@Composable
private fun BiometricSetupErrorPreview() {
    PreviewCanvas {
        BiometricSetupScreen(onEnable = {}, onSkip = {}, error = "Verifikasi gagal. Silakan coba lagi.")
    }
}
