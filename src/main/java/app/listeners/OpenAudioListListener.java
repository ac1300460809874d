/*
 * Opens the audio list screen for a result when the renderer is ready and isClickAllowed() permits
 * the click.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.dorvinia.textro.AudioListActivity;
import com.dorvinia.textro.MainActivity;

public final class OpenAudioListListener implements View.OnClickListener {

    public final MainActivity activity;

    public OpenAudioListListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity self = activity;
        // Gate on the renderer's ready flag.
        TemplateRenderer renderer = self.textureView.renderer;
        boolean ready = false;
        if (renderer != null) {
            ready = renderer.ready;
        }
        if (ready) {
            // Readiness is checked first, so isClickAllowed() is not called at all while the
            // renderer is missing or not ready.
            if (!self.isClickAllowed()) {
                return;
            }
            // Open AudioListActivity for a result.
            Intent intent = new Intent(self, AudioListActivity.class);
            // The result returns to MainActivity's onActivityResult with request code 5981.
            self.startActivityForResult(intent, 5981);
        }
    }
}
