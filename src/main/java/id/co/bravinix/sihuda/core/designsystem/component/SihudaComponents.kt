/*
 * Shared Compose pieces that the screens put together. Each field takes its value and error text
 * from the caller and reports edits through a callback, so the caller owns all state. The only
 * local state is each picker or dropdown's open flag. The date and time fields both use the
 * private PickerTextField, which accepts typing and has a pick button that raises a dialog. A
 * confirmed pick is written back as text through the same onChanged that typing uses. Cancel,
 * dismiss and confirm each clear the open flag.
 */
package id.co.bravinix.sihuda.core.designsystem.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import id.co.bravinix.sihuda.R
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

/** A tinted card with one message: [MessageTone.Error] for failures, [MessageTone.Info] otherwise. */
@Composable
fun MessageCard(
    text: String,
    tone: MessageTone,
    modifier: Modifier = Modifier,
) {
    // The card colours follow the tone: Error uses the error container pair, and Info uses the
    // secondary container pair.
    val colors = when (tone) {
        MessageTone.Error -> CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.errorContainer,
            contentColor = MaterialTheme.colorScheme.onErrorContainer,
        )
        MessageTone.Info -> CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.secondaryContainer,
            contentColor = MaterialTheme.colorScheme.onSecondaryContainer,
        )
    }
    Card(modifier = modifier.fillMaxWidth(), colors = colors) {
        Text(text, modifier = Modifier.padding(14.dp), style = MaterialTheme.typography.bodyMedium)
    }
}

/** The screen's main action, full width; shows a spinner instead of the text while [loading]. */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
) {
    // Loading also disables the button. For example, enabled = true with loading = true still
    // ignores taps while the spinner shows.
    Button(
        onClick = onClick,
        enabled = enabled && !loading,
        modifier = modifier.fillMaxWidth().height(50.dp),
    ) {
        if (loading) {
            // A 22dp spinner fits inside the fixed 50dp height, so switching to loading does not
            // resize the button.
            CircularProgressIndicator(modifier = Modifier.size(22.dp), strokeWidth = 2.dp)
        } else {
            Text(text)
        }
    }
}

/**
 * The app's text field. A password field ([isPassword], or a password keyboard) is masked until
 * [passwordVisible]; with [onTogglePasswordVisibility] it gets a show/hide button. [onImeAction]
 * runs on the keyboard's action key.
 */
@Composable
fun SihudaTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    errorText: String? = null,
    enabled: Boolean = true,
    isPassword: Boolean = false,
    passwordVisible: Boolean = false,
    onTogglePasswordVisibility: (() -> Unit)? = null,
    keyboardType: KeyboardType = if (isPassword) KeyboardType.Password else KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Next,
    singleLine: Boolean = true,
    onImeAction: (() -> Unit)? = null,
) {
    // A password keyboard masks the text even without isPassword. For example,
    // KeyboardType.NumberPassword with isPassword = false is still hidden until passwordVisible.
    val secret = isPassword || keyboardType == KeyboardType.Password || keyboardType == KeyboardType.NumberPassword
    // A non-null errorText both sets the error state and shows below the field. The action key
    // runs onImeAction when one is given, and only when it is null falls back to the default
    // action for imeAction, such as moving focus on Next.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        singleLine = singleLine,
        isError = errorText != null,
        supportingText = errorText?.let { { Text(it) } },
        visualTransformation = if (secret && !passwordVisible) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction),
        keyboardActions = KeyboardActions(onAny = { onImeAction?.invoke() ?: defaultKeyboardAction(imeAction) }),
        trailingIcon = if (secret && onTogglePasswordVisibility != null) {
            {
                // The icon and its description flip with visibility: a visible password shows the
                // eye-off icon and the hide label.
                IconButton(onClick = onTogglePasswordVisibility) {
                    Image(
                        painter = painterResource(if (passwordVisible) R.drawable.ic_eye_off else R.drawable.ic_eye),
                        contentDescription = stringResource(if (passwordVisible) R.string.action_hide else R.string.action_show),
                        modifier = Modifier.size(22.dp),
                    )
                }
            }
        } else {
            // Fields that are not secret, or have no toggle callback, get no trailing slot at all.
            null
        },
    )
}

/** The SIHUDA logo, [width] wide, with its height from the image's aspect ratio. */
@Composable
fun BrandHeader(
    modifier: Modifier = Modifier,
    width: Dp = 170.dp,
) {
    // FillWidth scales the logo to the given width, so a 170dp width yields a height matching the
    // image's proportions.
    Image(
        painter = painterResource(R.drawable.logo_sihuda_full),
        contentDescription = stringResource(R.string.app_long_name),
        modifier = modifier.width(width),
        contentScale = ContentScale.FillWidth,
    )
}

/** What SIHUDA stands for, and the copyright line. */
@Composable
fun BrandFooter(modifier: Modifier = Modifier) {
    Column(modifier = modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        // The three lines always appear in this order, each centred in small label type.
        listOf(R.string.brand_expansion, R.string.brand_powered, R.string.brand_copyright).forEach {
            Text(
                stringResource(it),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/** A whole screen for one message and its only way on. */
@Composable
fun FullScreenMessage(
    title: String,
    message: String,
    actionLabel: String,
    onAction: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The content is centred both ways inside 28dp of padding, so short content sits mid-screen.
    Column(
        modifier = modifier.fillMaxSize().padding(28.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(title, style = MaterialTheme.typography.headlineSmall, textAlign = TextAlign.Center)
        Spacer(Modifier.height(12.dp))
        Text(message, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
        Spacer(Modifier.height(24.dp))
        // The single button is the screen's only way forward, and its onAction does all the work.
        PrimaryButton(text = actionLabel, onClick = onAction)
    }
}

/**
 * Fills the available space and centres an indeterminate spinner.
 */
@Composable
fun LoadingScreen(modifier: Modifier = Modifier) {
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

/** A date typed as yyyy-MM-dd, or picked from a calendar. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SihudaDateField(
    label: String,
    value: String,
    onChanged: (String) -> Unit,
    modifier: Modifier = Modifier,
    error: String? = null,
    enabled: Boolean = true,
) {
    // Plain remember, so the dialog's open flag is lost if the activity is recreated.
    var picking by remember { mutableStateOf(false) }
    PickerTextField(label, value, onChanged, "yyyy-MM-dd", error, enabled, modifier) { picking = true }
    if (picking) {
        // An empty or non-ISO value opens the picker with nothing selected. For example,
        // "2026-7-1" fails to parse because the month and day need two digits.
        val initial = runCatching { LocalDate.parse(value) }.getOrNull()
        // The date is converted at UTC midnight here and read back in UTC below, so the day
        // survives the round trip whatever the device zone: 2026-07-28 comes back as 2026-07-28.
        val state = rememberDatePickerState(
            initialSelectedDateMillis = initial?.atStartOfDay(ZoneOffset.UTC)?.toInstant()?.toEpochMilli(),
        )
        // Confirming with no date selected only closes the dialog, and onChanged is not called.
        DatePickerDialog(
            onDismissRequest = { picking = false },
            confirmButton = {
                TextButton(onClick = {
                    state.selectedDateMillis?.let {
                        // LocalDate.toString gives yyyy-MM-dd, the same form the placeholder shows
                        // and LocalDate.parse reads above.
                        onChanged(Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate().toString())
                    }
                    picking = false
                }) { Text(stringResource(R.string.form_ok)) }
            },
            dismissButton = {
                TextButton(onClick = { picking = false }) { Text(stringResource(R.string.action_cancel)) }
            },
        ) { DatePicker(state = state) }
    }
}

/** A time typed as HH:mm, or picked from a clock. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SihudaTimeField(
    label: String,
    value: String,
    onChanged: (String) -> Unit,
    modifier: Modifier = Modifier,
    error: String? = null,
    enabled: Boolean = true,
) {
    var picking by remember { mutableStateOf(false) }
    PickerTextField(label, value, onChanged, "HH:mm", error, enabled, modifier) { picking = true }
    if (picking) {
        // "14:30" opens at 14:30. A missing or non-numeric part falls back to 8 for the hour and 0
        // for the minute, so "" opens at 08:00 and "9" opens at 09:00.
        val parts = value.split(":")
        val state = rememberTimePickerState(
            initialHour = parts.getOrNull(0)?.toIntOrNull() ?: 8,
            initialMinute = parts.getOrNull(1)?.toIntOrNull() ?: 0,
            is24Hour = true,
        )
        // Hour 9 and minute 5 are written back as "09:05", which is two-digit 24-hour text.
        AlertDialog(
            onDismissRequest = { picking = false },
            confirmButton = {
                TextButton(onClick = {
                    onChanged("%02d:%02d".format(state.hour, state.minute))
                    picking = false
                }) { Text(stringResource(R.string.form_ok)) }
            },
            dismissButton = {
                TextButton(onClick = { picking = false }) { Text(stringResource(R.string.action_cancel)) }
            },
            text = { TimePicker(state = state) },
        )
    }
}

/**
 * A free-text field with a pick button in the trailing slot. The button shares the field's enabled
 * state, so a disabled field cannot open the dialog.
 */
@Composable
private fun PickerTextField(
    label: String,
    value: String,
    onChanged: (String) -> Unit,
    placeholder: String,
    error: String?,
    enabled: Boolean,
    modifier: Modifier,
    onPick: () -> Unit,
) {
    // Typed text goes straight to onChanged without checking. The placeholder only shows the
    // expected format while the field is empty.
    OutlinedTextField(
        value = value,
        onValueChange = onChanged,
        label = { Text(label) },
        placeholder = { Text(placeholder) },
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        singleLine = true,
        isError = error != null,
        supportingText = error?.let { { Text(it) } },
        trailingIcon = {
            TextButton(onClick = onPick, enabled = enabled) { Text(stringResource(R.string.form_pick)) }
        },
    )
}

/** Picks one of [options]; shows the label of [selectedId]. */
@Composable
fun SihudaDropdownField(
    label: String,
    options: List<DropdownOption>,
    selectedId: Long?,
    onSelected: (Long) -> Unit,
    modifier: Modifier = Modifier,
    error: String? = null,
    enabled: Boolean = true,
) {
    // This flag controls whether the menu is shown. Choosing an option or dismissing the menu sets
    // it back to false.
    var expanded by remember { mutableStateOf(false) }
    Box(modifier = modifier.fillMaxWidth()) {
        // Shows the label of the first option whose id matches. A null or unknown selectedId shows
        // an empty field, and typing is ignored.
        OutlinedTextField(
            value = options.firstOrNull { it.id == selectedId }?.label.orEmpty(),
            onValueChange = {},
            readOnly = true,
            label = { Text(label) },
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
            singleLine = true,
            isError = error != null,
            supportingText = error?.let { { Text(it) } },
        )
        // The read-only field takes no clicks itself, so a transparent layer opens the menu.
        Box(
            modifier = Modifier
                .matchParentSize()
                .clickable(enabled = enabled) { expanded = true },
        )
        // The menu is anchored to the surrounding Box. A choice reports the option's id and then
        // closes the menu, and an empty options list gives an empty menu.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            options.forEach { option ->
                DropdownMenuItem(
                    text = { Text(option.label) },
                    onClick = {
                        onSelected(option.id)
                        expanded = false
                    },
                )
            }
        }
    }
}
