/*
 * Checks FaceApiBridge's failure codes, with the FaceRenderer shadow on the WebView steered
 * through FaceScene. The cases are answers that are no valid descriptor, a short descriptor, a
 * failed warm-up, a killed renderer and no answer at all. onMain starts each call on the main
 * dispatcher. result then idles the main looper until the Deferred completes or ten seconds pass.
 * FaceScene is reset and a fresh bridge is built before each test, so canned answers don't carry
 * over between tests.
 */
package id.co.bravinix.sihuda.face

import android.graphics.Bitmap
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import stub.host.FaceRenderer
import stub.host.FaceScene
import java.util.concurrent.TimeUnit

/** The bridge's own rules: bad answers, descriptor length, a dead renderer, no answer at all. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [FaceRenderer::class])
@OptIn(ExperimentalCoroutinesApi::class)
class FaceApiBridgeTest {
    private val photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)
    private lateinit var bridge: FaceApiBridge

    @Before
    fun setUp() {
        FaceScene.reset()
        bridge = FaceApiBridge(ApplicationProvider.getApplicationContext())
    }

    /**
     * UNDISPATCHED runs the block on the calling thread up to its first suspension, so the bridge
     * call starts at once; the rest resumes on Main, which advances only when the looper is idled.
     */
    private fun <T> onMain(block: suspend () -> T): Deferred<T> =
        GlobalScope.async(Dispatchers.Main, CoroutineStart.UNDISPATCHED) { block() }

    /**
     * waitSeconds moves the looper's clock forward on each pass, which lets timeouts fire, while 0
     * runs only tasks already due; getCompleted throws if the call is still running after 10 s.
     */
    private fun <T> result(call: Deferred<T>, waitSeconds: Long = 0): T {
        val until = System.currentTimeMillis() + 10_000
        while (!call.isCompleted && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper(waitSeconds, TimeUnit.SECONDS)
            Thread.sleep(5)
        }
        return call.getCompleted()
    }

    private fun failureCode(result: FaceExtractionResult) = (result as FaceExtractionResult.Failure).code

    @Test
    fun answersThatAreNotADescriptorAreBadResponses() {
        FaceScene.rawAnswer = "<html>502</html>"
        assertEquals("BAD_RESPONSE", failureCode(result(onMain { bridge.extractDescriptor(photo) })))
        // 127 numbers instead of 128 gives BAD_RESPONSE, with the length in detail.
        FaceScene.rawAnswer = """{"ok":true,"descriptor":[${List(127) { "0.1" }.joinToString()}],"score":0.9}"""
        val short = result(onMain { bridge.extractDescriptor(photo) }) as FaceExtractionResult.Failure
        assertEquals("BAD_RESPONSE" to "panjang descriptor 127", short.code to short.detail)
        // ok false during warmUp maps to MODEL_LOAD_FAILED.
        FaceScene.rawAnswer = """{"ok":false}"""
        assertEquals("MODEL_LOAD_FAILED", failureCode(result(onMain { bridge.warmUp() })))
    }

    @Test
    fun aDeadRendererFailsPendingAndLaterCalls() {
        FaceScene.answers = false
        val pending = onMain { bridge.extractDescriptor(photo) }
        // Idling the looper inside its own main-thread call lets the pending extraction progress
        // before the renderer is killed.
        result(onMain { ShadowLooper.idleMainLooper() })
        // Reflection reads the bridge's private webView field to reach its FaceRenderer shadow.
        val view = FaceApiBridge::class.java.getDeclaredField("webView").apply { isAccessible = true }.get(bridge) as WebView
        Shadow.extract<FaceRenderer>(view).killRenderer()
        assertEquals("RENDER_GONE", failureCode(result(pending)))
        // Both the waiting call and any later call fail with RENDER_GONE.
        assertEquals("RENDER_GONE", failureCode(result(onMain { bridge.warmUp() })))
    }

    @Test
    fun noAnswerTimesOut() {
        FaceScene.answers = false
        // Moving 50 s forward per pass goes past the bridge's wait, so the call ends with TIMEOUT.
        assertEquals("TIMEOUT", failureCode(result(onMain { bridge.extractDescriptor(photo) }, waitSeconds = 50)))
    }
}
