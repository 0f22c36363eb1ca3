package id.co.bravinix.sihuda.feature.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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

/**
 * A stored session waits behind this screen. With [autoPrompt] the unlock starts by itself once;
 * "use password" forgets the stored session and goes back to sign-in.
 */
@Composable
fun UnlockScreen(
    onUnlock: () -> Unit,
    onForgotCredentials: () -> Unit,
    modifier: Modifier = Modifier,
    error: String? = null,
    autoPrompt: Boolean = true,
) {
    LaunchedEffect(autoPrompt) {
        if (autoPrompt) onUnlock()
    }
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White)
            .padding(horizontal = 28.dp, vertical = 40.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BrandHeader()
        Spacer(Modifier.height(28.dp))
        Text(stringResource(R.string.unlock_title), style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(8.dp))
        Text(
            stringResource(R.string.unlock_subtitle),
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center,
        )
        if (error != null) {
            Spacer(Modifier.height(16.dp))
            MessageCard(text = error, tone = MessageTone.Error)
        }
        Spacer(Modifier.height(28.dp))
        PrimaryButton(text = stringResource(R.string.unlock_action), onClick = onUnlock)
        TextButton(onClick = onForgotCredentials, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.unlock_use_password))
        }
    }
}
