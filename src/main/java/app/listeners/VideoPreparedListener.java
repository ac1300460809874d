/*
 * Sets up the share screen's player each time its video is prepared, restoring the playback and
 * mute state the activity kept.
 */
package app.listeners;

import android.media.MediaPlayer;

import com.dorvinia.textro.ShareActivity;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final ShareActivity activity;

    public VideoPreparedListener(ShareActivity shareActivity) {
        super();
        this.activity = shareActivity;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        ShareActivity shareActivity = this.activity;
        // Keeps the prepared player so the mute and unmute listeners can change its volume.
        shareActivity.mediaPlayer = mediaPlayer;
        mediaPlayer.setLooping(true);
        // Resumes playback if the video was playing before; otherwise only the media controls are
        // shown.
        if (shareActivity.wasPlaying) {
            shareActivity.videoView.start();
        } else {
            shareActivity.mediaController.show();
        }
        // Reapplies the saved mute state with the same volume, button background and listener that
        // MuteClickListener and UnmuteClickListener set.
        if (shareActivity.isMuted) {
            shareActivity.mediaPlayer.setVolume(0.0f, 0.0f);
            shareActivity.playButton.setBackgroundResource(2131230966);
            shareActivity.playButton.setOnClickListener(shareActivity.dialogListener);
            return;
        }
        shareActivity.mediaPlayer.setVolume(1.0f, 1.0f);
        shareActivity.playButton.setBackgroundResource(2131230990);
        shareActivity.playButton.setOnClickListener(shareActivity.playbackListener);
    }
}
