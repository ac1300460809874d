package app.listeners;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler that only dismisses the given dialog.
 */
public final class DismissDialogListenerC implements View.OnClickListener {
    public DismissDialogListenerC(Dialog dialog) {
        d = dialog;
    }

    public final Dialog d;

    @Override
    public final void onClick(View view) {
        d.dismiss();
    }
}
