/*
 * Runs one of several unrelated UI or background actions, chosen by the integer kind given at
 * construction. target is cast to whatever type that kind expects, so a mismatched target throws
 * ClassCastException. The kinds cover: pausing at the end of texture playback, squaring an intro
 * layout, showing an interstitial or sharing after a media scan, and toggling the loader fade.
 * They also cover fitting a ratio preview, forwarding ad dismissals, a ten-second rewarded-ad
 * timeout, and running a runnable at background priority. Any other kind performs one step of
 * RecyclerView auto-scroll and schedules the next.
 */
package app.listeners;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Process;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.textro.GLTextureView;
import com.dorvinia.textro.IntroTextActivity;
import com.dorvinia.textro.MainActivity;
import com.dorvinia.textro.MainApplication;
import com.dorvinia.textro.SelectRatioActivity;

import java.lang.ref.Reference;

import app.ads.RewardedAdLoader;
import app.ads.InterstitialAdManager;
import app.config.TaskDispatcher;
import app.files.BitmapUtils;
import app.swipe.SwipeTouchListener;
import listeners.TextureAnimListener;

public final class DispatchRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                GLTextureView view = (GLTextureView) target;
                TextureAnimListener playbackCallback = view.animListener;
                if (playbackCallback != null) {
                    // The texture view's anim listener is cast to MainActivity. The player is
                    // paused only while it is playing, but the pause button is shown whenever a
                    // player exists, and the view is marked paused whenever a listener exists.
                    MainActivity activity = (MainActivity) playbackCallback;
                    MediaPlayer player = activity.mediaPlayer;
                    if (player != null) {
                        if (player.isPlaying()) {
                            activity.mediaPlayer.pause();
                        }
                        activity.pauseButton.setVisibility(View.VISIBLE);
                    }
                    view.paused = true;
                }
                // The restart check does not depend on the listener, so a repeating animation
                // restarts even when no listener is set.
                if (view.animationRepeatEnabled) {
                    view.restartAnimation();
                }
                break;
            }
            case 1: {
                IntroTextActivity activity = (IntroTextActivity) target;
                // Width and height both take screenWidth, which makes the root layout a square.
                activity.rootLayout.getLayoutParams().width = (int) activity.screenWidth;
                activity.rootLayout.getLayoutParams().height = (int) activity.screenWidth;
                break;
            }
            case 2: {
                MediaScanCompletedListener listener = (MediaScanCompletedListener) target;
                MainActivity activity = listener.activity;
                MainApplication app = activity.app;
                // If the application object exists, the frequency stored under
                // ads_mainactivity_interstitial (default 0) is passed to showInterstitialAd;
                // without an application object the video is shared at once.
                if (app != null) {
                    TaskDispatcher prefs = app.taskDispatcher;
                    int frequency = ((SharedPreferences) prefs.primary).getInt("ads_mainactivity_interstitial", 0);
                    MainActivity current = listener.activity;
                    current.app.adManager.showInterstitialAd(current, frequency, current);
                } else {
                    activity.shareVideo();
                }
                break;
            }

            case 3: {
                ((LoaderAnimatorListener) target).loader.activity.toggleFadeAnimation();
                break;
            }

            case 4: {
                SelectRatioActivity activity = (SelectRatioActivity) target;
                // Reads the root layout's current size, which is 0 before the first layout pass,
                // so this kind is meant to run once layout is done.
                activity.maxWidth = activity.rootLayout.getWidth();
                activity.maxHeight = activity.rootLayout.getHeight();
                int[] iArr = BitmapUtils.calculateSize(activity.ratioWidth, activity.ratioHeight, activity.maxWidth, activity.maxHeight);
                activity.previewImage.getLayoutParams().width = iArr[0];
                activity.previewImage.getLayoutParams().height = iArr[1];
                // requestLayout applies the new preview size and postInvalidate queues a redraw.
                activity.previewImage.requestLayout();
                activity.previewImage.postInvalidate();
                break;
            }

            case 7: {
                // target is the kind-13 TaskRunnable that posted this; its first slot holds the
                // InterstitialAdManager.
                TaskRunnable taskRunnable = (TaskRunnable) target;
                ((InterstitialAdManager) taskRunnable.first).onAdDismissed();
                break;
            }

            case 8: {
                DispatchRunnable dispatchRunnable = (DispatchRunnable) target;
                ((RewardedAdLoader) dispatchRunnable.target).onAdDismissed();
                break;
            }

            case 9: {
                RewardedAdLoader rewardedLoader = (RewardedAdLoader) target;
                try {
                    // Blocks the running thread for ten seconds, so this kind must not run on the
                    // UI thread. timeoutElapsed is then set, and kind 8 is posted only if the
                    // loader is still waiting; an interrupt skips both.
                    Thread.sleep(10000);
                    rewardedLoader.timeoutElapsed = true;
                    if (rewardedLoader.waitingForTimeout) {
                        Reference activityRef = rewardedLoader.activityRef;
                        // Dismisses only into a live activity. Kind 8 wraps this runnable so the
                        // dismissal reaches the same RewardedAdLoader.
                        if (activityRef != null && activityRef.get() != null
                                && !((Activity) rewardedLoader.activityRef.get()).isFinishing()
                                && !((Activity) rewardedLoader.activityRef.get()).isDestroyed()) {
                            ((Activity) rewardedLoader.activityRef.get()).runOnUiThread(new DispatchRunnable(this, 8));
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            }

            case 10: {
                // Lowers the priority of the thread running this, then runs target on that same
                // thread; the lowered priority stays after target returns.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                ((Runnable) target).run();
                break;
            }

            default: {
                SwipeTouchListener t = (SwipeTouchListener) target;
                // Acts only while the scroller still reports motion; posting scrollRunnable for
                // the next animation frame continues the scroll until computeScrollOffset returns
                // false.
                if (t.scroller != null && t.scroller.computeScrollOffset()) {
                    // Cap the auto-scroll step
                    int step;
                    if (t.scrollSpeed > 0) {
                        // step is scrollSpeed clamped to the range [-26, 26]: a speed of 40
                        // scrolls 26 px, -10 scrolls -10 px, and 0 takes the else branch and
                        // scrolls 0.
                        step = Math.min(t.scrollSpeed, 26);
                    } else {
                        step = Math.max(t.scrollSpeed, -26);
                    }
                    if (t.orientation == RecyclerView.HORIZONTAL) {
                        t.recyclerView.scrollBy(step, 0);
                    } else {
                        t.recyclerView.scrollBy(0, step);
                    }
                    // Update the selection under the last touch point
                    if (t.touchX != Float.MIN_VALUE && t.touchY != Float.MIN_VALUE) {
                        t.updateSelection(t.recyclerView, t.touchX, t.touchY);
                    }
                    ViewCompat.postOnAnimation(t.recyclerView, t.scrollRunnable);
                }
                break;
            }
        }
    }

}
