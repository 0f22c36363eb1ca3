/*
 * Captures a front-camera photo, turns it into a face descriptor through a bridge object, and
 * compares it with a reference descriptor pasted as text, showing each distance and the spread
 * across the session. Control starts with a warm-up effect that clears the busy flag. A
 * camera-binding effect runs once permission is held. The capture button's callback converts the
 * image, extracts a descriptor on the composition's coroutine scope and, if a reference parsed,
 * records the distance. All state lives in FaceSpikeScreen; VerdictCard, ExtractionCard and
 * ReferenceInput only read what they are passed, and ReferenceInput writes back through a
 * callback.
 */
package id.co.bravinix.sihuda.feature.facespike

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.view.PreviewView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import id.co.bravinix.sihuda.core.media.awaitCameraProvider
import id.co.bravinix.sihuda.core.media.toUprightBitmap
import id.co.bravinix.sihuda.face.FaceApiBridge
import id.co.bravinix.sihuda.face.FaceExtractionResult
import id.co.bravinix.sihuda.face.FaceMatcher
import org.json.JSONArray
import kotlinx.coroutines.launch

/**
 * Shown verbatim in ReferenceInput as the query whose output the user pastes into the reference
 * field; the embedded newlines keep each clause on its own line in the monospace Text.
 */
private const val SQL_HINT =
    "SELECT d.descriptor FROM employee_face_descriptors d\nJOIN employees e ON e.id = d.employee_id\nJOIN users u ON u.id = e.user_id\nWHERE u.username = 'USERNAME_ANDA';"

/**
 * Uji kecocokan wajah.
 *
 * Descriptor dari kamera depan perangkat ini dibandingkan dengan descriptor pembanding
 * yang ditempel dari database. Sebaran jarak dalam sesi ditampilkan agar ambang 0.6
 * bisa dinilai untuk klien Android, bukan dari satu angka tunggal.
 */
@Composable
fun FaceSpikeScreen(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val scope = rememberCoroutineScope()

    // remember keeps a single bridge across recompositions; without it every recomposition would
    // construct a new one, and the one handed to the disposable effect would not be the one used
    // for extraction.
    val bridge = remember { FaceApiBridge(context) }
    // The bridge lives as long as this screen and is destroyed when the screen leaves composition.
    DisposableEffect(Unit) { BridgeDisposableEffectResult(bridge) }

    // Read once from the current grant when first composed; afterwards only the launcher callback
    // changes it, and that change restarts the camera effect keyed on it.
    var hasPermission by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED,
        )
    }
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted -> hasPermission = granted }

    var status by remember { mutableStateOf("Memuat model wajah…") }
    // Starts true so the capture button stays disabled until warmUp returns; both result branches
    // below clear it.
    var busy by remember { mutableStateOf(true) }
    var lastResult by remember { mutableStateOf<FaceExtractionResult?>(null) }

    // Descriptor pembanding dari database, disalin manual lewat SQL SELECT. Disimpan
    // sebagai teks agar tertahan saat rotasi layar.
    var referenceRaw by rememberSaveable { mutableStateOf("") }
    // Keyed on referenceRaw, so parsing reruns only when the text changes; a null result makes the
    // capture path skip the comparison, and ReferenceInput shows it as an error unless the text is
    // blank.
    val reference = remember(referenceRaw) { FaceMatcher.parseDescriptor(referenceRaw) }

    // Setiap pengambilan adalah satu pengukuran jarak; sebarannya ditampilkan di kartu hasil.
    val distances = remember { mutableStateListOf<Double>() }
    // Reset to null at each click, so the verdict card disappears while a new capture is in
    // progress and stays hidden if that capture yields no distance.
    var lastDistance by remember { mutableStateOf<Double?>(null) }

    // One view is created and shared by the camera effect's surface provider and the AndroidView
    // factory, so the bound preview renders into the view actually on screen.
    val previewView = remember { PreviewView(context) }
    // A single capture use case is shared by the camera binding and the button; maximize-quality
    // mode favours image quality over capture latency.
    val imageCapture = remember {
        ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY).build()
    }

    // Keyed on Unit, so warm-up runs once per entry into composition, not on recomposition.
    LaunchedEffect(Unit) {
        when (val r = bridge.warmUp()) {
            is FaceExtractionResult.Success -> {
                status = "Model siap."
                busy = false
            }
            is FaceExtractionResult.Failure -> {
                status = "Gagal memuat model: ${r.code} ${r.detail.orEmpty()}"
                busy = false
            }
        }
    }

    // Keyed on hasPermission, so binding happens when permission turns true; the early return
    // skips it while denied. unbindAll clears earlier use cases before binding the preview and
    // capture to this lifecycle. runCatching turns a binding failure into a status message.
    LaunchedEffect(hasPermission) {
        if (!hasPermission) return@LaunchedEffect
        val provider = context.awaitCameraProvider()
        val preview = Preview.Builder().build().also {
            it.setSurfaceProvider(previewView.surfaceProvider)
        }
        runCatching {
            provider.unbindAll()
            // Kamera depan.
            provider.bindToLifecycle(
                lifecycleOwner,
                CameraSelector.DEFAULT_FRONT_CAMERA,
                preview,
                imageCapture,
            )
        }.onFailure { status = "Kamera depan tidak tersedia: ${it.message}" }
    }

    val scroll = rememberScrollState()
    // Scrolls because the preview, the cards and the multi-line reference field together can
    // exceed the screen height.
    Column(
        modifier = modifier
            .verticalScroll(scroll)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "Fase 0 · langkah 3 — uji kecocokan wajah",
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.primary,
        )
        Text(status, fontSize = 13.sp, modifier = Modifier.padding(top = 4.dp))

        // --- Pratinjau ---
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(300.dp)
                .padding(top = 12.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The camera view is only composed while permission is held; otherwise a prompt with a
            // request button takes its place.
            if (hasPermission) {
                AndroidView(
                    factory = { previewView },
                    modifier = Modifier.fillMaxSize(),
                )
            } else {
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("Butuh izin kamera untuk mengambil wajah.", fontSize = 13.sp)
                    Button(
                        onClick = { permissionLauncher.launch(Manifest.permission.CAMERA) },
                        modifier = Modifier.padding(top = 12.dp),
                    ) { Text("Beri izin") }
                }
            }
        }

        // --- Kontrol ---
        Button(
            onClick = {
                busy = true
                status = "Mengambil foto…"
                lastResult = null
                lastDistance = null
                imageCapture.takePicture(
                    ContextCompat.getMainExecutor(context),
                    object : ImageCapture.OnImageCapturedCallback() {
                        // Delivered on the main executor passed to takePicture, so the state
                        // writes here and in onError happen on the main thread.
                        override fun onCaptureSuccess(image: ImageProxy) {
                            // Convert to a bitmap before closing the proxy. Closing it frees the
                            // buffer for the next capture, and runCatching ensures a failed
                            // conversion still reaches close.
                            val bitmapResult = runCatching { image.toUprightBitmap() }
                            image.close()
                            // Runs on the screen's coroutine scope, which is cancelled when the
                            // screen leaves composition, so a pending extraction stops with it.
                            scope.launch {
                                // A failed conversion reports the error, clears busy and returns
                                // from the coroutine before any extraction is attempted.
                                val bitmap = bitmapResult.getOrElse {
                                    status = "Gagal membaca foto: ${it.message}"
                                    busy = false
                                    return@launch
                                }
                                val result = bridge.extractDescriptor(bitmap)
                                lastResult = result
                                when (result) {
                                    is FaceExtractionResult.Success -> {
                                        // The reference here is the value captured when this click
                                        // lambda was composed. When it is null, no distance is
                                        // recorded and lastDistance stays null from the reset at
                                        // click.
                                        if (reference != null) {
                                            val d = FaceMatcher.euclideanDistance(result.descriptor, reference)
                                            lastDistance = d
                                            // Each successful comparison appends exactly one
                                            // entry; failed reads and captures without a reference
                                            // add nothing to the history.
                                            distances += d
                                            // For example, d = 0.41237 is shown as 0.4124, and the
                                            // threshold is printed with one decimal.
                                            status = "Dibandingkan: jarak = %.4f (ambang %.1f)"
                                                .format(d, FaceMatcher.DEFAULT_THRESHOLD)
                                        } else {
                                            status = "Descriptor didapat. Tempel descriptor database untuk membandingkan."
                                        }
                                    }
                                    is FaceExtractionResult.Failure ->
                                        status = "Wajah tidak terbaca. Perbaiki posisi/cahaya."
                                }
                                // Reached after either extraction outcome, so the button
                                // re-enables whether or not a face was read.
                                busy = false
                            }
                        }

                        // Camera failures never reach the coroutine, so busy must be cleared here
                        // or the button would stay disabled.
                        override fun onError(exception: ImageCaptureException) {
                            status = "Kamera gagal memotret: ${exception.message}"
                            busy = false
                        }
                    },
                )
            },
            enabled = hasPermission && !busy,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 12.dp),
        ) {
            // While busy, the label is replaced by a spinner, and the enabled flag above also
            // blocks repeat taps.
            if (busy) {
                CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
            } else {
                Text("Ambil & Cocokkan")
            }
        }

        if (lastDistance != null) {
            VerdictCard(lastDistance!!, distances)
        }

        // lastResult is cleared at each click, so this card always shows the newest outcome,
        // including failures.
        if (lastResult != null) {
            ExtractionCard(lastResult!!, context)
        }

        // --- Descriptor pembanding ---
        ReferenceInput(
            raw = referenceRaw,
            parsedSize = reference?.size,
            onChange = { referenceRaw = it },
        )
    }
}

/**
 * Green when the distance passes, red otherwise. The history already includes the current
 * distance, because it is appended before the state change that shows this card.
 */
@Composable
private fun VerdictCard(distance: Double, history: List<Double>) {
    // A distance exactly at the threshold counts as a match.
    val pass = distance <= FaceMatcher.DEFAULT_THRESHOLD
    val container = if (pass) Color(0xFF1B5E20) else Color(0xFF8E1616)
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 12.dp),
        colors = CardDefaults.cardColors(
            containerColor = container,
            contentColor = Color.White,
        ),
    ) {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = if (pass) "COCOK" else "TIDAK COCOK",
                fontWeight = FontWeight.Bold,
                fontSize = 18.sp,
            )
            Text(
                text = "jarak %.4f  (ambang %.1f)".format(distance, FaceMatcher.DEFAULT_THRESHOLD),
                fontSize = 13.sp,
                fontFamily = FontFamily.Monospace,
            )
            // With a single entry, min, max and mean would all equal the distance shown above. The
            // guard also keeps min() and max() off an empty list. For example, [0.42, 0.55, 0.38]
            // reads 3 pengambilan · min 0.3800 · maks 0.5500 · rata 0.4500.
            if (history.size > 1) {
                HorizontalDivider(color = Color.White.copy(alpha = 0.3f))
                Text(
                    text = "%d pengambilan · min %.4f · maks %.4f · rata %.4f"
                        .format(
                            history.size,
                            history.min(),
                            history.max(),
                            history.average(),
                        ),
                    fontSize = 11.sp,
                )
                Text(
                    text = "Sebaran inilah yang menentukan apakah ambang 0.6 masih aman untuk klien Android, bukan satu angka tunggal.",
                    fontSize = 10.sp,
                )
            }
        }
    }
}

/**
 * On failure, shows the code and the detail when present. On success, shows the descriptor length,
 * the detection score to three decimals and a short preview of the values, plus a button that
 * copies the whole descriptor.
 */
@Composable
private fun ExtractionCard(result: FaceExtractionResult, context: Context) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 12.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant,
        ),
    ) {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            when (result) {
                is FaceExtractionResult.Failure -> {
                    Text("GAGAL — ${result.code}", fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    result.detail?.let {
                        Text(it, fontSize = 11.sp)
                    }
                }
                is FaceExtractionResult.Success -> {
                    Text(
                        text = "${result.descriptor.size} angka · skor deteksi %.3f".format(result.detectionScore),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // take(6) returns every element of a shorter descriptor; the trailing ellipsis
                    // is appended regardless of length.
                    val preview = result.descriptor.take(6).joinToString(", ") { "%.5f".format(it) } + ", …"
                    Text(preview, fontSize = 10.sp, fontFamily = FontFamily.Monospace)

                    // Serializes the full descriptor as JSON array text into the clipboard under
                    // the label face_descriptor, then confirms with a short toast.
                    OutlinedButton(onClick = {
                        val json = JSONArray(result.descriptor).toString()
                        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                            .setPrimaryClip(ClipData.newPlainText("face_descriptor", json))
                        Toast.makeText(context, "Descriptor disalin", Toast.LENGTH_SHORT).show()
                    }) { Text("Salin descriptor") }
                }
            }
        }
    }
}

/**
 * Stateless: the text and parsed size come from the caller, and every edit goes back through
 * onChange, so parsing and storage stay in FaceSpikeScreen.
 */
@Composable
private fun ReferenceInput(
    raw: String,
    parsedSize: Int?,
    onChange: (String) -> Unit,
) {
    Column(
        modifier = Modifier.padding(top = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text("Descriptor pembanding (dari database)", fontSize = 13.sp, fontWeight = FontWeight.Bold)
        Text(
            text = "Jalankan query ini di database HRIS, lalu tempel hasilnya:",
            fontSize = 11.sp,
            modifier = Modifier.padding(top = 4.dp),
        )
        Text(
            text = SQL_HINT,
            fontSize = 10.sp,
            fontFamily = FontFamily.Monospace,
            modifier = Modifier
                .padding(top = 4.dp),
        )
        // The error state is set only for non-blank text that failed to parse, so an empty field
        // is not flagged. The line limits keep a long pasted descriptor within a bounded box.
        OutlinedTextField(
            value = raw,
            onValueChange = onChange,
            label = { Text("Tempel descriptor di sini") },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            textStyle = MaterialTheme.typography.bodySmall.copy(fontFamily = FontFamily.Monospace),
            isError = raw.isNotBlank() && parsedSize == null,
            supportingText = {
                Text(
                    when {
                        // Blankness is checked first, so an empty field shows the skip message
                        // rather than the parse error; otherwise the parsed size decides between
                        // the error and the count.
                        raw.isBlank() -> "Kosong — perbandingan dilewati, hanya descriptor yang ditampilkan."
                        parsedSize == null -> "Belum terbaca sebagai 128 angka. Periksa salinannya."
                        else -> "Terbaca $parsedSize angka."
                    },
                    fontSize = 11.sp,
                )
            },
            maxLines = 6,
            minLines = 3,
        )
    }
}
