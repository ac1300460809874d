package trimmer;

import android.graphics.RectF;

import com.fennotro.audioeditor.audioEditing.AudioTrimmerActivity;

/**
 * Progress tick of AudioTrimmerActivity's preview playback, posted every 100 ms while playing:
 * shows the play time, moves the cursor (and the time above it) along the selected range, and
 * stops playback once the player passes the range's end or stops by itself.
 */
public final class PlaybackRunnable implements Runnable {

    public final AudioTrimmerActivity activity;
    /** Second the playback was started from. */
    public final int startTime;
    /** Selector; 0, the progress tick, is the only one used. */
    public final int kind;

    public PlaybackRunnable(AudioTrimmerActivity activity, int startTime, int kind) {
        this.activity = activity;
        this.startTime = startTime;
        this.kind = kind;
    }

    @Override
    public void run() {
        AudioTrimmerActivity a = activity;
        // Nothing to do once the activity released the player or playback was stopped.
        if (a.mediaPlayer == null || a.handler == null || !a.isPlaying) {
            return;
        }
        float seconds = a.mediaPlayer.getCurrentPosition() / 1000f;
        int rangeStart = a.rangeSeekbar.getSelectedMinValue().intValue();
        int rangeEnd = a.rangeSeekbar.getSelectedMaxValue().intValue();
        if (!a.mediaPlayer.isPlaying() || seconds >= rangeEnd) {
            a.stopPlayback();
            return;
        }
        a.playTimeView.setText(AudioTrimmerActivity.formatTime((int) seconds));

        // The cursor moves linearly from the left thumb (range start) to the right thumb (end).
        float left = a.rangeSeekbar.getLeftThumbRect().left;
        RectF right = a.rangeSeekbar.getRightThumbRect();
        float x = left;
        if (rangeEnd > rangeStart) {
            float fraction = Math.max(0f, Math.min(1f, (seconds - rangeStart) / (rangeEnd - rangeStart)));
            x = left + (right.left - left) * fraction;
        }
        a.positionCursor(a.cursorView, x);
        a.playTimeView.setX(a.cursorView.getX() + a.cursorView.getWidth() / 2f - a.playTimeView.getWidth() / 2f);

        a.handler.postDelayed(this, 100);
    }
}
