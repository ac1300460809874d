/*
 * Closes the ratio selection screen on click by finishing its activity, which returns to the
 * screen beneath it.
 */
package app.listeners;

import android.view.View;

import com.dorvinia.textro.SelectRatioActivity;

public final class RatioCancelClickListener implements View.OnClickListener {
    public final SelectRatioActivity activity;

    public RatioCancelClickListener(SelectRatioActivity selectRatioActivity) {
        this.activity = selectRatioActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
