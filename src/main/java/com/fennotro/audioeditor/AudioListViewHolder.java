/*
 * Binds one audio row: a range seekbar that picks a start and end time within the timeline, two
 * labels that show and follow those times, the clip name, and delete, edit and add icons. The
 * constructor finds the views and wires the seekbar and delete listeners once, setListeners
 * supplies the callback those listeners report to, and setIcon fills the row for a given
 * AudioInfo. As values change, they are formatted as hh:mm:ss and the labels move to the positions
 * the seekbar passes. Only the final value is passed on through
 * OnValuesUpdateListener.onValueUpdate.
 */
package com.fennotro.audioeditor;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.textro.R;

import com.fennotro.audioeditor.rangeBar.interfaces.OnRangeSeekbarChangeListener;
import com.fennotro.audioeditor.rangeBar.interfaces.OnRangeSeekbarFinalValueListener;
import com.fennotro.audioeditor.rangeBar.widgets.BubbleThumbRangeSeekbar;

import java.util.concurrent.TimeUnit;

public class AudioListViewHolder extends RecyclerView.ViewHolder {
    private BubbleThumbRangeSeekbar bubbleThumbRangeSeekbar;
    private TextView left,right,text_audio;
    public ImageView delete_icon, edit_icon,add_item;
    private OnValuesUpdateListener updateListener;
    Activity mContext;
    RelativeLayout custom_lay;

    public void setListeners(OnValuesUpdateListener onValuesUpdateListener) {
        this.updateListener=onValuesUpdateListener;

    }


    public AudioListViewHolder(View view,Activity mContext) {
        super(view);
        this.mContext=mContext;

       edit_icon = (ImageView) view.findViewById(R.id.edit_icon);
       delete_icon = (ImageView) view.findViewById(R.id.delete_icon);
       add_item = (ImageView) view.findViewById(R.id.add_item);
        bubbleThumbRangeSeekbar = (BubbleThumbRangeSeekbar) view.findViewById(R.id.rangeSeekbar5);
        custom_lay=(RelativeLayout)view.findViewById(R.id.custom_lay);
        left = (TextView) view.findViewById(R.id.text_left);
        right = (TextView) view.findViewById(R.id.text_right);
        text_audio = (TextView) view.findViewById(R.id.text_audio);

       delete_icon.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              // Reports the row's current adapter position to the listener supplied through
              // setListeners.
              updateListener.onDelete(getAdapterPosition());

           }
       });

        bubbleThumbRangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue, float x, float y) {
                Log.i("RangeValue", minValue + ".." + maxValue+" "+x);
                // Values are cut to whole seconds by intValue, so 12.7 becomes 12 before
                // formatting.
                int start = minValue.intValue();
                int end = maxValue.intValue();
                String startTime = getTimeString(start);
                String endTime = getTimeString(end);
                left.setText(startTime);
                right.setText(endTime);

                // Placing each label at the position the seekbar passes keeps each time shown
                // beside its thumb.
                left.setX(x);
                right.setX(y);

            }

            @Override
            public void updateLeftRightThumbPos(float x, float y) {
                // This callback carries no values, so only the labels' positions change, not their
                // text.
                left.setX(x);
                right.setX(y);
            }

        });

        bubbleThumbRangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                Log.i("RangeValuefinal", minValue + ".." + maxValue);
                int start = minValue.intValue();
                int end = maxValue.intValue();
                // Without a listener the final range is dropped, since the row keeps no copy of
                // it.
                if (updateListener!=null)
                    updateListener.onValueUpdate(start, end);
            }
        });

    }

    /**
     * Configures the seekbar on the holder passed in, which need not be this one. The maximum is
     * the timeline duration, the thumbs start at the clip's start and end times, and apply()
     * commits the settings.
     */
    public void setIcon(AudioListViewHolder audioListViewHolder, int duration, int timeDuration,AudioInfo audioInfo) {

        Log.i("audioInfoS", audioInfo.getStartTime()+"");
        Log.i("audioInfoE", audioInfo.getEndTime()+"");
        Log.i("audioInfoC", audioInfo.getCropStartTime()+"");
        Log.i("audioInfoD", audioInfo.getDuration()+"");

        Log.i("videoDurationholder", duration +"");
        Log.i("videotimelineDuration", timeDuration +"");
        audioListViewHolder.bubbleThumbRangeSeekbar.setMaxValue(timeDuration);
        audioListViewHolder.left.setText(getTimeString(audioInfo.getStartTime()));
        // The right label shows the timeline end, not the clip's end time, until the seekbar
        // reports a value.
        audioListViewHolder.right.setText(getTimeString(timeDuration));

        audioListViewHolder.text_audio.setText(audioInfo.getAudioName());
        // Crop length in the same units, for example a crop from 5 to 25 gives 20, which is passed
        // to the seekbar's setDuration.
        int newDuration=audioInfo.getCropEndTime()-audioInfo.getCropStartTime();

        // color mode 1: gradient
        audioListViewHolder.bubbleThumbRangeSeekbar.setBarColorMode(1);
        audioListViewHolder.bubbleThumbRangeSeekbar.setBarHighlightColorMode(1);
        audioListViewHolder.bubbleThumbRangeSeekbar.setBarHighlightGradientStart(Color.BLUE);
        audioListViewHolder.bubbleThumbRangeSeekbar.setBarHighlightGradientEnd(Color.GREEN);
        audioListViewHolder.bubbleThumbRangeSeekbar.setMinStartValue(audioInfo.getStartTime());
        audioListViewHolder.bubbleThumbRangeSeekbar.setMaxStartValue(audioInfo.getEndTime());
        audioListViewHolder.bubbleThumbRangeSeekbar.setDuration(newDuration);
        audioListViewHolder.bubbleThumbRangeSeekbar.setGap(10);
        audioListViewHolder.bubbleThumbRangeSeekbar.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        audioListViewHolder.bubbleThumbRangeSeekbar.apply();


    }

    public String getTimeString(int number) {
        // Splits whole seconds into hours, minutes and seconds: 3725 gives 1 hour, 62 % 60 = 2
        // minutes and 3725 % 60 = 5 seconds, so "01:02:05".
        return String.format("%02d:%02d:%02d", TimeUnit.SECONDS.toHours(number),
                TimeUnit.SECONDS.toMinutes(number) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.SECONDS.toSeconds(number) % TimeUnit.MINUTES.toSeconds(1));
    }


    /**
     * Callback from a row to its adapter: onValueUpdate receives the final start and end in whole
     * seconds, and onDelete receives the row's adapter position.
     */
    public interface OnValuesUpdateListener {

        void onValueUpdate(int start, int end);

        void onDelete(int adapterPosition);
    }
}
