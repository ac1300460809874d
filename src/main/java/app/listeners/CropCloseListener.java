/*
 * Closes the crop screen on any click by finishing the CropActivity it was built with.
 */
package app.listeners;

import android.view.View;

import com.dorvinia.textro.CropActivity;

public final class CropCloseListener implements View.OnClickListener {

    public final CropActivity activity;

    public CropCloseListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
