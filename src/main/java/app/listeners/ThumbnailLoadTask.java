/*
 * Builds a text bitmap off the UI thread from a touch position, then shows it as the watermark on
 * the UI thread. The image and a "placed" message are set, the watermark layout is sized to the
 * bitmap, and the layout is placed so its bottom-right corner sits 2 dp up and left of the touch
 * point. The fade-out and fade-in animators are then loaded, LoaderAnimatorListener is attached to
 * fade-in, and the first fade toggle is started.
 */
package app.listeners;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.RelativeLayout;

import com.dorvinia.textro.MainActivity;
import com.dorvinia.textro.R;

import app.media.MediaUtils;
import app.util.DensityUtil;

public final class ThumbnailLoadTask extends AsyncTask<Integer, Integer, Integer> {

  public final MainActivity activity;
  public int touchX = 0;
  public int touchY = 0;
  public Bitmap bitmap = null;

  public ThumbnailLoadTask(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPreExecute() {
    super.onPreExecute();
  }

  @Override
  public Integer doInBackground(Integer... params) {
    // params must hold at least two values, x then y; only x is passed to createTextBitmap.
    touchX = params[0];
    touchY = params[1];
    bitmap = MediaUtils.createTextBitmap(activity, touchX, 1f);
    return -1;
  }

  @Override
  public void onPostExecute(Integer result) {
    super.onPostExecute(result);

    activity.watermarkIcon.setImageBitmap(bitmap);
    activity.watermarkText.setText(activity.getResources().getString(R.string.watermark_placed));
    final RelativeLayout.LayoutParams layoutparams =
      new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());

    activity.watermarkLayout.setLayoutParams(layoutparams);
    // The bitmap's right edge ends at the touch point minus the 2 dp offset; for example, touchX
    // 500 and a 100-px-wide bitmap put the left edge at 400 minus that offset in pixels.
    activity.watermarkLayout.setX((touchX - bitmap.getWidth()) - DensityUtil.dpToPx(activity, 2.0F));
    activity.watermarkLayout.setY((touchY - bitmap.getHeight()) - DensityUtil.dpToPx(activity, 2.0F));

    activity.fadeOutAnimator = (AnimatorSet) AnimatorInflater.
      loadAnimator(activity, R.animator.close_animation);

    activity.fadeInAnimator = (AnimatorSet) AnimatorInflater.
      loadAnimator(activity, R.animator.open_animation);

    // The listener is attached before toggleFadeAnimation is called, so it is already in place if
    // that call starts the fade-in.
    activity.fadeInAnimator.addListener(new LoaderAnimatorListener(this));
    activity.toggleFadeAnimation();
  }
}
