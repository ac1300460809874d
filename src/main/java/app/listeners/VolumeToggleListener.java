/*
 * Toggles the MediaPlayer between full and zero volume on click, swapping the sound icon and
 * recording the state in isMuted.
 */
package app.listeners;

import android.media.MediaPlayer;
import android.view.View;

import com.dorvinia.textro.MainActivity;
import com.dorvinia.textro.R;

public final class VolumeToggleListener implements View.OnClickListener {

    public final MainActivity activity;

    public VolumeToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity self = activity;
        MediaPlayer player = self.mediaPlayer;
        // With no player nothing changes, so isMuted and the icon keep their current state.
        if (player != null) {
            // Toggle mute: restore full volume or silence the player, swapping the button icon.
            if (self.isMuted) {
                // Volume 1.0 is full level for both left and right channels; 0.0 below silences
                // both.
                player.setVolume(1.0f, 1.0f);
                self.soundButton.setBackgroundResource(R.drawable.sound_icon_on);
                self.isMuted = false;
            } else {
                player.setVolume(0.0f, 0.0f);
                self.soundButton.setBackgroundResource(R.drawable.sound_icon_off);
                self.isMuted = true;
            }
        }
    }
}
