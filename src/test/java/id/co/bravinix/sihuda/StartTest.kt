package id.co.bravinix.sihuda

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stub.host.HostRule

@RunWith(AndroidJUnit4::class)
class StartTest {
    @get:Rule(order = 0) val host = HostRule()
    @get:Rule(order = 1) val app = createAndroidComposeRule<MainActivity>()

    @Test
    fun startShowsSignIn() {
        app.waitUntil(10_000) { app.onAllNodes(androidx.compose.ui.test.hasText("Masuk")).fetchSemanticsNodes().isNotEmpty() }
        app.onNodeWithText("Username").assertExists()
    }
}
