/*
 * Mutes the share screen's video and turns the play button into the unmute control.
 */
package app.listeners;

import android.view.View;

import com.dorvinia.textro.ShareActivity;

public final class MuteClickListener implements View.OnClickListener {
    public final ShareActivity activity;

    public MuteClickListener(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    @Override
    public void onClick(View view) {
        ShareActivity shareActivity = this.activity;
        // A click refused by the activity's isClickAllowed changes nothing.
        if (!shareActivity.isClickAllowed()) {
            return;
        }
        shareActivity.mediaPlayer.setVolume(0.0f, 0.0f);
        shareActivity.playButton.setBackgroundResource(2131230966);
        // The next click runs the activity's dialogListener; isMuted lets VideoPreparedListener
        // restore this state on a new player.
        shareActivity.playButton.setOnClickListener(shareActivity.dialogListener);
        shareActivity.isMuted = true;
    }
}
