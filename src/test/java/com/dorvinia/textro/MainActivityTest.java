/*
 * Drives MainActivity under Robolectric the way a user reaches it: each test seeds the default
 * shared preferences, opens SelectRatioActivity, presses its select button and builds the editor
 * from the intent that button started. The @Before hook makes the device report OpenGL ES 2.0 and
 * gives every media source a length, so the editor and its player can start. Helpers move the
 * paused main looper's clock forward (idle, tap), lay out lists so their view holders exist
 * (holderAt), and poll the preview's render thread until its scene is built or has failed
 * (showPreview). Tests then read the built scene back through NativeScene. Preferences written
 * before opening, such as templateId, are picked up when the editor starts.
 */
package com.dorvinia.textro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.RewardDialogType;
import app.listeners.TemplateRenderer;
import app.listeners.TextureAssets;
import app.picker.ColorOptionAdapter;
import app.picker.ColorOptionViewHolder;
import app.picker.TemplateAdapter;
import app.picker.TemplateViewHolder;
import com.dorvinia.textro.model.ColorOption;
import com.dorvinia.textro.model.TemplateItem;

import pl.droidsonroids.gif.GifDrawable;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Application context shared by the helpers for preferences and for the ActivityManager
     * shadow.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so every editor starts on a device that passes the GL check unless a
     * test overrides it.
     */
    @Before
    public void glEs2AndPlayableTracks() {
        ConfigurationInfo info = new ConfigurationInfo();
        // The high 16 bits hold the major version and the low 16 bits the minor version, so
        // 0x20000 reads as 2.0.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        // MediaInfo(3000, 0) means a 3000 ms track with no preparation delay, so any data source
        // given to a MediaPlayer prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** The editor as SelectRatioActivity's "select" button opens it, with the saved quote. */
    private MainActivity openFromSelectRatio() {
        return openFromSelectRatio("Hello wide world");
    }

    /**
     * commit() writes the quote synchronously, so SelectRatioActivity can already read it when it
     * is built. The intent that the select button starts is passed to MainActivity unchanged, and
     * two seconds of looper time then run the work the editor posted while starting.
     */
    private MainActivity openFromSelectRatio(String quote) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("quotes", quote).commit();
        SelectRatioActivity ratio = Robolectric.buildActivity(SelectRatioActivity.class).setup().get();
        ratio.findViewById(R.id.select_btn).performClick();
        Intent intent = shadowOf(ratio).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(2);
        return activity;
    }

    /**
     * idleFor moves the main looper's clock by this many seconds and runs every task that falls
     * due along the way.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The click gate takes one tap per 1.5 s. */
    private static void tap(View view) {
        // Waiting 2 s first puts the click past the 1.5 s gate even when two taps come back to
        // back; the idle() afterwards runs whatever the click posted.
        idle(2);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the preview, started by the view's own surface, has built its scene and drawn
     * frames of it; returns its renderer.
     */
    private static TemplateRenderer showPreview(MainActivity activity) throws InterruptedException {
        // The renderer works on its own thread, so this loop sleeps in real time: at most 200
        // rounds of 50 ms, or about 10 s. It stops once the renderer reports failure, or is ready
        // and has drawn more than two frames. Each round also idles the main looper so that posts
        // from the render thread are delivered.
        GLTextureView view = activity.textureView;
        for (int i = 0; i < 200 && !(view.renderer != null && (view.renderer.failed
                || (view.renderer.ready && NativeScene.frames(view.renderer.renderer.nativeHandle) > 2))); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (view.renderer.failed) {
            // A failed scene ends the render thread after it has posted its report.
            view.renderThread.join(5000);
        }
        // Delivers anything the render thread posted while this method slept or joined.
        shadowOf(Looper.getMainLooper()).idle();
        return view.renderer;
    }

    private static RecyclerView.ViewHolder holderAt(RecyclerView list, int position) {
        // A list that is not attached has no view holders until it is measured and laid out; this
        // forces a layout into an exact 2000 by 200 pixel box so that the early positions used by
        // these tests get bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void opensFromSelectRatioWithTheShippedTemplatesAndColours() {
        MainActivity activity = openFromSelectRatio();
        assertFalse(activity.isFinishing());
        assertEquals("Hello wide world", activity.overlayText);
        // The templates list is backed by TemplateAdapter, and its items are read straight from
        // the adapter.
        ArrayList<?> templates = ((TemplateAdapter) activity.solidColorList.getAdapter()).items;
        assertEquals(6, templates.size());
        assertEquals("template_thumb_1", ((TemplateItem) templates.get(0)).drawableName);
        assertEquals(5, ((TemplateItem) templates.get(1)).defaultColorId);
        TemplateViewHolder first = (TemplateViewHolder) holderAt(activity.solidColorList, 0);
        // The first template's thumbnail is the first child of its container and plays as a
        // GifDrawable.
        assertTrue(((ImageView) first.container.getChildAt(0)).getDrawable() instanceof GifDrawable);

        tap(activity.findViewById(R.id.solidTab));
        // The solid tab has to be opened before the gradients button; tap spaces the two clicks
        // past the click gate.
        tap(activity.findViewById(R.id.btnGradients));
        assertEquals(View.VISIBLE, activity.gradientPanel.getVisibility());
        ArrayList<ColorOption> colours = ((ColorOptionAdapter) activity.gradientColorList.getAdapter()).items;
        assertEquals(3, colours.size());
        assertEquals(5, colours.get(0).id);
        assertEquals("#3949AB", colours.get(0).gradientEnd);
    }

    @Test
    public void choosingTemplateColourAndFontIsSavedAndRebuildsThePreview() throws Exception {
        MainActivity activity = openFromSelectRatio();
        // Kept so the test can show that a new view replaces this one after the choices are made.
        GLTextureView first = activity.textureView;

        ((TemplateViewHolder) holderAt(activity.solidColorList, 1)).container.performClick();
        // The first gradient colour option (id 5, "#3949AB" end, as the previous test shows) is
        // chosen from the gradient panel, and position 3 of the animated list picks the font.
        tap(activity.findViewById(R.id.solidTab));
        tap(activity.findViewById(R.id.btnGradients));
        ((ColorOptionViewHolder) holderAt(activity.gradientColorList, 0)).primaryIcon.performClick();
        tap(activity.findViewById(R.id.gradientTab));
        holderAt(activity.animatedColorList, 3).itemView.performClick();

        String font = TextureAssets.fontFiles[3];
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The template at adapter position 1 is saved as templateId 2, which the renderer then
        // reports as its own templateId.
        assertEquals(2, prefs.getInt("templateId", -1));
        assertEquals(5, prefs.getInt("colorOptionId", -1));
        assertEquals(font, prefs.getString("fontName", null));
        // Any of these choices replaces the preview's GLTextureView, so the renderer read below
        // belongs to the new view.
        assertNotSame(first, activity.textureView);

        TemplateRenderer renderer = showPreview(activity);
        assertEquals(2, renderer.templateId);
        assertEquals(5, renderer.colorOptionId);
        assertEquals(font, renderer.fontName);
        assertTrue(renderer.renderer.valid);
        // Template 2's magic line runs a fixed 9 s.
        assertEquals(9.0f, renderer.renderer.elapsedTime, 0.001f);
        // The render loop keeps drawing the scene.
        long frames = NativeScene.frames(renderer.renderer.nativeHandle);
        assertTrue(frames > 2);
        // Real time, because frames are drawn on the render thread; the count has to rise, which
        // shows drawing goes on after the scene was built.
        Thread.sleep(300);
        assertTrue(NativeScene.frames(renderer.renderer.nativeHandle) > frames);

        // components returns a flat array of triples (kind, first colour, second colour), which is
        // why the loop steps by 3.
        int[] scene = NativeScene.components(renderer.renderer.nativeHandle);
        boolean gradient = false;
        boolean magicLine = false;
        for (int i = 0; i < scene.length; i += 3) {
            // A gradient component counts only if both of its colours match the chosen option,
            // from "#8E24AA" to "#3949AB".
            gradient |= scene[i] == NativeScene.GRADIENT_BACKGROUND
                    && scene[i + 1] == Color.parseColor("#8E24AA") && scene[i + 2] == Color.parseColor("#3949AB");
            magicLine |= scene[i] == NativeScene.MAGIC_LINE;
        }
        assertTrue(gradient);
        assertTrue(magicLine);
    }

    @Test
    public void theBlinkTemplateShowsEveryLetterOfALaterWordInChunks() throws Exception {
        // Written before opening, so the editor starts on template 3 without any clicks.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("templateId", 3).commit();
        TemplateRenderer renderer = showPreview(openFromSelectRatio("Go forward"));
        assertTrue(renderer.renderer.valid);
        int[] scene = NativeScene.components(renderer.renderer.nativeHandle);
        int blinkTexts = 0;
        for (int i = 0; i < scene.length; i += 3) {
            blinkTexts += scene[i] == NativeScene.BLINK_TEXT ? 1 : 0;
        }
        // "GO" whole; "FORWARD" in chunks of 7 / 3 = 2 letters: FO, RW, AR, D; then "FORWARD" whole.
        assertEquals(6, blinkTexts);
    }

    @Test
    public void changedTextComesBackFromIntroTextIntoThePreview() throws Exception {
        MainActivity activity = openFromSelectRatio();
        // The change-text control starts IntroTextActivity with forChangeText set, which makes
        // that screen edit the current quote.
        tap(activity.findViewById(R.id.textViewChangeText));
        Intent change = shadowOf(activity).getNextStartedActivity();
        assertTrue(change.getBooleanExtra("forChangeText", false));

        IntroTextActivity intro = Robolectric.buildActivity(IntroTextActivity.class, change).setup().get();
        assertEquals("Hello wide world", intro.quoteEditText.getText().toString());
        intro.quoteEditText.setText("Brand new words");
        tap(intro.saveButton);
        assertTrue(intro.isFinishing());

        // Feeds IntroTextActivity's result code and data back to the editor's result handler, as
        // the system would on return.
        shadowOf(activity).receiveResult(change, shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());
        assertEquals("Brand new words", activity.overlayText);
        // The new text reaches both the editor's overlayText and the rebuilt renderer.
        assertEquals("Brand new words", showPreview(activity).renderer.text);
    }

    @Test
    public void opacitySeekbarSetsThePreviewBackgroundOpacity() throws Exception {
        MainActivity activity = openFromSelectRatio();
        showPreview(activity);
        tap(activity.findViewById(R.id.solidTab));
        View seekbar = activity.textSeekbar;
        // The seekbar gets 1000 px of width by hand, so the touch at x = 300 is about 30 % of the
        // track; the check allows any opacity from 0.2 to 0.4.
        seekbar.layout(0, 0, 1000, 40);
        float x = 1000 * 0.3f;
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; a DOWN and
        // then an UP at the same x acts as a single tap on the track.
        seekbar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 20, 0));
        seekbar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 20, 0));
        assertTrue(activity.backgroundOpacity > 0.2f && activity.backgroundOpacity < 0.4f);
        assertEquals(activity.backgroundOpacity, activity.textureView.backgroundOpacity, 0f);
        // A rebuilt preview keeps it.
        ((TemplateViewHolder) holderAt(activity.solidColorList, 2)).container.performClick();
        assertEquals(activity.backgroundOpacity, activity.textureView.backgroundOpacity, 0f);
    }

    @Test
    public void aFailedPreviewShowsTheErrorPromptWhoseReportClosesTheEditor() throws Exception {
        // A saved template that the template database doesn't have: the scene can't be built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("templateId", 99).commit();
        MainActivity activity = openFromSelectRatio();
        // With template 99 showPreview stops on failed and waits for the render thread to end, so
        // the error prompt has already been shown.
        TemplateRenderer renderer = showPreview(activity);
        assertTrue(renderer.failed);
        Dialog prompt = ShadowDialog.getLatestDialog();
        TextView ok = prompt.findViewById(R.id.tvOk);
        ok.performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, report.getAction());
        assertEquals("mailto", report.getData().getScheme());
        // Cancelling the mail app's result is enough to finish the editor.
        shadowOf(activity).receiveResult(report, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void replayPlaysTheBundledTrackOverAndSoundMutesIt() throws Exception {
        MainActivity activity = openFromSelectRatio();
        // The editor picks its track by resource name from TextureAssets.musicTracks.
        assertTrue(Arrays.asList(TextureAssets.musicTracks).contains(activity.rawResourceName));
        showPreview(activity);
        // The pause button starts playback and hides itself while the track plays.
        tap(activity.pauseButton);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(View.GONE, activity.pauseButton.getVisibility());
        // One second after the template's 5.5 s the track stops and the replay button shows.
        idle(7);
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, activity.pauseButton.getVisibility());

        activity.soundButton.performClick();
        assertTrue(activity.isMuted);
        // Muting sets the player's volume to zero, so the shadow's left volume reads 0.
        assertEquals(0f, shadowOf(activity.mediaPlayer).getLeftVolume(), 0f);
    }

    @Test
    public void aWatermarkRewardFromPremiumHidesTheWatermark() {
        MainActivity activity = openFromSelectRatio();
        // Tapping the watermark opens PremiumActivity and asks it to offer the reward video.
        tap(activity.watermarkLayout);
        Intent premium = shadowOf(activity).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());
        assertTrue(premium.getBooleanExtra("showRewardVideoDialog", false));
        // Builds the result PremiumActivity would send after a watched ad for the watermark.
        Intent result = new Intent().putExtra("isGetRewarded", true)
                .putExtra("rewardVideoDialogType", RewardDialogType.WATERMARK);
        shadowOf(activity).receiveResult(premium, Activity.RESULT_OK, result);
        assertEquals(View.GONE, activity.watermarkLayout.getVisibility());
    }

    @Test
    public void theWatermarkEndsTwoDpInsideThePreviewsBottomRightCorner() throws InterruptedException {
        // A phone's screen, on which the preview fits its area.
        RuntimeEnvironment.setQualifiers("w411dp-h891dp-xxhdpi");
        MainActivity activity = openFromSelectRatio();
        // ThumbnailLoadTask renders the watermark on a background thread.
        for (int i = 0; i < 200 && activity.fadeInAnimator == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        idle(1);
        View preview = activity.previewContainer;
        View mark = activity.watermarkLayout;
        float inset = 2 * app.getResources().getDisplayMetrics().density;
        assertTrue(mark.getWidth() > 0 && mark.getX() >= 0 && mark.getY() >= 0);
        // Both edges are checked to within 1 px, for example preview width minus 6 px at xxhdpi.
        assertEquals(preview.getWidth() - inset, mark.getX() + mark.getWidth(), 1f);
        assertEquals(preview.getHeight() - inset, mark.getY() + mark.getHeight(), 1f);
    }

    @Test
    public void backAsksFirstAndStayKeepsTheEditorOpen() {
        MainActivity activity = openFromSelectRatio();
        // The first back press only shows the exit dialog; its negative button dismisses it and
        // the editor stays open.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.exit_app_title),
                ((TextView) dialog.findViewById(R.id.textViewConfirmTitle)).getText().toString());
        dialog.findViewById(R.id.tvNegative).performClick();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // A second back press shows a fresh dialog, and its positive button closes the editor.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutGlEs2TheEditorSaysNotCompatibleAndCloses() {
        // An empty ConfigurationInfo has reqGlEsVersion 0 and replaces what @Before set.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(new ConfigurationInfo());
        MainActivity activity = openFromSelectRatio();
        assertEquals(app.getString(R.string.dialog_compatibility_error_message), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
