// Stand-in for CameraX's camera-lifecycle (not served here): binds the stand-in use cases of
// stubs/camerax/androidx/camera/core to a lifecycle. See stubs/README.md.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import androidx.concurrent.futures.ResolvableFuture
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor() {
    private val bound = mutableSetOf<UseCase>()

    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase): Camera {
        check(owner.lifecycle.currentState != Lifecycle.State.DESTROYED) { "lifecycle is destroyed" }
        useCases.forEach {
            // Rebinding a use case that is already bound throws here even for the same owner,
            // while CameraX allows that and throws only for a different lifecycle.
            check(it !in bound) { "use case already bound" }
            it.bound = true
            bound += it
            (it as? Preview)?.surfaceProvider?.onSurfaceRequested()
        }
        return Camera(selector)
    }

    fun unbindAll() {
        bound.forEach { it.bound = false }
        bound.clear()
    }

    companion object {
        private val instance by lazy { ProcessCameraProvider() }

        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
            ResolvableFuture.create<ProcessCameraProvider>().apply { set(instance) }
    }
}
