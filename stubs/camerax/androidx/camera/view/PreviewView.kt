// Stand-in for CameraX's camera-view (not served here): a plain view that takes the preview
// stream's place; it turns dark grey once a bound Preview asks it for a surface.
package androidx.camera.view

import android.content.Context
import android.graphics.Color
import android.widget.FrameLayout
import androidx.camera.core.Preview

class PreviewView(context: Context) : FrameLayout(context) {
    val surfaceProvider: Preview.SurfaceProvider = Preview.SurfaceProvider { post { setBackgroundColor(Color.DKGRAY) } }
}
