package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.VideoView;

import com.dorvinia.textro.ShareActivity;

/**
 * kind picks the behaviour: 0 resumes the share video (the media picker's role for other kinds is
 * not part of this build). context must match that kind, or the cast throws ClassCastException.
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
        }
    }
}
