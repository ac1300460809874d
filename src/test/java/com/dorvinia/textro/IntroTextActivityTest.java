/*
 * Robolectric tests for IntroTextActivity. Each test builds the activity through open, then drives
 * its fields and buttons directly. The tests check the 80-character cap and its counter, the
 * dialog for empty text, the path from saving a quote through the ratio dialog to
 * SelectRatioActivity, the result returned in change-text mode, and the exit dialog on back.
 */
package com.dorvinia.textro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IntroTextActivityTest {

    /**
     * A null intent builds the activity with a default launch intent. setup takes it through
     * create, start and resume, so its views exist before a test touches them.
     */
    private static IntroTextActivity open(Intent intent) {
        IntroTextActivity activity = Robolectric.buildActivity(IntroTextActivity.class, intent).setup().get();
        // The click gate ignores taps within 1.5 s of the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    /**
     * Builds a string of n copies of c, so 95 gives the over-long input below. Any n of zero or
     * less gives an empty string.
     */
    private static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(c);
        return sb.toString();
    }

    @Test
    public void typingPastEightyCharactersStopsAtEighty() {
        IntroTextActivity activity = open(null);
        // All 95 characters arrive in one setText, so the cap must hold for a single large change,
        // not only key by key. The counter then shows the kept length over the limit.
        activity.quoteEditText.setText(repeat('a', 95));
        assertEquals(80, activity.quoteEditText.getText().length());
        assertEquals("80/80", activity.charCounter.getText().toString());
    }

    @Test
    public void savingEmptyTextShowsTheInformationDialog() {
        IntroTextActivity activity = open(null);
        // Three spaces must count as empty. The dialog's moveTitle view carries the empty-text
        // error title.
        activity.quoteEditText.setText("   ");
        activity.saveButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.empty_error_title),
                ((TextView) dialog.findViewById(R.id.moveTitle)).getText().toString());
    }

    @Test
    public void savedQuoteGoesToTheRatioScreen() {
        IntroTextActivity activity = open(null);
        activity.quoteEditText.setText("Less is more");
        // Saving with text first opens the ratio dialog. The square choice then stores the quote
        // under the quotes key in the default shared preferences and starts SelectRatioActivity
        // with the same text extra.
        activity.saveButton.performClick();
        Dialog ratioDialog = ShadowDialog.getLatestDialog();
        ratioDialog.findViewById(R.id.ratio_square).performClick();
        assertEquals("Less is more", PreferenceManager.getDefaultSharedPreferences(activity).getString("quotes", null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectRatioActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Less is more", next.getStringExtra("text"));
    }

    @Test
    public void changeTextModeReturnsTheEditedText() {
        // With forChangeText set, the text extra fills the field. Save then finishes the activity
        // with RESULT_OK and the edited text under the same text key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntroTextActivity.class)
                .putExtra("forChangeText", true).putExtra("text", "Old");
        IntroTextActivity activity = open(intent);
        assertEquals("Old", activity.quoteEditText.getText().toString());
        activity.quoteEditText.setText("New words");
        activity.saveButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("New words", shadowOf(activity).getResultIntent().getStringExtra("text"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOpensTheExitDialogAndCancelDismissesIt() {
        IntroTextActivity activity = open(null);
        // Back does not finish the activity; it shows the exit dialog, whose text_title view holds
        // the exit title.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(activity.getString(R.string.dialog_exit_title),
                ((TextView) exit.findViewById(R.id.text_title)).getText().toString());
        // Yes ends the process with System.exit, which a test cannot take; Cancel only dismisses.
        exit.findViewById(R.id.cancelButton).performClick();
        assertTrue(!exit.isShowing() && !activity.isFinishing());
    }
}
