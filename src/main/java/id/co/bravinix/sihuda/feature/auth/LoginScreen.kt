/*
 * Renders the login screen and connects it to LoginViewModel. LoginScreen collects the view
 * model's state, turns it into plain values and callbacks, and passes them to the stateless
 * LoginContent, which draws the header, status message, two text fields, the submit button and the
 * footer. Edits, the visibility toggle and submit go back to the view model. When the state
 * reports success, the screen calls onLoggedIn once. The previews reuse LoginContent with fixed
 * states and no view model.
 */
package id.co.bravinix.sihuda.feature.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import id.co.bravinix.sihuda.R
import id.co.bravinix.sihuda.core.designsystem.component.BrandFooter
import id.co.bravinix.sihuda.core.designsystem.component.BrandHeader
import id.co.bravinix.sihuda.core.designsystem.component.MessageCard
import id.co.bravinix.sihuda.core.designsystem.component.MessageTone
import id.co.bravinix.sihuda.core.designsystem.component.PrimaryButton
import id.co.bravinix.sihuda.core.designsystem.component.SihudaTextField
import id.co.bravinix.sihuda.core.designsystem.preview.PreviewCanvas
import id.co.bravinix.sihuda.core.designsystem.preview.ScreenPreviews

/**
 * Header + form login (username dan password). Menampilkan pesan status
 * dari lapisan auth bila ada.
 * Menerapkan aksesibilitas: label pada field, konten dipusatkan dan dapat discroll.
 */
@Composable
fun LoginScreen(
    onLoggedIn: () -> Unit,
    modifier: Modifier = Modifier,
    initialMessage: String? = null,
    viewModel: LoginViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the screen is below STARTED, so state
    // updates are not read in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val keyboard = LocalSoftwareKeyboardController.current
    // Both messages are resolved here because stringResource is composable and cannot be called
    // inside the onSubmit lambda. They are then handed to submit as the texts shown for blank
    // fields.
    val emptyUsername = stringResource(R.string.login_empty_username)
    val emptyPassword = stringResource(R.string.login_empty_password)

    // The effect is keyed on succeeded, so it restarts only when that flag changes. The view model
    // is told the success was handled before onLoggedIn runs.
    LaunchedEffect(state.succeeded) {
        if (state.succeeded) {
            viewModel.onSuccessHandled()
            onLoggedIn()
        }
    }

    // The view model's methods are passed as references, so LoginContent only sees state and
    // callbacks.
    LoginContent(
        state = state,
        initialMessage = initialMessage,
        onUsernameChange = viewModel::onUsernameChange,
        onPasswordChange = viewModel::onPasswordChange,
        onTogglePasswordVisibility = viewModel::togglePasswordVisibility,
        onSubmit = {
            keyboard?.hide()
            viewModel.submit(emptyUsername, emptyPassword)
        },
        modifier = modifier,
    )
}

/**
 * LoginContent holds no state of its own. Everything it shows comes from state and initialMessage,
 * which is why the previews can drive it directly.
 */
@Composable
private fun LoginContent(
    state: LoginUiState,
    initialMessage: String?,
    onUsernameChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onTogglePasswordVisibility: () -> Unit,
    onSubmit: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color.White)
            // Cegah konten terpotong pada layar pendek / font besar / lanskap.
            .verticalScroll(rememberScrollState())
            // Saat keyboard muncul (mis. ketik password), konten terdorong naik
            // agar field + tombol tetap terlihat.
            .imePadding()
            .padding(horizontal = 28.dp, vertical = 40.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BrandHeader()

        Spacer(Modifier.height(20.dp))

        Text(
            text = stringResource(R.string.login_subtitle),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
        )

        // Pesan status: dari navigasi (initialMessage) atau dari upaya login.
        val message = state.message ?: initialMessage
        // A message from the login attempt takes priority over the one passed in through
        // navigation. For example, if state.message is "X" and initialMessage is "Y", only "X" is
        // shown. Every message uses the Error tone.
        if (message != null) {
            Spacer(Modifier.height(20.dp))
            MessageCard(text = message, tone = MessageTone.Error)
        }

        Spacer(Modifier.height(24.dp))

        // The field is disabled while loading so the input cannot change during a login request.
        SihudaTextField(
            value = state.username,
            onValueChange = onUsernameChange,
            label = stringResource(R.string.login_username),
            errorText = state.usernameError,
            enabled = !state.loading,
        )

        Spacer(Modifier.height(16.dp))

        // ImeAction.Done calls the same onSubmit as the button, so the keyboard is hidden and
        // submit runs the same way either way.
        SihudaTextField(
            value = state.password,
            onValueChange = onPasswordChange,
            label = stringResource(R.string.login_password),
            errorText = state.passwordError,
            enabled = !state.loading,
            isPassword = true,
            passwordVisible = state.passwordVisible,
            onTogglePasswordVisibility = onTogglePasswordVisibility,
            imeAction = ImeAction.Done,
            onImeAction = onSubmit,
        )

        Spacer(Modifier.height(28.dp))

        // Whether the button is enabled comes only from state.canSubmit. The loading flag is
        // passed separately for the button's busy look.
        PrimaryButton(
            text = stringResource(R.string.login_submit),
            onClick = onSubmit,
            enabled = state.canSubmit,
            loading = state.loading,
        )

        Spacer(Modifier.height(28.dp))

        BrandFooter()
    }
}

// ---------------------------- Previews ----------------------------

@Composable
private fun LoginPreviewHost(state: LoginUiState, initialMessage: String? = null) {
    // The callbacks are no-ops, so the previews show static layouts and nothing responds to input.
    PreviewCanvas {
        LoginContent(
            state = state,
            initialMessage = initialMessage,
            onUsernameChange = {},
            onPasswordChange = {},
            onTogglePasswordVisibility = {},
            onSubmit = {},
        )
    }
}

@ScreenPreviews
@Composable
private fun LoginEmptyPreview() = LoginPreviewHost(LoginUiState())

@ScreenPreviews
@Composable
private fun LoginFilledPreview() =
    LoginPreviewHost(LoginUiState(username = "demo.user", password = "rahasia123", passwordVisible = true))

/**
 * The username is filled and the message comes only from initialMessage, which shows the
 * navigation path through the message card.
 */
@ScreenPreviews
@Composable
private fun LoginBlockedPreview() = LoginPreviewHost(
    state = LoginUiState(username = "demo.user"),
    initialMessage = "NIP Anda belum diaktifkan untuk aplikasi SIHUDA. Hubungi Sysadmin untuk " +
        "didaftarkan. Anda tetap bisa memakai ESS lewat browser.",
)

/**
 * Both field errors are set while the fields are empty, which shows how validation errors look
 * under each field.
 */
@ScreenPreviews
@Composable
private fun LoginErrorPreview() =
    LoginPreviewHost(
        LoginUiState(username = "", usernameError = "Username belum diisi.", passwordError = "Password belum diisi."),
    )
