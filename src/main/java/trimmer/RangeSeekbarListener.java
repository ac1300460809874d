package trimmer;

import com.fennotro.audioeditor.audioEditing.AudioTrimmerActivity;
import com.fennotro.audioeditor.rangeBar.interfaces.OnRangeSeekbarChangeListener;
import com.fennotro.audioeditor.rangeBar.interfaces.OnRangeSeekbarFinalValueListener;

/**
 * Range seekbar listener of AudioTrimmerActivity: the start and end labels show the selected
 * times and follow their thumbs, the cursor rests on the left thumb while nothing plays, and a
 * finished drag makes the new start the play position (stopping a running preview).
 */
public final class RangeSeekbarListener implements OnRangeSeekbarChangeListener, OnRangeSeekbarFinalValueListener {

    public final AudioTrimmerActivity activity;

    public RangeSeekbarListener(AudioTrimmerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void valueChanged(Number minValue, Number maxValue, float x, float y) {
        showRange(minValue.intValue(), maxValue.intValue());
        placeViews(x, y);
    }

    @Override
    public void updateLeftRightThumbPos(float x, float y) {
        AudioTrimmerActivity a = activity;
        // Thumbs placed without a drag (after layout or apply()): the times come from the bar.
        showRange(a.rangeSeekbar.getSelectedMinValue().intValue(), a.rangeSeekbar.getSelectedMaxValue().intValue());
        placeViews(x, y);
    }

    @Override
    public void finalValue(Number minValue, Number maxValue) {
        AudioTrimmerActivity a = activity;
        showRange(minValue.intValue(), maxValue.intValue());
        a.startPosition = minValue.intValue();
        if (a.isPlaying) {
            a.stopPlayback();
        }
    }

    /** x and y are the left edges of the min and max thumbs. */
    private void placeViews(float x, float y) {
        AudioTrimmerActivity a = activity;
        a.startLabelView.setX(x);
        a.endLabelView.setX(y);
        if (!a.isPlaying) {
            a.positionCursor(a.cursorView, x);
        }
    }

    private void showRange(int start, int end) {
        AudioTrimmerActivity a = activity;
        a.startLabelView.setText(AudioTrimmerActivity.formatTime(start));
        a.endLabelView.setText(AudioTrimmerActivity.formatTime(end));
        a.endTimeView.setText(AudioTrimmerActivity.formatTime(end));
    }
}
