/*
 * ThumbnailLoadTask registers this listener on the fade-in animator. One second after each
 * animation end, it posts DispatchRunnable kind 3, which toggles the activity's fade animation
 * again. Its other callbacks do nothing.
 */
package app.listeners;

import android.animation.Animator;
import android.os.Handler;

public final class LoaderAnimatorListener implements Animator.AnimatorListener {

    public final ThumbnailLoadTask loader;

    public LoaderAnimatorListener(ThumbnailLoadTask loader) {
        this.loader = loader;
    }

    @Override
    public void onAnimationStart(Animator animation) {}

    @Override
    public void onAnimationEnd(Animator animation) {
        // The Handler binds to the looper of the thread calling onAnimationEnd, so the delayed
        // toggle runs on that same thread.
        final Handler handler = new Handler();
        handler.postDelayed(new DispatchRunnable(this, 3), 1000);
    }

    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animation) {}
}
