/*
 * Runnable whose type code picks one of two actions on MainActivity's preview. Type 0 installs an
 * AdsDispatcher of type 1 as the texture view's listener and makes the view non-opaque. Any other
 * type dismisses the compatibility dialog and restores the pause state the user chose.
 */
package app.listeners;

import android.view.View;
import com.dorvinia.textro.MainActivity;

public final class MainActivityRunnable implements Runnable {
    public final int type;
    public final MainActivity activity;

    public MainActivityRunnable(MainActivity mainActivity, int i) {
        this.type = i;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        switch (type) {
            default: {
                MainActivity mainActivity = activity;
                mainActivity.compatibilityDialog.dismiss();
                mainActivity.pauseButton.setVisibility(View.GONE);
                // The pause button is hidden first and shown again only when the user had paused,
                // so its visibility follows isPausedByUser.
                if (mainActivity.isPausedByUser) {
                    mainActivity.textureView.setPaused(true);
                    mainActivity.pauseButton.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            case 0: {
                MainActivity mainActivity = activity;
                mainActivity.textureView.setListener(new AdsDispatcher(this, 1));
                mainActivity.textureView.setOpaque(false);
                return;
            }
        }
    }
}
