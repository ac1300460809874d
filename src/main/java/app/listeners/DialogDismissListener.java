/*
 * When the bound view is clicked, closes the given dialog and then the premium activity through
 * closeActivity; both the activity and the dialog are fixed at construction.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.dorvinia.textro.PremiumActivity;

public final class DialogDismissListener implements View.OnClickListener {

    public final Dialog dialog;
    public final PremiumActivity activity;


    public DialogDismissListener(PremiumActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        int state = PremiumActivity.DEFAULT_INT;
        activity.closeActivity();
    }
}
