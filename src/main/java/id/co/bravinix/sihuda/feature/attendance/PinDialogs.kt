/*
 * Shows two attendance PIN modals: one to enter an existing PIN, and one to create a new PIN with
 * a confirmation. Each public dialog keeps the typed digits and a show/hide flag in remembered
 * state. It passes them to a private stateless body composable, which cleans each keystroke before
 * storing it. The caller supplies `error` and `busy`. While `busy` is true, the fields, cancel
 * button, submit button and outside-dismiss are all disabled, and submit shows a spinner instead
 * of its label. The previews render only the bodies, framed like a dialog by a card canvas.
 */
package id.co.bravinix.sihuda.feature.attendance

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import id.co.bravinix.sihuda.R
import id.co.bravinix.sihuda.core.designsystem.component.MessageCard
import id.co.bravinix.sihuda.core.designsystem.component.MessageTone
import id.co.bravinix.sihuda.core.designsystem.component.SihudaTextField
import id.co.bravinix.sihuda.core.designsystem.preview.ComponentPreview
import id.co.bravinix.sihuda.core.designsystem.preview.PreviewCanvas

/**
 * `MIN_PIN` only gates the submit buttons; shorter input can be typed but not sent. `MAX_PIN` is a
 * hard cap enforced in each field's `onValueChange` through `take`.
 */
private const val MIN_PIN = 4
private const val MAX_PIN = 6

/**
 * Modal that asks for the attendance PIN. When [error] is set it is shown
 * above the PIN field.
 */
@Composable
fun EnterPinDialog(
    error: String?,
    busy: Boolean,
    onSubmit: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Held with `remember`, so the PIN lives only while the dialog is in composition. A new
    // `error` from the caller leaves the typed PIN in place, and removing and reshowing the dialog
    // starts empty.
    var pin by remember { mutableStateOf("") }
    var visible by remember { mutableStateOf(false) }

    // Back presses and outside taps are ignored while `busy`, so the dialog cannot vanish while a
    // submit is still in progress.
    AlertDialog(
        onDismissRequest = { if (!busy) onDismiss() },
        title = { Text(stringResource(R.string.attendance_pin_title)) },
        text = {
            EnterPinBody(
                pin = pin,
                onPinChange = { pin = it },
                visible = visible,
                onToggleVisible = { visible = !visible },
                error = error,
                busy = busy,
            )
        },
        confirmButton = {
            TextButton(
                onClick = { onSubmit(pin) },
                enabled = !busy && pin.length >= MIN_PIN,
            ) {
                // The button is already disabled while `busy`, so the spinner is only a visual cue
                // and a second `onSubmit` cannot fire.
                if (busy) SmallSpinner() else Text(stringResource(R.string.attendance_pin_submit))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !busy) {
                Text(stringResource(R.string.action_cancel))
            }
        },
    )
}

/**
 * Stateless, so the dialog and the previews can drive it with any values.
 */
@Composable
private fun EnterPinBody(
    pin: String,
    onPinChange: (String) -> Unit,
    visible: Boolean,
    onToggleVisible: () -> Unit,
    error: String?,
    busy: Boolean,
) {
    Column {
        Text(
            text = stringResource(R.string.attendance_pin_hint),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // The spacer sits inside the null check so there is no extra 12dp gap when there is no
        // error.
        if (error != null) {
            Spacer(Modifier.height(12.dp))
            MessageCard(
                text = error,
                tone = MessageTone.Error,
            )
        }
        Spacer(Modifier.height(12.dp))
        // Non-digits are filtered out before truncating, so pasted separators do not use up
        // length. For example, "1a2b3c4d5e6f7" filters to "1234567" and then takes six digits to
        // "123456".
        SihudaTextField(
            value = pin,
            onValueChange = { onPinChange(it.filter(Char::isDigit).take(MAX_PIN)) },
            label = stringResource(R.string.attendance_pin_label),
            enabled = !busy,
            isPassword = true,
            passwordVisible = visible,
            onTogglePasswordVisibility = onToggleVisible,
            keyboardType = KeyboardType.NumberPassword,
            imeAction = ImeAction.Done,
        )
    }
}

/**
 * Modal that collects a new PIN and its confirmation and forwards both to
 * [onSubmit].
 */
@Composable
fun CreatePinDialog(
    error: String?,
    busy: Boolean,
    onSubmit: (pin: String, confirm: String) -> Unit,
    onDismiss: () -> Unit,
) {
    // `pin` and `confirm` are separate, but one `visible` flag is shared, so the eye toggle on
    // either field reveals or hides both.
    var pin by remember { mutableStateOf("") }
    var confirm by remember { mutableStateOf("") }
    var visible by remember { mutableStateOf(false) }

    // Submit needs both fields to have at least `MIN_PIN` digits. The dialog does not compare
    // them; both strings go to `onSubmit` as typed, and any mismatch message must come back
    // through `error`.
    AlertDialog(
        onDismissRequest = { if (!busy) onDismiss() },
        title = { Text(stringResource(R.string.attendance_pin_create_title)) },
        text = {
            CreatePinBody(
                pin = pin,
                onPinChange = { pin = it },
                confirm = confirm,
                onConfirmChange = { confirm = it },
                visible = visible,
                onToggleVisible = { visible = !visible },
                error = error,
                busy = busy,
            )
        },
        confirmButton = {
            TextButton(
                onClick = { onSubmit(pin, confirm) },
                enabled = !busy && pin.length >= MIN_PIN && confirm.length >= MIN_PIN,
            ) {
                if (busy) SmallSpinner()
                else Text(stringResource(R.string.attendance_pin_create_submit))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !busy) {
                Text(stringResource(R.string.action_cancel))
            }
        },
    )
}

@Composable
private fun CreatePinBody(
    pin: String,
    onPinChange: (String) -> Unit,
    confirm: String,
    onConfirmChange: (String) -> Unit,
    visible: Boolean,
    onToggleVisible: () -> Unit,
    error: String?,
    busy: Boolean,
) {
    Column {
        Text(
            text = stringResource(R.string.attendance_pin_create_hint),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        if (error != null) {
            Spacer(Modifier.height(12.dp))
            MessageCard(
                text = error,
                tone = MessageTone.Error,
            )
        }
        Spacer(Modifier.height(12.dp))
        // Same digit filter and `MAX_PIN` cap as the enter-PIN field. Only the confirm field below
        // sets `ImeAction.Done`, because it is the last input.
        SihudaTextField(
            value = pin,
            onValueChange = { onPinChange(it.filter(Char::isDigit).take(MAX_PIN)) },
            label = stringResource(R.string.attendance_pin_new),
            enabled = !busy,
            isPassword = true,
            passwordVisible = visible,
            onTogglePasswordVisibility = onToggleVisible,
            keyboardType = KeyboardType.NumberPassword,
        )
        Spacer(Modifier.height(10.dp))
        // Shares `visible` and `onToggleVisible` with the field above, so toggling here flips
        // both.
        SihudaTextField(
            value = confirm,
            onValueChange = { onConfirmChange(it.filter(Char::isDigit).take(MAX_PIN)) },
            label = stringResource(R.string.attendance_pin_confirm),
            enabled = !busy,
            isPassword = true,
            passwordVisible = visible,
            onTogglePasswordVisibility = onToggleVisible,
            keyboardType = KeyboardType.NumberPassword,
            imeAction = ImeAction.Done,
        )
    }
}

/**
 * Constrains only the height, to 18dp, with a thin stroke, so it can stand in for the button text.
 */
@Composable
private fun SmallSpinner() {
    CircularProgressIndicator(
        modifier = Modifier.height(18.dp),
        strokeWidth = 2.dp,
    )
}

/**
 * Recreates a dialog-like title and body inside a padded card, so the previews can show body
 * content without opening a real `AlertDialog`.
 */
@Composable
private fun DialogBodyCanvas(title: String, body: @Composable () -> Unit) {
    PreviewCanvas {
        Card(modifier = Modifier.padding(16.dp)) {
            Column(
                modifier = Modifier.padding(20.dp),
            ) {
                Text(title, style = MaterialTheme.typography.headlineSmall)
                Spacer(Modifier.height(16.dp))
                body()
            }
        }
    }
}

/**
 * Shows a four-digit PIN, which is the minimum length that would enable submit in the real dialog.
 */
@ComponentPreview
@Composable
private fun EnterPinPreview() = DialogBodyCanvas(stringResource(R.string.attendance_pin_title)) {
    EnterPinBody(
        pin = "1234",
        onPinChange = {},
        visible = false,
        onToggleVisible = {},
        error = null,
        busy = false,
    )
}

/**
 * The error text is a hard-coded sample, used to check the error card spacing above an empty
 * field.
 */
@ComponentPreview
@Composable
private fun EnterPinErrorPreview() = DialogBodyCanvas(stringResource(R.string.attendance_pin_title)) {
    EnterPinBody(
        pin = "",
        onPinChange = {},
        visible = false,
        onToggleVisible = {},
        error = "PIN salah (sisa 2 percobaan).",
        busy = false,
    )
}

@ComponentPreview
@Composable
private fun CreatePinPreview() = DialogBodyCanvas(stringResource(R.string.attendance_pin_create_title)) {
    CreatePinBody(
        pin = "",
        onPinChange = {},
        confirm = "",
        onConfirmChange = {},
        visible = false,
        onToggleVisible = {},
        error = null,
        busy = false,
    )
}

/**
 * Combines `busy`, visible text and an error, so the disabled fields and the error card are shown
 * together.
 */
@ComponentPreview
@Composable
private fun CreatePinBusyPreview() = DialogBodyCanvas(stringResource(R.string.attendance_pin_create_title)) {
    CreatePinBody(
        pin = "1234",
        onPinChange = {},
        confirm = "1234",
        onConfirmChange = {},
        visible = true,
        onToggleVisible = {},
        error = "PIN dan konfirmasi tidak sama.",
        busy = true,
    )
}
