// The Robolectric host part in the WebView renderer's place: under Robolectric a WebView runs no
// JavaScript, so this shadow loads the face page through the app's own WebViewAssetLoader, reports
// the page finished, and answers the page's functions (warmUp, extractDescriptor) through the app's
// AndroidFace interface, as face-api.js would, with the face a test puts in front of the camera
// (FaceScene). The app's FaceApiBridge runs its own code. Tests only; enabled with
// @Config(shadows = [FaceRenderer::class]).
package stub.host

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.webkit.RenderProcessGoneDetail
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebView
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowWebView

/** What the camera sees and how the page behaves, set by a test. */
object FaceScene {
    /** The descriptor face-api would compute for the face in view; null = no face in the picture. */
    var face: List<Double>? = null
    var score = 0.97
    var modelsLoad = true
    /** When set, the page answers this text instead (a broken page). */
    var rawAnswer: String? = null
    /** When false, the page never answers (a hung renderer). */
    var answers = true

    fun reset() {
        face = null
        score = 0.97
        modelsLoad = true
        rawAnswer = null
        answers = true
    }
}

@Implements(WebView::class)
class FaceRenderer : ShadowWebView() {
    @RealObject
    private lateinit var view: WebView
    private var page: String? = null

    @Implementation
    override fun loadUrl(url: String) {
        super.loadUrl(url)
        val client = webViewClient ?: return
        // The page and its scripts come from the app's assets, through the app's asset loader.
        val response = client.shouldInterceptRequest(view, Request(Uri.parse(url))) ?: return
        page = response.data.bufferedReader().readText()
        Handler(Looper.getMainLooper()).post { client.onPageFinished(view, url) }
    }

    @Implementation
    override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
        super.evaluateJavascript(script, resultCallback)
        val call = CALL.matchEntire(script) ?: return
        val (function, requestId, argument) = call.destructured
        // The page must define the function it is asked to run.
        if (page?.contains("function $function(") != true || !FaceScene.answers) return
        val bridge = getJavascriptInterface("AndroidFace") ?: return
        val answer = FaceScene.rawAnswer ?: when (function) {
            "warmUp" -> if (FaceScene.modelsLoad) ok() else failure("MODEL_LOAD_FAILED", "model tidak termuat")
            else -> extract(argument)
        }
        val onResult = bridge.javaClass.getDeclaredMethod("onResult", String::class.java, String::class.java)
        onResult.isAccessible = true
        // The renderer answers on its own thread, as the JavaScript bridge does.
        Thread { onResult.invoke(bridge, requestId, answer) }.start()
    }

    /** The renderer process dies (the system killed it). */
    fun killRenderer() {
        webViewClient?.onRenderProcessGone(view, object : RenderProcessGoneDetail() {
            override fun didCrash() = false
            override fun rendererPriorityAtExit() = 0
        })
    }

    private fun extract(dataUrl: String): String {
        if (!FaceScene.modelsLoad) return failure("MODEL_LOAD_FAILED", "model tidak termuat")
        val bytes = runCatching { Base64.decode(dataUrl.substringAfter("data:image/jpeg;base64,"), Base64.NO_WRAP) }.getOrNull()
        val image = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            ?: return failure("EXTRACT_FAILED", "gambar tidak terbaca")
        val face = FaceScene.face ?: return failure("NO_FACE", "tidak ada wajah pada foto ${image.width}x${image.height}")
        return JSONObject().put("ok", true).put("descriptor", JSONArray(face)).put("score", FaceScene.score).toString()
    }

    private fun ok() = JSONObject().put("ok", true).toString()

    private fun failure(code: String, detail: String) =
        JSONObject().put("ok", false).put("error", code).put("detail", detail).toString()

    private class Request(private val uri: Uri) : WebResourceRequest {
        override fun getUrl() = uri
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    private companion object {
        val CALL = Regex("""(\w+)\('([^']*)'(?:, '([^']*)')?\)""")
    }
}
