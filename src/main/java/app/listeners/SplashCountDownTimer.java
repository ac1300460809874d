/*
 * Keeps the splash screen up for 1.5 seconds, then opens the intro text screen.
 */
package app.listeners;

import android.content.Intent;
import android.os.CountDownTimer;

import com.dorvinia.textro.IntroTextActivity;
import com.dorvinia.textro.SplashActivity;

public final class SplashCountDownTimer extends CountDownTimer {
    public final SplashActivity activity;

    public SplashCountDownTimer(SplashActivity splashActivity) {
        // Ticks every 500 ms, but onTick is empty; only the finish has an effect.
        super(1500L, 500L);
        this.activity = splashActivity;
    }

    @Override
    public final void onFinish() {
        SplashActivity splashActivity = this.activity;
        splashActivity.startActivity(new Intent(splashActivity, IntroTextActivity.class));
        // Finishing removes the splash from the back stack, so back from the intro does not return
        // here.
        splashActivity.finish();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }
}
