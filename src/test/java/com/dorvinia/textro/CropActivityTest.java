package com.dorvinia.textro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import app.listeners.TemplateRenderer;
import app.media.MediaUtils;
import app.video.VideoInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Background photo and crop. */
@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    /**
     * Width over height of a 16:9 frame, about 1.778; ratios are compared with it within 0.02.
     */
    private static final float WIDE = 16f / 9f;
    private Context app;

    @Before
    public void openGlEs2() {
        app = RuntimeEnvironment.getApplication();
        ConfigurationInfo info = new ConfigurationInfo();
        // 0x20000 reports OpenGL ES 2.0 support and is set before every test, ahead of building
        // any editor.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    private static void idle() {
        // Advances two seconds of fake main-looper time; used after opening the crop screen and
        // after the editor's preview starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Writes a solid-colour PNG of the given size into the cache directory; Gallery below reads
     * from the same directory by file name.
     */
    private File photo(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Waits until the editor's preview, started by its view's surface, has built its scene. */
    private static TemplateRenderer startPreview(MainActivity editor) throws Exception {
        GLTextureView view = editor.textureView;
        // The wait uses the real clock, not fake looper time. It sleeps 20 ms, then drains the
        // main looper so posted work can run, and stops after 10 seconds, where the assert below
        // then fails.
        long end = System.currentTimeMillis() + 10000;
        while ((view.renderer == null || !view.renderer.ready) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(view.renderer.ready);
        return view.renderer;
    }

    /** The editor for a 16:9 video of one's own text, its preview running. */
    private MainActivity wideEditor() throws Exception {
        // 1280 by 720 makes the designer size later passed to the crop screen 16:9.
        VideoInfo video = new VideoInfo();
        video.width = 1280;
        video.height = 720;
        Bundle bundle = new Bundle();
        bundle.putParcelable("videoInfo", video);
        Intent intent = new Intent(app, MainActivity.class).putExtra("bundle", bundle).putExtra("text", "Hi");
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        startPreview(editor);
        idle();
        return editor;
    }

    /** Background button with no photo yet: image permission, then the "image/*" picker answers. */
    private static void pickPhotoFirstTime(MainActivity editor, Uri picked) {
        // With no photo set, the background button asks for READ_MEDIA_IMAGES first; the grant and
        // the callback then lead the editor to start the picker.
        editor.templateButtonLayout.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Anything else still queued is dropped, so the next read sees only what the editor starts
        // after the picker's answer.
        shadowOf(editor).clearNextStartedActivities();
        // The picked URI comes back as the result's data, the way a GET_CONTENT picker delivers
        // it.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    private static ShadowActivity.IntentForResult cropStart(MainActivity editor) {
        ShadowActivity.IntentForResult start = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), start.intent.getComponent().getClassName());
        // The crop screen is started for a result under request code 9584; later, the crop's
        // answer is fed back through this same started intent.
        assertEquals(9584, start.requestCode);
        return start;
    }

    private static CropActivity openCrop(Intent intent) {
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        idle();
        return crop;
    }

    /**
     * Opens the crop screen straight from a file, without the editor, using a 320 by 180 designer
     * size, which is 16:9.
     */
    private CropActivity openCrop(File photo) {
        return openCrop(new Intent(app, CropActivity.class).setData(Uri.fromFile(photo))
                .putExtra("designerWidth", 320).putExtra("designerHeight", 180));
    }

    private static float ratio(RectF r) {
        return r.width() / r.height();
    }

    /** A picked photo cropped and confirmed; the result is back in the editor. */
    private MainActivity editorWithPhoto(File photo) throws Exception {
        MainActivity editor = wideEditor();
        pickPhotoFirstTime(editor, Uri.fromFile(photo));
        ShadowActivity.IntentForResult start = cropStart(editor);
        CropActivity crop = openCrop(start.intent);
        crop.findViewById(R.id.doneBut).performClick();
        // The crop screen's own result code and intent go back to the editor under the intent it
        // was started with, so the editor ends up holding the confirmed photo.
        shadowOf(editor).receiveResult(start.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        return editor;
    }

    @Test
    public void photoPickedForAWideVideoOpensTheCropWithAWideFrame() throws Exception {
        MainActivity editor = wideEditor();
        pickPhotoFirstTime(editor, Uri.fromFile(photo("tree.png", 800, 600)));
        Intent intent = cropStart(editor).intent;
        // Only the ratio of the designer size is checked: for the 1280 by 720 video it must be
        // within 0.02 of 16:9.
        assertEquals(WIDE, intent.getIntExtra("designerWidth", 0) / (float) intent.getIntExtra("designerHeight", 1), 0.02f);

        CropActivity crop = openCrop(intent);
        RectF frame = crop.cropView.getActualCropRect();
        // getActualCropRect is in photo pixels; for the 800 by 600 photo the widest 16:9 frame is
        // 800 by 450.
        assertEquals(WIDE, ratio(frame), 0.02f);
        // The widest 16:9 frame of a 4:3 photo spans its whole width.
        assertEquals(crop.bitmap.getWidth(), frame.width(), 1f);
    }

    @Test
    public void draggingACornerHandleResizesTheFrameAndKeepsTheRatio() throws Exception {
        CropActivity crop = openCrop(photo("tree.png", 800, 600));
        View overlay = crop.cropView.cropOverlayView;
        RectF before = crop.cropView.getActualCropRect();
        // Where the bottom-right corner is on screen: the photo is fitted and centred in the view.
        float scale = Math.min(overlay.getWidth() / (float) crop.bitmap.getWidth(),
                overlay.getHeight() / (float) crop.bitmap.getHeight());
        // Photo coordinates map to the screen as offset plus value times scale. For example, a
        // 1000 by 600 overlay gives a scale of min(1.25, 1.0) = 1.0, a horizontal offset of (1000
        // - 800) / 2 = 100 and no vertical offset.
        float x = (overlay.getWidth() - crop.bitmap.getWidth() * scale) / 2f + before.right * scale;
        float y = (overlay.getHeight() - crop.bitmap.getHeight() * scale) / 2f + before.bottom * scale;
        long t = SystemClock.uptimeMillis();
        // The press starts 2 pixels inside the corner so it lands on the handle, then moves 58
        // pixels left and 18 up on the screen.
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - 2, y - 2, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 60, y - 20, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 60, y - 20, 0));

        // Relative to 16:9 the drag is mostly upward: the bottom edge follows the finger, the right
        // edge follows the ratio, and the opposite corner stays.
        RectF after = crop.cropView.getActualCropRect();
        // Screen pixels divided by scale give photo pixels: the 18-pixel rise is 18 / scale, so at
        // a scale of 0.5 the bottom edge moves up 36 photo pixels.
        assertEquals(before.bottom - 18 / scale, after.bottom, 1f);
        assertEquals(WIDE, ratio(after), 0.02f);
        assertEquals(before.left, after.left, 0.5f);
        assertEquals(before.top, after.top, 0.5f);
    }

    /** A gallery handing out its pictures as content URIs, like the system picker does. */
    public static class Gallery extends ContentProvider {
        /**
         * Every query gets a single row whose MIME type is image/png, whatever URI it asks about.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.MIME_TYPE});
            cursor.addRow(new Object[]{"image/png"});
            return cursor;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void doneReturnsTheFrameAndTheEditorDecodesThatCropAsBackground() throws Exception {
        File photo = photo("tree.png", 800, 600);
        // Registered under the authority gallery, so the picked URI is a content URI the crop
        // screen has to read through a resolver.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        MainActivity editor = wideEditor();
        pickPhotoFirstTime(editor, Uri.parse("content://gallery/tree.png"));
        ShadowActivity.IntentForResult start = cropStart(editor);
        CropActivity crop = openCrop(start.intent);
        RectF frame = crop.cropView.getActualCropRect();
        crop.findViewById(R.id.doneBut).performClick();

        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String spec = shadowOf(crop).getResultIntent().getStringExtra("imagePath");
        // The imagePath extra has the form path:left:top:width:height, with the frame given as
        // fractions of the bitmap's size. For example, a full-width frame 450 high starting at row
        // 75 of an 800 by 600 photo gives 0, 0.125, 1 and 0.75.
        String[] part = spec.split(":");
        // The picked content was copied to a file of the app's own.
        assertTrue(new File(part[0]).isFile());
        // The copy's path differs from the photo written by the test, so the spec names the copy.
        assertNotEquals(photo.getAbsolutePath(), part[0]);
        float w = crop.bitmap.getWidth();
        float h = crop.bitmap.getHeight();
        assertEquals(frame.left / w, Float.parseFloat(part[1]), 1e-4f);
        assertEquals(frame.top / h, Float.parseFloat(part[2]), 1e-4f);
        assertEquals(frame.width() / w, Float.parseFloat(part[3]), 1e-4f);
        assertEquals(frame.height() / h, Float.parseFloat(part[4]), 1e-4f);

        GLTextureView oldPreview = editor.textureView;
        // Delivering the crop result stores the spec as the editor's imagePath and builds a new
        // preview view in place of the old one.
        shadowOf(editor).receiveResult(start.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertEquals(spec, editor.imagePath);
        assertNotSame(oldPreview, editor.textureView);
        // The first photo puts the opacity thumb at 50; the opacity and the new preview follow it.
        assertEquals(0.5f, editor.backgroundOpacity, 0f);
        assertEquals(0.5f, editor.textureView.backgroundOpacity, 0f);
        TemplateRenderer preview = startPreview(editor);
        assertEquals(spec, preview.imagePath);
        // A failure count of zero means the renderer of the new preview loaded the spec's image
        // without error.
        assertEquals(0, preview.renderer.failureCount);
        // The background is that part of the full-size photo.
        Bitmap background = MediaUtils.decodeBitmapFromSpec(editor, spec);
        // The decoded background is the cropped region of the 800 by 600 original: a width
        // fraction of 1 and a height fraction of 0.75 give about 800 by 450 pixels, within 1.5.
        assertEquals(Float.parseFloat(part[3]) * 800, background.getWidth(), 1.5f);
        assertEquals(Float.parseFloat(part[4]) * 600, background.getHeight(), 1.5f);
    }

    @Test
    public void closeReturnsCanceled() throws Exception {
        CropActivity crop = openCrop(photo("tree.png", 800, 600));
        crop.findViewById(R.id.closeBut).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    @Test
    public void resetInThePhotoMenuRemovesThePhoto() throws Exception {
        // editorWithPhoto leaves a cropped photo set, so here the background button opens the
        // photo menu dialog rather than asking for permission.
        MainActivity editor = editorWithPhoto(photo("tree.png", 800, 600));
        idle();
        editor.templateButtonLayout.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // ck1 is the reset entry: it closes the menu, clears imagePath and sets the opacity back
        // to 1.0, and the rebuilt preview then has no image path.
        menu.findViewById(R.id.ck1).performClick();
        assertTrue(!menu.isShowing());
        assertNull(editor.imagePath);
        assertEquals(1.0f, editor.backgroundOpacity, 0f);
        assertNull(startPreview(editor).imagePath);
    }

    @Test
    public void changeInThePhotoMenuSendsAnotherPhotoToTheCrop() throws Exception {
        MainActivity editor = editorWithPhoto(photo("tree.png", 800, 600));
        startPreview(editor);
        idle();
        editor.templateButtonLayout.performClick();
        // ck is the change entry; it starts a chooser under request code 907, with no permission
        // request before it.
        ShadowDialog.getLatestDialog().findViewById(R.id.ck).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(907, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // A 600 by 900 portrait photo still gets a 16:9 frame, because the frame's shape follows
        // the editor's designer size, not the photo.
        Uri other = Uri.fromFile(photo("lake.png", 600, 900));
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(other));
        CropActivity crop = openCrop(cropStart(editor).intent);
        assertEquals(600f / 900f, crop.bitmap.getWidth() / (float) crop.bitmap.getHeight(), 0.02f);
        assertEquals(WIDE, ratio(crop.cropView.getActualCropRect()), 0.02f);
    }

    @Test
    public void pickedFileThatIsNoImageOnlyShowsAMessage() throws Exception {
        MainActivity editor = wideEditor();
        // The URI names clip.mp4 in the cache, a file the test never writes; the editor starts no
        // crop screen and only shows the invalid_image_msg toast.
        pickPhotoFirstTime(editor, Uri.fromFile(new File(app.getCacheDir(), "clip.mp4")));
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        assertEquals(editor.getString(R.string.invalid_image_msg), ShadowToast.getTextOfLatestToast());
    }
}
