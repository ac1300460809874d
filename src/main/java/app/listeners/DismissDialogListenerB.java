/*
 * Click listener that dismisses the dialog given at construction, whatever view was clicked.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogListenerB implements View.OnClickListener {
    public DismissDialogListenerB(Dialog dialog) {
        this.dialog = dialog;
    }

    public final Dialog dialog;

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
