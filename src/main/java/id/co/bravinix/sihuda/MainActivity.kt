/*
 * Hosts the Compose UI: on creation it enables edge-to-edge drawing, then sets SihudaApp as the
 * content.
 */
package id.co.bravinix.sihuda

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContent so the first composed frame already draws behind the system
        // bars.
        enableEdgeToEdge()
        setContent { SihudaApp() }
    }
}
