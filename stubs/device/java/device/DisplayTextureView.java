/*
 * Device stand-in for the display's hardware renderer, as far as a TextureView needs it. On a
 * device the renderer gives an attached TextureView its SurfaceTexture once the view has a size,
 * and calls the listener's onSurfaceTextureAvailable; Robolectric draws no hardware layers, so
 * this shadow does it once the attached view is laid out to a size. Size changes and detaching
 * then run through TextureView's own code (onSurfaceTextureSizeChanged, onSurfaceTextureDestroyed).
 */
package device;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(TextureView.class)
public class DisplayTextureView extends ShadowTextureView {

    @Implementation
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        TextureView view = (TextureView) realView;
        reflector(TextureViewReflector.class, view).onSizeChanged(width, height, oldWidth, oldHeight);
        // As on a device, the surface comes with the draw that follows the layout: after what the
        // main thread already has queued, such as the view's own post()s from attaching.
        view.post(() -> {
            if (view.getSurfaceTexture() == null && view.isAttachedToWindow() && view.getWidth() > 0 && view.getHeight() > 0) {
                SurfaceTexture texture = new SurfaceTexture(false);
                texture.setDefaultBufferSize(view.getWidth(), view.getHeight());
                view.setSurfaceTexture(texture);
                TextureView.SurfaceTextureListener listener = view.getSurfaceTextureListener();
                if (listener != null) {
                    listener.onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
                }
            }
        });
    }

    @ForType(TextureView.class)
    interface TextureViewReflector {
        @Direct
        void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
    }
}
