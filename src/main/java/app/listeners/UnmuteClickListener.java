/*
 * Unmutes the share screen's video and turns the play button back into the mute control.
 */
package app.listeners;

import android.view.View;

import com.dorvinia.textro.ShareActivity;

public final class UnmuteClickListener implements View.OnClickListener {
    public final ShareActivity activity;

    public UnmuteClickListener(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    @Override
    public void onClick(View view) {
        ShareActivity shareActivity = this.activity;
        // A click refused by the activity's isClickAllowed changes nothing.
        if (!shareActivity.isClickAllowed()) {
            return;
        }
        shareActivity.mediaPlayer.setVolume(1.0f, 1.0f);
        shareActivity.playButton.setBackgroundResource(2131230990);
        // The next click runs the activity's playbackListener; isMuted = false lets
        // VideoPreparedListener keep sound on a new player.
        shareActivity.playButton.setOnClickListener(shareActivity.playbackListener);
        shareActivity.isMuted = false;
    }
}
