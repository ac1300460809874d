/*
 * Click listener that dismisses its stored dialog; the field is named alertDialog but holds any
 * Dialog.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogListenerD implements View.OnClickListener {
    public DismissDialogListenerD(Dialog dialog) {
        this.alertDialog = dialog;
    }

    public final Dialog alertDialog;

    @Override
    public void onClick(View view) {
        alertDialog.dismiss();
    }
}
