/*
 * Reports a back-key press-down as handled, so the view it is set on swallows it. Other keys and
 * the key-up event pass through.
 */
package app.ads;

import android.view.KeyEvent;
import android.view.View;

// BackKeyListener: consumes back-key presses
public final class BackKeyListener implements View.OnKeyListener {
    public final int mode;

    public BackKeyListener(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Both branches run the same test, so the value of mode does not change the result.
        switch (mode) {
            case 0:
                return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK;
            case 1:
            default:
                return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK;
        }
    }
}
