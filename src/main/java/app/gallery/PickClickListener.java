package app.gallery;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import app.core.MediaPickerController;

/**
 * {@link View.OnClickListener} for the Google Photos button.
 *
 * <p>When {@code useExternalPicker} is {@code false} the host activity is
 * finished with {@link Activity#RESULT_OK} and a result without a URI list.
 * Otherwise Google Photos is opened to pick images or videos.
 */
public final class PickClickListener implements View.OnClickListener {

    /** The owning {@link PickerLayout}. */
    public final PickerLayout layout;

    /**
     * @param layout the {@link PickerLayout} this listener is attached to
     */
    public PickClickListener(PickerLayout layout) {
        this.layout = layout;
    }

    /**
     * Handles the Google Photos button tap; taps within one second of the
     * previous one are ignored.
     *
     * @param v the view that was clicked
     */
    @Override
    public void onClick(View v) {
        if (layout.hostRef.get() == null) return;

        PickerController pc = layout.hostRef.get();
        // Taps less than 1000 ms after the last accepted one are dropped. With the last tap at
        // 5000, a tap at 5800 is ignored and one at 6000 is accepted. Ignored taps do not move
        // lastClickTime.
        if (SystemClock.elapsedRealtime() - pc.lastClickTime < 1000L) return; // debounce
        pc.lastClickTime = SystemClock.elapsedRealtime();

        if (!pc.useExternalPicker) {
            // -----------------------------------------------------------------
            // Path A: finish the host activity without a URI list
            // -----------------------------------------------------------------
            if (pc.listenerRef == null || pc.listenerRef.get() == null) return;

            MediaPickerController controller = pc.listenerRef.get();
            // The host context must be an Activity, since it is cast below to set the result.
            if (controller.contextRef.get() == null) return;

            Bundle extras = new Bundle();
            // A null list with IsPremium false is the result handed back when the external picker
            // is off.
            extras.putParcelableArrayList("imageUriList", null);
            extras.putBoolean("IsPremium", false);

            Activity activity = (Activity) controller.contextRef.get();
            Intent intent = new Intent();
            intent.putExtras(extras);

            if (activity != null) {
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }

        } else {
            // -----------------------------------------------------------------
            // Path B: launch Google Photos external picker intent
            // -----------------------------------------------------------------
            if (pc.contextRef.get() == null) return;

            PackageManager pm = pc.contextRef.get().getPackageManager();
            try {
                pm.getPackageInfo("com.google.android.apps.photos", 0);
            } catch (PackageManager.NameNotFoundException e) {
                // Ignored; the intent is started either way.
            }

            // The pick result comes back to the activity's onActivityResult under pc.requestCode.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setPackage("com.google.android.apps.photos");

            // A mediaType of 1 requests images; any other value requests videos.
            if (pc.mediaType == 1) {
                intent.setType("image/*");
            } else {
                intent.setType("video/*");
            }

            // A selectMode of 1 allows a single pick; any other value allows multiple.
            if (pc.selectMode == 1) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            } else {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }

            ((Activity) pc.contextRef.get()).startActivityForResult(intent, pc.requestCode);
        }
    }
}
