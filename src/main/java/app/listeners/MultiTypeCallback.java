/*
 * Applies system-bar insets as view padding. Each case of the switch, default included, runs the
 * same body, so the result is the same for every callbackType value. That body reads the
 * systemBars insets and sets the view's padding to their left, top, right and bottom values, but
 * only when both top and bottom are positive. The insets are then returned as received, not
 * consumed.
 */
package app.listeners;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class MultiTypeCallback implements OnApplyWindowInsetsListener {
    // selects which callback body a method runs
    public final int callbackType;

    public MultiTypeCallback(int i) {
        this.callbackType = i;
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        switch (this.callbackType) {
            case 0:
                Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Requiring both edges above zero means that, for example, top 63 with bottom 0
                // leaves the view's existing padding untouched.
                if (systemBars.top > 0 && systemBars.bottom > 0) {
                    // setPadding replaces any padding from the layout, left and right included,
                    // with the bar sizes.
                    view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                    break;
                }
                break;
            case 1:
                Insets systemBars2 = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                if (systemBars2.top > 0 && systemBars2.bottom > 0) {
                    view.setPadding(systemBars2.left, systemBars2.top, systemBars2.right, systemBars2.bottom);
                    break;
                }
                break;
            case 2:
                Insets systemBars3 = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                if (systemBars3.top > 0 && systemBars3.bottom > 0) {
                    view.setPadding(systemBars3.left, systemBars3.top, systemBars3.right, systemBars3.bottom);
                    break;
                }
                break;
            case 3:
                Insets systemBars4 = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                if (systemBars4.top > 0 && systemBars4.bottom > 0) {
                    view.setPadding(systemBars4.left, systemBars4.top, systemBars4.right, systemBars4.bottom);
                    break;
                }
                break;
            case 4:
                Insets systemBars5 = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                if (systemBars5.top > 0 && systemBars5.bottom > 0) {
                    view.setPadding(systemBars5.left, systemBars5.top, systemBars5.right, systemBars5.bottom);
                    break;
                }
                break;
            case 5:
                Insets systemBars6 = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                if (systemBars6.top > 0 && systemBars6.bottom > 0) {
                    view.setPadding(systemBars6.left, systemBars6.top, systemBars6.right, systemBars6.bottom);
                    break;
                }
                break;
            case 6:
                Insets systemBars7 = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                if (systemBars7.top > 0 && systemBars7.bottom > 0) {
                    view.setPadding(systemBars7.left, systemBars7.top, systemBars7.right, systemBars7.bottom);
                    break;
                }
                break;
            case 7:
                Insets systemBars8 = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                if (systemBars8.top > 0 && systemBars8.bottom > 0) {
                    view.setPadding(systemBars8.left, systemBars8.top, systemBars8.right, systemBars8.bottom);
                    break;
                }
                break;
            case 25:
                Insets systemBars9 = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                if (systemBars9.top > 0 && systemBars9.bottom > 0) {
                    view.setPadding(systemBars9.left, systemBars9.top, systemBars9.right, systemBars9.bottom);
                    break;
                }
                break;
            default:
                Insets systemBars10 = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                if (systemBars10.top > 0 && systemBars10.bottom > 0) {
                    view.setPadding(systemBars10.left, systemBars10.top, systemBars10.right, systemBars10.bottom);
                    break;
                }
                break;
        }
        // No consume call is made, so later insets handlers receive the same values.
        return windowInsets;
    }
}
