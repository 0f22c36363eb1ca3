package id.co.bravinix.sihuda.face

import android.content.Context
import android.graphics.Bitmap
import android.webkit.JavascriptInterface
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.webkit.WebViewAssetLoader

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

import org.json.JSONObject

/**
 * Face Engine on-device via WebView.
 *
 * Model wajah berjalan di WebView lokal (assets/face/). Gambar diumpankan ke halaman
 * sebagai data-URL JPEG yang dibuat dari Bitmap.
 *
 * Kontrak antarmuka — fungsi global di assets/face/index.html yang wajib ada:
 *   warmUp(requestId)                  -> { ok } | { ok:false, error, detail? }
 *   extractDescriptor(requestId, url)  -> { ok, descriptor:number[128], score } | { ok:false, error, detail? }
 * Keduanya mengembalikan hasil lewat AndroidFace.onResult(requestId, jsonString).
 */
class FaceApiBridge(context: Context) {

    private val pending = ConcurrentHashMap<String, CompletableDeferred<String>>()
    private val pageReady = CompletableDeferred<Unit>()

    /**
     * Volatile because onRenderProcessGone writes it on the main thread while call() reads it from
     * coroutines on other threads.
     */
    @Volatile
    var renderProcessGone = false
        private set

    private val assetLoader: WebViewAssetLoader = WebViewAssetLoader.Builder()
        .addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(context))
        .build()

    private val webView: WebView = WebView(context).apply {
        settings.javaScriptEnabled = true
        settings.allowFileAccess = false
        settings.allowContentAccess = false
        settings.domStorageEnabled = false
        // Jangan pakai cache.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        addJavascriptInterface(JsBridge(), JS_INTERFACE_NAME)
        webViewClient = object : WebViewClient() {
            // Requests outside /assets/ get null, which lets the WebView handle them itself.
            override fun shouldInterceptRequest(
                view: WebView,
                request: WebResourceRequest
            ): WebResourceResponse? = assetLoader.shouldInterceptRequest(request.url)

            // Panggilan fungsi JS sebelum halaman siap tidak akan pernah dijawab
            // (→ TIMEOUT), jadi call() menunggu pageReady dulu.
            override fun onPageFinished(view: WebView, url: String) {
                if (!pageReady.isCompleted) pageReady.complete(Unit)
            }

            // WebView bisa mati di tengah jalan (renderer dibunuh OS / krash). Di situ
            // Promise TIDAK akan pernah resolve → semua call() akan mentok TIMEOUT.
            // Supaya app tetap hidup, flush semua pending dgn RENDER_GONE, destroy view-nya,
            // dan tandai gone supaya call() berikutnya langsung mengembalikan RENDER_GONE.
            override fun onRenderProcessGone(
                view: WebView,
                detail: RenderProcessGoneDetail
            ): Boolean {
                renderProcessGone = true
                // Callers waiting in call() receive the error JSON as a normal reply and turn it
                // into Failure("RENDER_GONE").
                pending.values.forEach { it.complete(RENDER_GONE_RESPONSE) }
                pending.clear()
                // Releases callers suspended at pageReady.await() in call(); they then see the
                // gone flag and return RENDER_GONE instead of waiting.
                if (!pageReady.isCompleted) pageReady.complete(Unit)
                runCatching {
                    view.removeJavascriptInterface(JS_INTERFACE_NAME)
                    view.destroy()
                }
                return true // sudah ditangani — jangan bunuh process app
            }
        }
        loadUrl(PAGE_URL)
    }

    suspend fun warmUp(): FaceExtractionResult {
        // A null from call() means no reply within CALL_TIMEOUT_MS.
        val raw = call("warmUp") ?: return FaceExtractionResult.Failure("TIMEOUT", "warmUp")
        val obj = runCatching { JSONObject(raw) }.getOrElse {
            return FaceExtractionResult.Failure("BAD_RESPONSE", raw.take(200))
        }
        return if (obj.optBoolean("ok")) {
            // warmUp reports success with an empty descriptor, score 0.0 and time 0.
            FaceExtractionResult.Success(emptyList(), 0.0, 0L)
        } else {
            FaceExtractionResult.Failure(
                obj.optString("error", "MODEL_LOAD_FAILED"),
                obj.optString("detail").ifBlank { null }
            )
        }
    }

    suspend fun extractDescriptor(bitmap: Bitmap): FaceExtractionResult {
        // The elapsed time also covers JPEG encoding and waiting for the page to load.
        val start = System.currentTimeMillis()
        val dataUrl = withContext(Dispatchers.Default) { bitmap.toJpegDataUrl() }
        val raw = call("extractDescriptor", dataUrl)
            ?: return FaceExtractionResult.Failure("TIMEOUT", "extractDescriptor")
        val obj = runCatching { JSONObject(raw) }.getOrElse {
            return FaceExtractionResult.Failure("BAD_RESPONSE", raw.take(200))
        }
        if (!obj.optBoolean("ok")) {
            return FaceExtractionResult.Failure(
                obj.optString("error", "EXTRACT_FAILED"),
                obj.optString("detail").ifBlank { null }
            )
        }
        val arr = obj.optJSONArray("descriptor")
            ?: return FaceExtractionResult.Failure("BAD_RESPONSE", "descriptor kosong")
        val descriptor = ArrayList<Double>(arr.length())
        for (i in 0 until arr.length()) descriptor += arr.getDouble(i)
        // Exactly 128 values are accepted, e.g. 127 gives Failure("BAD_RESPONSE", "panjang
        // descriptor 127").
        if (descriptor.size != DESCRIPTOR_LENGTH) {
            return FaceExtractionResult.Failure(
                "BAD_RESPONSE",
                "panjang descriptor ${descriptor.size}"
            )
        }
        return FaceExtractionResult.Success(
            descriptor,
            obj.optDouble("score", 0.0),
            System.currentTimeMillis() - start
        )
    }

    fun destroy() {
        // The view may already have been destroyed in onRenderProcessGone, so exceptions here are
        // swallowed.
        runCatching {
            webView.removeJavascriptInterface(JS_INTERFACE_NAME)
            webView.destroy()
        }
    }

    private suspend fun call(fn: String, arg: String? = null): String? {
        // View sudah mati (renderer dibunuh) → fail-fast supaya UI dapat error segera,
        // bukan gantung 45s.
        if (renderProcessGone) return RENDER_GONE_RESPONSE
        pageReady.await()
        if (renderProcessGone) return RENDER_GONE_RESPONSE // mati sembari pageReady ditunggu

        // A random id per call keeps concurrent calls from taking each other's results.
        val requestId = UUID.randomUUID().toString()
        val deferred = CompletableDeferred<String>()
        pending[requestId] = deferred
        val script = if (arg == null) "$fn('$requestId')" else "$fn('$requestId', '$arg')"
        // evaluateJavascript must run on the WebView's thread. Its return value is ignored; the
        // answer arrives asynchronously through onResult.
        withContext(Dispatchers.Main) { webView.evaluateJavascript(script, null) }
        val result = withTimeoutOrNull(CALL_TIMEOUT_MS) { deferred.await() }
        // On timeout the entry is dropped so a late onResult finds nothing and is ignored, and the
        // map does not keep abandoned requests.
        if (result == null) pending.remove(requestId)
        return result
    }

    private inner class JsBridge {
        @JavascriptInterface
        fun onResult(requestId: String, json: String) {
            // Remove-then-complete answers each requestId at most once. Unknown or late ids do
            // nothing. This runs on the JavaScript bridge thread, not the main thread, hence the
            // concurrent map.
            pending.remove(requestId)?.complete(json)
        }
    }

    companion object {
        private const val JS_INTERFACE_NAME = "AndroidFace"
        private const val PAGE_URL = "https://appassets.androidplatform.net/assets/face/index.html"
        private const val DESCRIPTOR_LENGTH = 128
        private const val CALL_TIMEOUT_MS = 45_000L

        // Dikembalikan (status ok:false, bukan exception) kalau renderer WebView dibunuh
        // OS. Format sama dengan error biasa, sehingga warmUp dan extractDescriptor
        // menghasilkan Failure("RENDER_GONE").
        private const val RENDER_GONE_RESPONSE =
            """{"ok":false,"error":"RENDER_GONE","detail":"proses WebView dihentikan sistem"}"""
    }
}
