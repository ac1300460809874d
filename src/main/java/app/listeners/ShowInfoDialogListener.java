/*
 * Replaces the current dialog with a delete confirmation for the gallery item at the stored
 * position. The confirm view runs DeleteMediaListener with the same position, and the cancel view
 * only dismisses.
 */
package app.listeners;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.dorvinia.textro.GalleryActivity;

public final class ShowInfoDialogListener implements View.OnClickListener {
    public final GalleryActivity activity;
    public final Dialog dialog;
    public final int position;

    public ShowInfoDialogListener(GalleryActivity galleryActivity, Dialog dialog, String str, int i) {
        this.activity = galleryActivity;
        this.dialog = dialog;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        // The first dialog is dismissed before the second is built, so only one is on screen.
        this.dialog.dismiss();
        GalleryActivity galleryActivity = this.activity;
        Dialog deleteDialog = new Dialog(galleryActivity);
        deleteDialog.setContentView(2131492933);
        deleteDialog.setCancelable(true);
        Resources resources = galleryActivity.getResources();
        ((TextView) deleteDialog.findViewById(2131296595)).setText(resources.getString(2131820667));
        ((TextView) deleteDialog.findViewById(2131296745)).setText(resources.getString(2131820668));
        ((TextView) deleteDialog.findViewById(2131297135)).setText(resources.getString(2131820667));
        ((TextView) deleteDialog.findViewById(2131296782)).setText(resources.getString(2131820618));
        // This view gets both a label and the delete handler; the handler is given the new dialog
        // so it can close it before deleting.
        deleteDialog.findViewById(2131297135).setOnClickListener(new DeleteMediaListener(galleryActivity, deleteDialog, this.position));
        deleteDialog.findViewById(2131296782).setOnClickListener(new CancelDialogListener(deleteDialog));
        // getWindow can return null, in which case styling is skipped; dimAmount 0.8 darkens the
        // screen behind the dialog strongly.
        if (deleteDialog.getWindow() != null) {
            deleteDialog.getWindow().setBackgroundDrawableResource(2131230899);
            deleteDialog.getWindow().getAttributes().dimAmount = 0.8F;
            deleteDialog.getWindow().getAttributes().windowAnimations = 2131886376;
        }
        deleteDialog.show();
    }
}
