package id.co.bravinix.sihuda

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import org.junit.runner.RunWith
import stub.host.HostRule

/**
 * Starts the app from MainActivity, as a phone does, against the HRIS stand-in (stubs/hris-server)
 * and the device stand-ins (stubs/host), and drives it by what the screen shows.
 */
@RunWith(AndroidJUnit4::class)
abstract class AppTest {
    @get:Rule(order = 0) val host = HostRule()
    @get:Rule(order = 1) val ui = createEmptyComposeRule()

    /** On a failure, prints what the screen showed; then closes the app. */
    @get:Rule(order = 2) val screenOnFailure = object : TestWatcher() {
        override fun failed(e: Throwable?, description: Description?) {
            runCatching { println(ui.onAllNodes(isRoot(), useUnmergedTree = true).printToString(maxDepth = Int.MAX_VALUE)) }.onFailure { println(it) }
        }

        override fun finished(description: Description?) {
            scenario?.close()
        }
    }

    val server get() = host.server
    private var scenario: ActivityScenario<MainActivity>? = null

    /** A new start of the app (the process lives on, as after leaving and reopening it). */
    fun start() {
        scenario?.close()
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    fun <T> onActivity(block: (MainActivity) -> T): T {
        var result: T? = null
        scenario!!.onActivity { result = block(it) }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /** The user leaves the app for another screen (settings) and comes back. */
    fun returnToApp() {
        scenario!!.moveToState(Lifecycle.State.STARTED)
        scenario!!.moveToState(Lifecycle.State.RESUMED)
        ui.waitForIdle()
    }

    /** The system back button. */
    fun back() {
        onActivity { it.onBackPressedDispatcher.onBackPressed() }
        ui.waitForIdle()
    }

    fun shows(text: String, substring: Boolean = false): Boolean =
        ui.onAllNodesWithText(text, substring = substring, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    fun waitFor(text: String, substring: Boolean = false, timeoutMs: Long = 15_000) {
        ui.waitUntil(timeoutMs) { shows(text, substring) }
    }

    fun waitGone(text: String, substring: Boolean = false, timeoutMs: Long = 15_000) {
        ui.waitUntil(timeoutMs) { !shows(text, substring) }
    }

    fun node(text: String, substring: Boolean = false): SemanticsNodeInteraction =
        ui.onAllNodesWithText(text, substring = substring)[0]

    /** Taps the control labelled [text], scrolling it into view first when it sits in a list. */
    fun tap(text: String, substring: Boolean = false) {
        waitFor(text, substring)
        // A control that recomposes between finding and tapping is found again.
        repeat(3) { attempt ->
            val tapped = runCatching {
                val target = node(text, substring)
                // Only a node inside a scrolling container can be scrolled to; others are on screen.
                runCatching { target.performScrollTo() }
                target.performClick()
            }
            if (tapped.isSuccess) {
                ui.waitForIdle()
                return
            }
            if (attempt == 2) throw tapped.exceptionOrNull()!!
            ui.waitForIdle()
        }
    }

    /** Taps the last control labelled [text]: in an open dialog, the dialog's own button. */
    fun tapLast(text: String) {
        waitFor(text)
        ui.onAllNodesWithText(text).onLast().performClick()
        ui.waitForIdle()
    }

    /** Types into the text field labelled [label]. */
    fun type(label: String, value: String) {
        ui.waitUntil(15_000) { ui.onAllNodes(hasSetTextAction() and hasText(label)).fetchSemanticsNodes().isNotEmpty() }
        // A field that recomposes between finding and typing is found again.
        repeat(3) { attempt ->
            ui.waitForIdle()
            val typed = runCatching { ui.onAllNodes(hasSetTextAction() and hasText(label))[0].performTextReplacement(value) }
            if (typed.isSuccess) return
            if (attempt == 2) throw typed.exceptionOrNull()!!
        }
    }

    fun login(username: String, password: String = "rahasia123") {
        waitFor("Username")
        type("Username", username)
        type("Password", password)
        tap("Masuk")
    }

    /** Start, sign in and accept the consent; without biometrics the app lands on Home. */
    fun signInToHome(username: String = "budi") {
        start()
        login(username)
        tap("Saya telah membaca", substring = true)
        tap("Setuju dan Lanjutkan")
        waitFor("Halo,", substring = true)
    }
}
