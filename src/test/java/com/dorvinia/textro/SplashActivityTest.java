/*
 * Starts the launcher activity the way the system does and checks that it shows the version, opens
 * IntroTextActivity after a delay and then finishes. The test takes the activity class from the
 * package manager's launch intent and does not name it, so it follows whatever activity the
 * manifest marks as the launcher.
 */
package com.dorvinia.textro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherShowsVersionThenOpensIntroTextAndFinishes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest's main/launcher entry for this package.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(cls, launch).setup().get();

        assertEquals("V2.1", ((TextView) splash.findViewById(R.id.versionTV)).getText().toString());

        // After 1.6 s of main-looper time, the delayed start to IntroTextActivity must already
        // have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(IntroTextActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
