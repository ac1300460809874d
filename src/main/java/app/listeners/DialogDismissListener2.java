package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.VideoView;

import com.dorvinia.textro.ShareActivity;
import com.fennotro.mediapicker.media_activity.MainPickerActivity;

/**
 * kind picks the behaviour: 0 resumes the share video, any other value closes the picker. context
 * must match that kind, or the cast throws ClassCastException.
 */
public final class DialogDismissListener2 implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Activity context;

    public DialogDismissListener2(Activity activity, int i) {
        super();
        this.kind = i;
        this.context = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                ShareActivity shareActivity = (ShareActivity) this.context;
                VideoView videoView = shareActivity.videoView;
                // Starts only when not already playing, so dismissing never restarts running
                // playback.
                if (videoView != null && !videoView.isPlaying()) {
                    shareActivity.videoView.start();
                }
                return;
            default:
                MainPickerActivity mainPickerActivity = (MainPickerActivity) this.context;
                // Clears dialogShown before finishing the picker.
                mainPickerActivity.dialogShown = false;
                mainPickerActivity.finish();
                return;
        }
    }
}
