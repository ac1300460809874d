/*
 * Restarts the preview animation on click, provided isClickAllowed() permits it and the texture
 * view's renderer exists and reports ready.
 */
package app.listeners;

import android.view.View;

import com.dorvinia.textro.GLTextureView;
import com.dorvinia.textro.MainActivity;

public final class PreviewClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public PreviewClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int defaultValue = MainActivity.initialValue;
        MainActivity self = activity;
        if (!self.isClickAllowed()) {
            return;
        }
        // Only act once the renderer exists and is ready.
        GLTextureView tv = self.textureView;
        TemplateRenderer renderer = tv.renderer;
        boolean ready = false;
        // A missing renderer leaves ready false, so the click is dropped.
        if (renderer != null) {
            ready = renderer.ready;
        }
        if (ready) {
            tv.restartAnimation();
        }
    }
}
