/*
 * Drives an audio trim screen: onCreate reads an AudioInfo and a position from the launching
 * intent, opens a MediaPlayer on its path and sets up a range seekbar spanning the clip's duration
 * in seconds. The play button toggles playback through play() and stopPlayback(), which share
 * isPlaying, the player, the handler and the current PlaybackRunnable. Two RangeSeekbarListener
 * instances receive this activity so they can react to range changes. Confirm returns the selected
 * start and end seconds plus the unchanged position as the activity result, and onDestroy releases
 * the player and clears pending callbacks.
 */
package com.fennotro.audioeditor.audioEditing;

import app.media.MediaUtils;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.dorvinia.textro.R;
import com.fennotro.audioeditor.AudioInfo;
import com.fennotro.audioeditor.rangeBar.widgets.BubbleThumbRangeSeekbar;

import java.util.concurrent.TimeUnit;

import app.listeners.MultiTypeCallback;

import trimmer.PlaybackRunnable;

import trimmer.RangeSeekbarListener;

public class AudioTrimmerActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int initialValue = 0;
    public BubbleThumbRangeSeekbar rangeSeekbar;
    public TextView startLabelView, endLabelView;
    public TextView cancelButton, confirmButton;
    public TextView playButton;
    public TextView titleView, durationView, endTimeView, playTimeView;
    public MediaPlayer mediaPlayer;
    public Handler handler;
    public AudioInfo audioInfo;
    public PlaybackRunnable playbackRunnable;
    public int startPosition;
    public int audioPosition;
    public View cursorView;
    public boolean isPlaying;

    public AudioTrimmerActivity() {
        isPlaying = false;
        audioPosition = 0;
    }

    /**
     * Hours are not wrapped while minutes and seconds are taken modulo 60, so 3725 gives
     * "01:02:05" and 90000 gives "25:00:00".
     */
    public static String formatTime(int seconds) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.SECONDS.toHours(seconds),
                TimeUnit.SECONDS.toMinutes(seconds) %
                        TimeUnit.HOURS.toMinutes(1),
                TimeUnit.SECONDS.toSeconds(seconds) %
                        TimeUnit.MINUTES.toSeconds(1));
    }

    /**
     * The button icon and isPlaying are always reset, but pausing, hiding the play time,
     * cancelling the runnable and moving the cursor back to the left thumb happen only when the
     * player is actually playing; synchronized together with play().
     */
    public final synchronized void stopPlayback() {
        playButton.setBackgroundResource(R.drawable.ic_audiotrim_play);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playTimeView.setVisibility( View.INVISIBLE);
            handler.removeCallbacks(playbackRunnable);
            positionCursor(cursorView, rangeSeekbar.getLeftThumbRect().left);
        }
        isPlaying = false;
    }

    /**
     * Centers the cursor on the left thumb, with the view width halved by integer division; for
     * example, left 100, thumb width 40 and view width 5 give 100 + 20 - 2 = 118.
     */
    public final void positionCursor(View view, float left) {
        float x = left + rangeSeekbar.getLeftThumbRect().width() / 2.0F -
                view.getWidth() / 2;
        view.setX(x);
    }

    @Override
    public final void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.animator_nothing,  R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            // Playback is stopped before finishing so the player is paused and the handler
            // runnable removed first.
            if (isPlaying) {
                stopPlayback();
            }
            finish();
            overridePendingTransition(R.anim.animator_nothing, R.anim.fade_out);
        } else if (v == playButton) {
            // The icon is chosen from the state before play() toggles it, and playback always
            // restarts from startPosition in seconds.
            if (!isPlaying) {
                playButton.setBackgroundResource(R.drawable.ic_audiotrim_pause);
            } else {
                playButton.setBackgroundResource(R.drawable.ic_audiotrim_play);
            }
            play(startPosition);
        } else if (v == confirmButton) {
            if (isPlaying) {
                stopPlayback();
            }
            // The seekbar values are seconds, and intValue truncates any fraction.
            int cropStartTime = rangeSeekbar.getSelectedMinValue().intValue(); //in sec
            int cropEndTime = rangeSeekbar.getSelectedMaxValue().intValue(); //in sec
            Intent returnIntent = new Intent();
            returnIntent.putExtra("cropStartTime", cropStartTime);
            returnIntent.putExtra("cropEndTime", cropEndTime);
            // The position from the launching intent is echoed back unchanged so the caller can
            // match the result to its item.
            returnIntent.putExtra("audioPos", audioPosition);
            setResult(RESULT_OK, returnIntent);
            finish();
            overridePendingTransition(R.anim.animator_nothing, R.anim.fade_out);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(AudioTrimmerActivity.this, R.color.crop_seekBar_container_card));
        int API = Build.VERSION.SDK_INT;
        // On API 35 and above the window draws behind the system bars with light bar icons; older
        // versions instead go fullscreen without a title, which requestWindowFeature needs before
        // setContentView.
        if(API>=35) {
            WindowCompat.setDecorFitsSystemWindows(window,false);
            window.setStatusBarColor(ContextCompat.getColor(AudioTrimmerActivity.this, R.color.crop_seekBar_container_card));
            WindowInsetsControllerCompat windowInsetsController = new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
            windowInsetsController.setAppearanceLightStatusBars(true);
            windowInsetsController.setAppearanceLightNavigationBars(true);
        }else {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_audiooo);
        if(API>=35) {
            View v = findViewById(R.id.root_trimmer);
            // The 24dp top and 16dp bottom padding scale with density, e.g. 48px and 32px at
            // density 2.0.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, this.getResources().getDisplayMetrics());
            int py = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources().getDisplayMetrics());
            v.setPadding(0,px,0,py);
            ViewCompat.setOnApplyWindowInsetsListener(v, new MultiTypeCallback(25));
            ViewCompat.requestApplyInsets(v);
        }

        titleView = (TextView) findViewById(R.id.titleView);
        cancelButton = (TextView) findViewById(R.id.btnCancel);
        confirmButton = (TextView) findViewById(R.id.btnConfirm);
        playButton = (TextView) findViewById(R.id.btnPlay);
        durationView = (TextView) findViewById(R.id.durationView);
        endTimeView = (TextView) findViewById(R.id.endTimeView);
        playTimeView = (TextView) findViewById(R.id.playTimeView);
        rangeSeekbar = (BubbleThumbRangeSeekbar) findViewById(R.id.rangeSeekbar);
        startLabelView = (TextView) findViewById(R.id.startLabelView);
        endLabelView = (TextView) findViewById(R.id.endLabelView);
        cursorView = (View) findViewById(R.id.cursorView);
        // The no-argument Handler binds to the looper of the creating thread, so the playback
        // runnable runs on the UI thread.
        handler = new Handler();

        // get file path and duration passed via intent
        Intent intent = getIntent();
        // audioInfo must be present because its path is used at once; MediaPlayer.create can
        // return null, which play() checks before use.
        audioInfo = intent.getParcelableExtra("audioInfo");
        audioPosition = intent.getIntExtra("audioPos", 0);
        mediaPlayer = MediaPlayer.create(AudioTrimmerActivity.this, Uri.parse(audioInfo.getPath()));
        startPosition = audioInfo.getStartTime();
        titleView.setText(audioInfo.getAudioName());
        String message = " (" + formatTime(audioInfo.getDuration()) + ")";
        durationView.setText(message);

        // configure the range seekbar with the duration and the selected range
        rangeSeekbar.maxValue = rangeSeekbar.defaultMaxValue = audioInfo.getDuration();
        rangeSeekbar.gap = 1;
        rangeSeekbar.steps = 1;
        rangeSeekbar.progressSelectedColor = Color.CYAN;
        rangeSeekbar.progressNotSelectedColor = Color.DKGRAY;
        rangeSeekbar.startValue = rangeSeekbar.defaultStartValue = audioInfo.getStartTime();
        rangeSeekbar.endValue = rangeSeekbar.defaultEndValue = audioInfo.getEndTime();
        rangeSeekbar.dataEndPos = audioInfo.getDuration();
        rangeSeekbar.stepSize = 1.0F;

        rangeSeekbar.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        rangeSeekbar.apply();

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

        // seek bar change listener
        rangeSeekbar.setOnRangeSeekbarChangeListener(new RangeSeekbarListener(this));
        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new RangeSeekbarListener(this));
    }

    // play audio at start time (seconds)
    private synchronized void play(int startTime) {
        Log.i("startPosition", startTime+"");
        // While playing, a press acts as pause; otherwise the player seeks to startTime in
        // milliseconds, e.g. 12 seconds becomes 12000.
        if (isPlaying) {
            stopPlayback();
        } else {
            // Play Media
            if (mediaPlayer != null) {
                try {
                    isPlaying = true;
                    playTimeView.setVisibility( View.VISIBLE);
                    playTimeView.setText(formatTime(startTime));
                    mediaPlayer.seekTo(startTime * 1000);
                    mediaPlayer.start();

                    // Any earlier runnable is removed before a new one is posted, so only one
                    // drives the updates; its first run comes 100 ms after start.
                    handler.removeCallbacks(playbackRunnable);
                    playbackRunnable = new PlaybackRunnable(AudioTrimmerActivity.this, startTime, 0);
                    handler.postDelayed(playbackRunnable, 100);

                } catch (Exception e) {
                    e.printStackTrace();
                    MediaUtils.recordError("Exception", e);
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Releases the player and clears every handler callback and message; any exception or
        // error is logged and recorded instead of being thrown from the teardown.
        super.onDestroy();
        try {
            audioInfo = null;
            mediaPlayer.release();
            mediaPlayer = null;
            handler.removeCallbacks(playbackRunnable);
            handler.removeCallbacksAndMessages(null);
            handler = null;
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
        } catch (Exception | Error e) {
            e.printStackTrace();
            MediaUtils.recordError("Exception | Error", e);
        }
    }
}
