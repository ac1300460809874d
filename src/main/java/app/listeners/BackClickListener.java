/*
 * Passes a click to the activity's onBackPressed, but only when isClickAllowed() returns true;
 * otherwise the click is ignored.
 */
package app.listeners;

import android.view.View;

import com.dorvinia.textro.MainActivity;

public final class BackClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public BackClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int x = MainActivity.initialValue;
        MainActivity self = activity;
        if (!self.isClickAllowed()) {
            return;
        }
        self.onBackPressed();
    }
}
