/*
 * Adapts a FaceApiBridge to Compose's DisposableEffectResult, so disposing the effect destroys the
 * bridge.
 */
package id.co.bravinix.sihuda.feature.facespike

import androidx.compose.runtime.DisposableEffectResult

import id.co.bravinix.sihuda.face.FaceApiBridge

/** Destroy bridge saat Composable keluar komposisi. */
class BridgeDisposableEffectResult(private val bridge: FaceApiBridge) : DisposableEffectResult {
    override fun dispose() = bridge.destroy()
}
