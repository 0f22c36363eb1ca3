/*
 * Renders a change-password form whose field values, errors, visibility and loading flag all come
 * from the ChangePasswordUiState held by ChangePasswordViewModel. ChangePasswordScreen collects
 * that state, forwards edits, the visibility toggle and submit to the view model, and watches the
 * succeeded flag so it can call onChanged. ChangePasswordContent keeps no state of its own: it
 * draws whatever state it receives and passes user actions out through callbacks, so the previews
 * can drive it with hand-built states.
 */
package id.co.bravinix.sihuda.feature.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import id.co.bravinix.sihuda.R
import id.co.bravinix.sihuda.core.designsystem.component.MessageCard
import id.co.bravinix.sihuda.core.designsystem.component.MessageTone
import id.co.bravinix.sihuda.core.designsystem.component.PrimaryButton
import id.co.bravinix.sihuda.core.designsystem.component.SihudaTextField
import id.co.bravinix.sihuda.core.designsystem.preview.PreviewCanvas
import id.co.bravinix.sihuda.core.designsystem.preview.ScreenPreviews

/**
 * Change-password form. Calls [onChanged] once the view model reports success.
 */
@Composable
fun ChangePasswordScreen(
    onChanged: () -> Unit,
    onLogout: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: ChangePasswordViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, so the state stops updating in the
    // background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // The mismatch text is resolved here because stringResource only works during composition, and
    // the submit lambda runs later from a click. The view model therefore gets the message as an
    // argument.
    val mismatch = stringResource(R.string.change_password_mismatch)

    // The effect is keyed on succeeded, so it restarts only when that flag changes. The success is
    // handed back to the view model before onChanged is called.
    LaunchedEffect(state.succeeded) {
        if (state.succeeded) {
            viewModel.onSuccessHandled()
            onChanged()
        }
    }

    ChangePasswordContent(
        state = state,
        onCurrentChange = viewModel::onCurrentChange,
        onNewChange = viewModel::onNewChange,
        onConfirmChange = viewModel::onConfirmChange,
        onToggleVisibility = viewModel::toggleVisibility,
        onSubmit = { viewModel.submit(mismatch) },
        onLogout = onLogout,
        modifier = modifier,
    )
}

@Composable
private fun ChangePasswordContent(
    state: ChangePasswordUiState,
    onCurrentChange: (String) -> Unit,
    onNewChange: (String) -> Unit,
    onConfirmChange: (String) -> Unit,
    onToggleVisibility: () -> Unit,
    onSubmit: () -> Unit,
    onLogout: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Vertical scrolling plus imePadding keep the lower fields and the buttons reachable when the
    // keyboard takes up space.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .imePadding()
            .padding(horizontal = 28.dp, vertical = 40.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(stringResource(R.string.change_password_title), style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(6.dp))
        Text(
            stringResource(R.string.change_password_subtitle),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )

        // The spacer sits inside let, so no gap is left when there is no message.
        state.message?.let {
            Spacer(Modifier.height(20.dp))
            MessageCard(text = it, tone = MessageTone.Error)
        }

        Spacer(Modifier.height(24.dp))
        // All three fields share state.visible, so one toggle reveals or hides every password.
        // Only this field gets the toggle callback. Every field is disabled while loading is true.
        SihudaTextField(
            state.currentPassword,
            onCurrentChange,
            stringResource(R.string.change_password_current),
            errorText = state.currentError,
            enabled = !state.loading,
            isPassword = true,
            passwordVisible = state.visible,
            onTogglePasswordVisibility = onToggleVisibility,
        )
        Spacer(Modifier.height(16.dp))
        SihudaTextField(
            state.newPassword,
            onNewChange,
            stringResource(R.string.change_password_new),
            errorText = state.newError,
            enabled = !state.loading,
            isPassword = true,
            passwordVisible = state.visible,
        )
        Spacer(Modifier.height(16.dp))
        // Only the last field sets ImeAction.Done, marking it as the end of the form.
        SihudaTextField(
            state.confirmPassword,
            onConfirmChange,
            stringResource(R.string.change_password_confirm),
            errorText = state.confirmError,
            enabled = !state.loading,
            isPassword = true,
            passwordVisible = state.visible,
            imeAction = ImeAction.Done,
        )
        Spacer(Modifier.height(28.dp))
        // Whether submit is allowed comes from state.canSubmit and is not worked out here. Loading
        // shows the button's busy state.
        PrimaryButton(
            text = stringResource(R.string.change_password_submit),
            onClick = onSubmit,
            enabled = state.canSubmit,
            loading = state.loading,
        )
        // The logout button has no enabled flag, so it can still be pressed while a submit is
        // loading.
        TextButton(onClick = onLogout, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.action_logout))
        }
    }
}

// region Previews

@Composable
private fun ChangePasswordPreviewHost(state: ChangePasswordUiState) {
    // All six callbacks are no-ops, so the previews show the layout with no behaviour.
    PreviewCanvas { ChangePasswordContent(state, {}, {}, {}, {}, {}, {}) }
}

@ScreenPreviews
@Composable
private fun ChangePasswordEmptyPreview() {
    ChangePasswordPreviewHost(ChangePasswordUiState())
}

@ScreenPreviews
@Composable
private fun ChangePasswordWrongCurrentPreview() {
    // This sample sets an error only on the current-password field, with matching new and confirm
    // values.
    ChangePasswordPreviewHost(
        ChangePasswordUiState(
            currentPassword = "salah",
            newPassword = "passwordbaru1",
            confirmPassword = "passwordbaru1",
            currentError = "Password saat ini salah.",
        ),
    )
}

/** Client-side policy errors. */
@ScreenPreviews
@Composable
private fun ChangePasswordPolicyErrorPreview() {
    // This sample shows field-level errors and the top message card together.
    ChangePasswordPreviewHost(
        ChangePasswordUiState(
            currentPassword = "lama",
            newPassword = "123",
            confirmPassword = "1234",
            newError = "Password minimal 8 karakter dan harus memuat angka.",
            confirmError = "Ulangan password tidak sama.",
            message = "Data yang dikirim belum lengkap atau tidak sesuai.",
        ),
    )
}

// endregion
