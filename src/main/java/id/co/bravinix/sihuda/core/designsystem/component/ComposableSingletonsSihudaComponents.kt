/*
 * Provides ready-made composable lambdas, each laying out a fixed sample arrangement of the
 * design-system components: brand header and footer, header widths, text fields, primary buttons,
 * message cards and a full-screen message. Each property is a standalone `@Composable () -> Unit`,
 * so callers may invoke any of them alone and in any order. Only the text-field sample holds
 * state, and it keeps that state inside its own composition.
 */
package id.co.bravinix.sihuda.core.designsystem.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * As a Kotlin object, each lambda is built once on first access and the same instance is reused by
 * every caller.
 */
internal object ComposableSingletonsSihudaComponents {
    val brandHeaderAndFooterLambda: @Composable () -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            BrandHeader()
            Spacer(Modifier.height(12.dp))
            BrandFooter()
        }
    }

    val brandHeaderWidthsLambda: @Composable () -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Bottom,
        ) {
            // Bottom alignment puts the three widths on a common baseline, so only their size
            // differs visually.
            BrandHeader(width = 110.dp)
            BrandHeader(width = 150.dp)
            BrandHeader(width = 190.dp)
        }
    }

    val textFieldStatesLambda: @Composable () -> Unit = {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // remember keeps these values across recompositions; they reset only when this lambda
            // leaves composition, and each place it is composed gets its own copies.
            var username by remember { mutableStateOf("pengguna.contoh") }
            var password by remember { mutableStateOf("sandi-contoh") }
            var visible by remember { mutableStateOf(false) }
            SihudaTextField(
                value = username,
                onValueChange = { username = it },
                label = "Username",
            )
            // The toggle flips visible, which is read back as passwordVisible on the next
            // recomposition.
            SihudaTextField(
                value = password,
                onValueChange = { password = it },
                label = "Password",
                isPassword = true,
                passwordVisible = visible,
                onTogglePasswordVisibility = { visible = !visible },
            )
            // With an empty value and a no-op onValueChange, typing never changes the field, so it
            // keeps showing the error text.
            SihudaTextField(
                value = "",
                onValueChange = {},
                label = "Username",
                errorText = "Username belum diisi.",
            )
            // A fixed value with enabled = false shows the locked state; edits are ignored.
            SihudaTextField(
                value = "terkunci",
                onValueChange = {},
                label = "Sedang mengirim",
                enabled = false,
            )
        }
    }

    val primaryButtonStatesLambda: @Composable () -> Unit = {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The three buttons share a label and a no-op click, so only loading and enabled
            // differ between them.
            PrimaryButton("Masuk", {})
            PrimaryButton("Masuk", {}, loading = true)
            PrimaryButton("Masuk", {}, enabled = false)
        }
    }

    val messageCardTonesLambda: @Composable () -> Unit = {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            MessageCard(
                "Absen ditolak: perangkat Anda melaporkan lokasi palsu (mock location). Matikan aplikasi pemalsu lokasi lalu coba lagi.",
                tone = MessageTone.Error,
            )
            MessageCard(
                "Versi 1.1.0 sudah tersedia. Unduh saat Anda di kantor.",
                tone = MessageTone.Info,
            )
        }
    }

    /**
     * onAction does nothing here, so the action button can be shown without any navigation.
     */
    val fullScreenMessageLambda: @Composable () -> Unit = {
        FullScreenMessage(
            "Versi ini sudah tidak didukung",
            "Server tidak lagi melayani versi aplikasi yang terpasang di HP ini. Unduh versi terbaru lewat jaringan kantor, lalu pasang ulang.",
            actionLabel = "Buka halaman unduhan",
            onAction = {},
        )
    }
}
