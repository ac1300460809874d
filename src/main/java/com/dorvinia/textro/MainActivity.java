/*
 * Runs the text-intro editor screen: a GL texture preview of animated text over a background,
 * looping music, template, font and colour pickers, a background-opacity seekbar, a watermark and
 * export and share actions. onCreate checks for OpenGL ES 2.0, sizes the preview area from the
 * window, reads the intro text and VideoInfo from the intent, starts a random music track and
 * calls rebuildPreview, which swaps a freshly sized GLTextureView into previewContainer. Picker
 * screens report back through onActivityResult request codes, which update the shared public
 * fields (music, image, text, watermark) and usually rebuild the preview. The many listener, task
 * and handler classes are built with this activity and work through those same public fields, so
 * the fields act as the screen's shared state.
 */
package com.dorvinia.textro;

import android.view.WindowManager;
import app.listeners.ActivityCleanupRunnable;
import app.listeners.BackClickListener;
import app.listeners.DismissDialogListenerD;
import app.listeners.EmailReportClickListener;
import app.listeners.ErrorReportClickListener;
import app.listeners.ExitClickListener;
import app.listeners.ExportDialogListener;
import app.listeners.FinishActivityClickListener;
import app.listeners.FinishOnClickListener;
import app.listeners.MainActivityResultHandler;
import app.listeners.MainActivityRunnable;
import app.listeners.MediaScanCompletedListener;
import app.listeners.MergeProgressReceiver;
import app.listeners.NotificationPermissionClickListener;
import app.listeners.OpacityChangeListener;
import app.listeners.OpenAudioListListener;
import app.listeners.PreviewClickListener;
import listeners.PremiumRequestListener;
import listeners.TextureAnimListener;
import app.listeners.RecordButtonListener;
import app.listeners.RewardDialogType;
import app.listeners.StopMergeClickListener;
import app.listeners.TextDialog;
import app.listeners.TextureAssets;
import app.listeners.ThumbnailLoadTask;
import app.listeners.VideoExportTask;
import app.listeners.VolumeToggleListener;

import app.picker.ColorOptionAdapter;
import app.picker.FontAdapter;
import app.picker.TemplateAdapter;

import com.dorvinia.textro.model.ColorOption;
import com.dorvinia.textro.model.TemplateItem;
import app.video.VideoInfo;

import app.util.DensityUtil;

import database.DatabaseHelperFactory;

import app.config.TaskDispatcher;

import app.files.BitmapUtils;

import app.logging.ErrorLogger;

import app.callbacks.InterstitialCallback;

import android.animation.AnimatorSet;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Size;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorvinia.textro.service.GetResponseFFmpegInterface;
import com.dorvinia.textro.service.VideoEncodeService;
import com.dorvinia.textro.view.AutoResizeTextView;
import com.fennotro.audioeditor.rangeBar.widgets.CrystalSeekbar;
import com.fennotro.libffmpeg.FFmpeg;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The activity is its own callback for FFmpeg loading, premium requests, the end of an
 * interstitial, texture animation events and view clicks; in this file only watermarkLayout is
 * registered with setOnClickListener(this) directly.
 */
public class MainActivity extends AppCompatActivity implements GetResponseFFmpegInterface, View.OnClickListener, PremiumRequestListener, InterstitialCallback, TextureAnimListener {

    /**
     * Used as the index 0 throughout: the first array slot, the first child view, the first cursor
     * column and zero padding and progress.
     */
    public static final int initialValue = 0;
    /**
     * Set to this in onCreate and used as the Context for MediaPlayer.create, database helpers and
     * adapters; null before onCreate runs.
     */
    public MainActivity self;
    /**
     * Preview height in pixels, always even after rebuildPreview; with videoWidth it sizes the
     * texture view, the thumbnail task and the export task.
     */
    public float videoHeight;
    public float videoWidth;
    public RelativeLayout previewContainer;
    public ImageButton shareButton;
    public AutoResizeTextView watermarkText;
    public ImageView watermarkIcon;

    public RecyclerView solidColorList;
    public RecyclerView gradientColorList;
    public RecyclerView animatedColorList;

    public TextView solidTab;
    public TextView gradientTab;
    public TextView animatedTab;

    public CrystalSeekbar textSeekbar;
    public RelativeLayout templateButtonLayout;
    public RelativeLayout fontButtonLayout;

    /**
     * Template chosen for the preview; rebuildPreview reloads it from the default preferences and
     * falls back to 1 when the key is missing or negative.
     */
    public int templateId = 1;
    /**
     * Selected colour option; rebuildPreview reloads it from preferences (default 0), and
     * loadColorOptions marks it as the adapter's selected id.
     */
    public int colorOptionId = 0;
    public String overlayText = "";
    /**
     * This default lasts only until the first rebuildPreview, which sets the field to the stored
     * "fontName" preference, or to null when none is stored.
     */
    public String fontName = "Mexcellent3D_0.ttf";
    /**
     * Background opacity from 0 to 1, where 1.0 is fully opaque; it is handed to each new texture
     * view, and a picked image lowers it to 0.5 when it is still above 0.9.
     */
    public float backgroundOpacity = 1.0f;
    /**
     * Name of the raw resource used as music; onCreate replaces it with a random track, and a raw
     * pick from the music result replaces it again. startVideoRender resolves it to a resource id.
     */
    public String rawResourceName = "dooblydoo";
    /**
     * Set when the music comes from a file path instead of a raw resource, and cleared back to
     * null when a raw track is chosen.
     */
    public String videoFilePath = null;
    /**
     * Width and height limits that rebuildPreview fits the video into; screenHeight is only 65% of
     * the usable height below the bars.
     */
    public float screenWidth;
    public float screenHeight;
    public Dialog loadingDialog;
    /**
     * Built in onCreate and dismissed when result 478 or 4785 comes back, if it is showing.
     */
    public TextDialog compatibilityDialog = null;
    public ProgressBar loadingProgressBar;
    public TextView loadingText;
    public VideoInfo videoInfo;
    /**
     * Chooses the volume for each newly created player (0 or 1) and is passed to ShareActivity as
     * "isMediaPlayerMuted".
     */
    public boolean isMuted = false;
    /**
     * One-shot flag: the next music result skips restartAnimation once and clears the flag.
     */
    public boolean skipNextResume = false;
    /**
     * Starts true; onCreate turns it off for premium users, and the premium and reward results
     * turn it off as well.
     */
    public boolean showWatermark = true;
    public RelativeLayout solidPanel;
    public RelativeLayout gradientPanel;
    public LinearLayout colorOptionsLayout;
    public String imagePath = null;
    public int selectedSolidIndex = -1;
    public int selectedGradientIndex = -1;
    /**
     * False while the icon is the visible half of the watermark; toggleFadeAnimation flips it
     * after each cross-fade.
     */
    public boolean isToggled = false;
    public AnimatorSet fadeOutAnimator;
    public AnimatorSet fadeInAnimator;
    public Animation slideAnimation;
    public View solidTabIndicator;
    public View gradientTabIndicator;
    public Uri shareUri;
    public GLTextureView textureView;
    public MediaPlayer mediaPlayer;
    public ImageButton soundButton;
    public FFmpeg ffmpeg;
    public String currentVideoPath;
    /**
     * elapsedRealtime of the last accepted click, 0 until the first one; only isClickAllowed
     * updates it.
     */
    public long lastClickTime = 0;
    /**
     * File to hand to the media scanner when result 6985 arrives; while it is null that result is
     * ignored.
     */
    public String scannedFilePath = null;
    /**
     * Single-thread executor created in onCreate and shut down in onDestroy.
     */
    public ExecutorService executorService;
    public TextDialog progressDialog;
    /**
     * Default shared preferences; rebuildPreview reads templateId, colorOptionId and fontName from
     * this store, not from the "MY_PREFS_NAME" store below.
     */
    public SharedPreferences preferences;
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor preferencesEditor;
    /**
     * Null when the Application is not a MainApplication; every premium check in this file tests
     * it for null first.
     */
    public MainApplication app = null;
    public boolean isRewardGranted = false;
    public boolean isWatermarkRemoved = false;
    public ImageButton pauseButton;
    public RelativeLayout watermarkLayout;
    /**
     * Guards unregisterReceiver in onDestroy, so unregistering happens only after something has
     * set this flag to true.
     */
    public boolean isReceiverRegistered = false;
    /**
     * Final and created together with the activity, so it is the same receiver instance for the
     * activity's whole life.
     */
    public final MergeProgressReceiver encodeCompleteReceiver = new MergeProgressReceiver(this, 0);
    /**
     * Set true in onPause, and false in onResume and after a new music or image result.
     */
    public boolean isPausedByUser;

    /**
     * All launchers are registered in onCreate, since the Activity Result API requires
     * registration before the activity reaches STARTED.
     */
    public ActivityResultLauncher<Intent> premiumLauncher;
    public ActivityResultLauncher<String> contentPickerLauncher;
    public ActivityResultLauncher<String[]> storagePermissionLauncher;
    public ActivityResultLauncher<String[]> cameraPermissionLauncher;
    public ActivityResultLauncher<String[]> mediaPermissionLauncher;

    static {
        // Loads the native library when the class is first loaded; if the library is missing, an
        // UnsatisfiedLinkError is thrown and the activity cannot be created.
        System.loadLibrary("native-lib2");
    }

    /**
     * Shows a title-less dialog that cannot be cancelled, whose OK button passes text and actionId
     * to ErrorReportClickListener. Any exception while building it is logged rather than thrown,
     * so the caller carries on without a dialog.
     */
    public static void showPromptDialog(MainActivity mainActivity, String text, int actionId) {
        try {

            Dialog dialog = new Dialog(mainActivity, android.R.style.Theme_DeviceDefault_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_error_prompt);

            TextView okTextView = dialog.findViewById(R.id.tvOk);
            okTextView.setOnClickListener(new ErrorReportClickListener(mainActivity, dialog, text, actionId));

            dialog.show();

        } catch (Exception e1) {
            ErrorLogger.logException(e1, e1, "Exception");
        }
    }

    /**
     * Treats the Uri's path as a local file path. When the file exists it is deleted and a
     * media-scanner broadcast is sent for the same path so the media index can refresh it. A null
     * Uri or path does nothing.
     */
    public static void deleteVideoFile(MainActivity mainActivity, Uri uri) {

        if (uri != null && uri.getPath() != null) {
            File file = new File(uri.getPath());
            if (file.exists()) {
                file.delete();
                mainActivity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
            }
        }
    }

    /**
     * The title argument becomes the message text, while the title view always shows the
     * compatibility error string. Positive always exits via ExitClickListener; when the flag is
     * true the "report" button is shown and sends heading and videoTitle by email, and the
     * positive label becomes "ok" instead of "yes".
     */
    public static void showConfirmDialog(MainActivity mainActivity, String title, String heading, String videoTitle, boolean isUploadMediaPickerCancelled) {
        final Dialog dialog;
        dialog = new Dialog(mainActivity);
        dialog.setContentView(R.layout.dialog_confirm);
        dialog.setCancelable(true);
        Resources resources = mainActivity.getResources();
        TextView confirmTitleTxt = dialog.findViewById(R.id.textViewConfirmTitle);
        confirmTitleTxt.setText(resources.getString(R.string.dialog_compatibility_error_message));
        TextView messageTxt = dialog.findViewById(R.id.tvConfirmMessage);
        messageTxt.setText(title);
        TextView okTextView = dialog.findViewById(R.id.tvPositive);
        okTextView.setText(resources.getString(R.string.yes));
        TextView cancelTextView = dialog.findViewById(R.id.tvNegative);
        cancelTextView.setText(resources.getString(R.string.report));
        okTextView.setOnClickListener(new ExitClickListener(mainActivity, dialog));
        if (isUploadMediaPickerCancelled) {
            cancelTextView.setVisibility(View.VISIBLE);
            cancelTextView.setText(mainActivity.getResources().getString(R.string.report));
            okTextView.setText(mainActivity.getResources().getString(R.string.ok));
            cancelTextView.setOnClickListener(new EmailReportClickListener(mainActivity, dialog, heading, videoTitle));
        } else
            cancelTextView.setVisibility(View.GONE);
        // getWindow can be null; the background, a 0.8 dim and the enter and exit animation are
        // set on the window's attributes before show().
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.button_two_bg);
            dialog.getWindow().getAttributes().dimAmount = 0.8f;
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimationDialog;
        }
        dialog.show();
    }

    /**
     * The result goes to MainActivityResultHandler(this, 1), the launcher's callback, and not to
     * onActivityResult; the reward dialog is turned off for this entry point.
     */
    @Override
    public final void onPremiumRequested() {
        Intent premiumIntent = new Intent(this, PremiumActivity.class);
        premiumIntent.putExtra("showRewardVideoDialog", false);
        premiumLauncher.launch(premiumIntent);
    }

    @Override
    public final void onFfmpegResult(boolean isFFmpegLoaded) {
        if (!isFFmpegLoaded) {
            Typeface typeface = Typeface.createFromAsset(getAssets(), "ROBOTO-REGULAR_0.TTF");
            new AlertDialog.Builder(this).setIcon(
                            R.mipmap.ic_launcher)
                    .setTitle(DensityUtil.getStyledText(this, typeface, R.string.app_name)).setMessage(DensityUtil.getStyledText(this, typeface, R.string.ffmpegErrorMessage)).setCancelable(false).setPositiveButton(DensityUtil.getStyledText(this, typeface, R.string.yes),
                            new FinishOnClickListener(this)).create().show();
        }
    }

    @Override
    public final void onAdFinished() {
        // Sharing continues once the interstitial ad has finished.
        shareVideo();
    }

    /**
     * Does nothing until shareUri has been set; the mute state is passed along so the share screen
     * can match it.
     */
    public final void shareVideo() {
        if (shareUri != null) {
            Intent shareIntent = new Intent(MainActivity.this, ShareActivity.class);
            shareIntent.setData(shareUri);
            shareIntent.putExtra("isMediaPlayerMuted", isMuted);
            startActivity(shareIntent);
        }
    }

    /**
     * Two shared animators are retargeted on every call. On the first call the icon fades out and
     * the text fades in; on the second the text fades out and the icon fades back in, and so on.
     */
    public final void toggleFadeAnimation() {
        if (!isToggled) {
            fadeOutAnimator.setTarget(watermarkIcon);
            fadeInAnimator.setTarget(watermarkText);
            fadeOutAnimator.start();
            fadeInAnimator.start();
            isToggled = true;
        } else {
            fadeOutAnimator.setTarget(watermarkText);
            fadeInAnimator.setTarget(watermarkIcon);
            fadeOutAnimator.start();
            fadeInAnimator.start();
            isToggled = false;
        }
    }

    public final void rebuildPreview() {
        // For example, if the fitted size comes back as 721 x 405, the steps below make it 720 x
        // 404.
        int[] previewSize = BitmapUtils.calculateSize(videoInfo.width, videoInfo.height, (int) screenWidth, (int) screenHeight);
        // Round both preview dimensions down to even values
        if (previewSize[initialValue] % 2 != 0) {
            previewSize[initialValue] = previewSize[initialValue] - 1;
        }
        if (previewSize[1] % 2 != 0) {
            previewSize[1] = previewSize[1] - 1;
        }
        videoWidth = previewSize[initialValue];
        videoHeight = previewSize[1];
        // Removes the view at child index 0, which is where this method puts each new texture
        // view, so the preview stays the first and lowest child.
        previewContainer.removeViewAt(initialValue);
        int prefTemplateId = preferences.getInt("templateId", -1);
        if (prefTemplateId < 0) {
            templateId = 1;
        } else {
            templateId = prefTemplateId;
        }
        int prefColorId = preferences.getInt("colorOptionId", -1);
        if (prefColorId < 0) {
            colorOptionId = 0;
        } else {
            colorOptionId = prefColorId;
        }
        // A missing font preference makes fontName null rather than restoring the default asset
        // name.
        String prefFontName = preferences.getString("fontName", null);
        if (prefFontName == null) {
            fontName = null;
        } else {
            fontName = prefFontName;
        }
        // A new texture view is created on every rebuild; it is its own SurfaceTextureListener and
        // reports animation events back to this activity.
        textureView = new GLTextureView(this, null);
        textureView.setTextureAnimListener(this);
        textureView.setSurfaceTextureListener(textureView);
        textureView.animListener = this;
        // Posted to the view's queue, so the runnable runs on the main thread after the view has
        // been added below.
        textureView.post(new MainActivityRunnable(this, 0));
        textureView.setmBackgroundOpacity(backgroundOpacity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(((int) videoWidth), ((int) videoHeight));
        // -1 is RelativeLayout.TRUE. The container is resized to the same even size, so the
        // preview fills it exactly and stays centred.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        textureView.setLayoutParams(layoutParams);

        previewContainer.addView(textureView, initialValue);
        RelativeLayout.LayoutParams previewLayoutParams = new RelativeLayout.LayoutParams(((int) videoWidth), ((int) videoHeight));
        previewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        previewContainer.setLayoutParams(previewLayoutParams);
        previewContainer.requestLayout();
        previewContainer.postInvalidate();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Music result. The current player is always stopped and released first, so an empty
            // or missing resourcePath leaves no music at all. "isRawFile" defaults to true,
            // meaning resourcePath names a raw resource; otherwise it is parsed as a Uri.
            if (requestCode == 5981 && data != null) {
                isPausedByUser = false;
                boolean isRawFile = data.getBooleanExtra("isRawFile", true);
                String filePath = data.getStringExtra("resourcePath");
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                if (filePath != null) {
                    if (!filePath.isEmpty()) {
                        try {
                            if (isRawFile) {
                                videoFilePath = null;
                                // getIdentifier returns 0 for an unknown name, and
                                // MediaPlayer.create returns null when it cannot create a player,
                                // so the null check below covers both failures.
                                int resId = getResources().getIdentifier(filePath, "raw", getPackageName());
                                rawResourceName = filePath;
                                mediaPlayer = MediaPlayer.create(self, resId);
                            } else {
                                videoFilePath = filePath;
                                mediaPlayer = MediaPlayer.create(self, Uri.parse(filePath));
                            }
                        } catch (Exception e) {
                            ErrorLogger.logException(e, e, "Exception");
                        }
                    }
                }
                if (mediaPlayer != null) {
                    mediaPlayer.setLooping(true);
                    if (!isMuted) {
                        mediaPlayer.setVolume(1.0f, 1.0f);
                        soundButton.setBackgroundResource(R.drawable.ic_music);
                    } else {
                        mediaPlayer.setVolume(0f, 0f);
                        soundButton.setBackgroundResource(R.drawable.ic_mute);
                    }
                }
                // The animation is restarted only once the GL surface exists, unless
                // skipNextResume asks to skip this one time.
                if (textureView.surfaceReady) {
                    if (skipNextResume) {
                        skipNextResume = false;
                    } else {
                        textureView.restartAnimation();
                    }
                }
            }

            // Image result: a non-empty "imagePath" rebuilds the preview with the image. A lower
            // opacity the user has already chosen (0.9 or below) is kept.
            if (requestCode == 9584 && data != null) {
                try {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        imagePath = bundle.getString("imagePath");
                        if (imagePath != null && !imagePath.equals("")) {
                            if (backgroundOpacity > 0.9f) {
                                // Listeners are detached around apply(). Reattaching the change
                                // listener reports the thumb's 50 to OpacityChangeListener, so the
                                // opacity becomes 0.5 as the thumb shows; later drags are reported.
                                textSeekbar.setOnSeekbarChangeListener(null);
                                textSeekbar.setOnSeekbarFinalValueListener(null);
                                textSeekbar.startValue = 50.0F;
                                textSeekbar.apply();
                                textSeekbar.setOnSeekbarChangeListener(new OpacityChangeListener(this));
                                textSeekbar.setOnSeekbarFinalValueListener(new OpacityChangeListener(this));
                            }
                            isPausedByUser = false;
                            rebuildPreview();
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e, e, "Exception");
                }
            }

            // 907 is the "Change photo" picker (PickImageClickListener); its image goes on to the
            // crop screen like one from contentPickerLauncher.
            if (requestCode == 907 && data != null) {
                new MainActivityResultHandler(this, 2).onActivityResult(data.getData());
            }

            // Text edited in IntroTextActivity, started from the change-text click with code 8804.
            // A missing extra sets overlayText to null before the rebuild.
            if (requestCode == 8804 && data != null) {
                overlayText = data.getStringExtra("text");
                rebuildPreview();
            }
            // Watermark or reward result from PremiumActivity, started by the watermark click. A
            // premium user, or a returned "value" of "watchAds", hides the watermark.
            if (requestCode == 9761) {
                if (app != null && app.isPremium()) {
                    showWatermark = false;
                    watermarkLayout.setVisibility(View.GONE);
                } else {
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            if ("watchAds".equals(bundle.getString("value"))) {
                                showWatermark = false;
                                watermarkLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            // Runs for the same 9761 result as the block above. Premium also records
            // watermarkRemoved in the purchase state; otherwise the watermark is hidden only when
            // the user was rewarded and the reward type is WATERMARK.
            if (requestCode == 9761 && data != null) {
                Serializable serializableExtra = data.getSerializableExtra("rewardVideoDialogType");
                RewardDialogType rewardDialogType = null;
                if (serializableExtra instanceof RewardDialogType) {
                    rewardDialogType = (RewardDialogType) serializableExtra;
                }
                if (app != null && app.isPremium()) {
                    app.purchaseState.watermarkRemoved = app.isPremium();
                    watermarkLayout.setVisibility(View.GONE);
                    showWatermark = false;
                } else if (data.getBooleanExtra("isGetRewarded", false) && rewardDialogType != null && rewardDialogType == RewardDialogType.WATERMARK) {
                    watermarkLayout.setVisibility(View.GONE);
                    showWatermark = false;
                }
            }
        }

        // Both codes close the compatibility dialog. 4785 then closes this screen, while 478 calls
        // setNeedToNotifyNullCount(false) on the texture view.
        if (requestCode == 478 || requestCode == 4785) {
            if (compatibilityDialog != null) {
                if (compatibilityDialog.isShowing()) {
                    compatibilityDialog.dismiss();
                }
            }
            if (requestCode == 4785) {
                finish();
            } else {
                textureView.setNeedToNotifyNullCount(false);
            }
        }
        // Scans the saved path so it shows up in the media index; MediaScanCompletedListener
        // receives the scanned path and its Uri.
        if (requestCode == 6985 && scannedFilePath != null) {
            MediaScannerConnection.scanFile(
                    getApplicationContext(),
                    new String[]{scannedFilePath},
                    null,
                    new MediaScanCompletedListener(this, scannedFilePath)
            );
        }
    }

    @Override
    public final void onBackPressed() {
        Dialog dialog;
        dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm);
        dialog.setCancelable(true);
        Resources resources = getResources();
        TextView textViewTitle = dialog.findViewById(R.id.textViewConfirmTitle);
        textViewTitle.setText(resources.getString(R.string.exit_app_title));
        TextView textViewMessage = dialog.findViewById(R.id.tvConfirmMessage);
        textViewMessage.setText(resources.getString(R.string.exit_app_message));
        TextView textViewYes = dialog.findViewById(R.id.tvPositive);
        textViewYes.setText(resources.getString(R.string.cancel_exit));
        TextView textViewNo = dialog.findViewById(R.id.tvNegative);
        textViewNo.setText(resources.getString(R.string.exit_cta));
        // The positive view gets FinishActivityClickListener and the negative view gets
        // DismissDialogListenerD, whatever labels the two views show.
        dialog.findViewById(R.id.tvPositive).setOnClickListener(new FinishActivityClickListener(this, dialog));
        dialog.findViewById(R.id.tvNegative).setOnClickListener(new DismissDialogListenerD(dialog));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.button_two_bg);
            dialog.getWindow().getAttributes().dimAmount = 0.8f;
            dialog.getWindow().getAttributes().windowAnimations = R.style.AnimationDialog;
        }
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Every click goes through a 1.5-second debounce shared with the other uses of
        // isClickAllowed.
        if (!isClickAllowed()) {
            return;
        }
        // The tab fields were bound to differently named ids in onCreate (solidTab holds
        // R.id.animatedTab, gradientTab holds R.id.solidTab, animatedTab holds R.id.gradientTab),
        // so read each case by the view id, not by the field name.
        switch (view.getId()) {
            case R.id.textViewChangeText:
                Intent textIntent = new Intent(MainActivity.this, IntroTextActivity.class);
                textIntent.putExtra("forChangeText", true);
                textIntent.putExtra("text", overlayText);
                startActivityForResult(textIntent, 8804);
                break;

            // Highlights the clicked tab and shows solidPanel. If the colour list panel is open,
            // it is closed and the option buttons come back.
            case R.id.solidTab:
                solidTab.setBackgroundResource(0);
                gradientTab.setBackgroundResource(R.drawable.tab_selected_second);
                animatedTab.setBackgroundResource(0);
                solidTabIndicator.setBackgroundColor(Color.TRANSPARENT);
                gradientTabIndicator.setBackgroundColor(Color.TRANSPARENT);
                solidColorList.setVisibility(View.GONE);
                solidPanel.setVisibility(View.VISIBLE);
                animatedColorList.setVisibility(View.GONE);
                if (gradientPanel.getVisibility() == View.VISIBLE) {
                    gradientPanel.setVisibility(View.GONE);
                    colorOptionsLayout.setVisibility(View.VISIBLE);
                }
                break;

            // Highlights the clicked tab and shows the list holding the font adapter.
            case R.id.gradientTab:
                solidTab.setBackgroundResource(0);
                gradientTab.setBackgroundResource(0);
                animatedTab.setBackgroundResource(R.drawable.tab_selected_third);
                solidTabIndicator.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.green_color));
                gradientTabIndicator.setBackgroundColor(Color.TRANSPARENT);
                solidColorList.setVisibility(View.GONE);
                solidPanel.setVisibility(View.GONE);
                animatedColorList.setVisibility(View.VISIBLE);
                break;

            // Highlights the clicked tab and shows the list holding the template adapter.
            case R.id.animatedTab:
                solidTab.setBackgroundResource(R.drawable.tab_selected_first);
                gradientTab.setBackgroundResource(0);
                animatedTab.setBackgroundResource(0);
                solidTabIndicator.setBackgroundColor(Color.TRANSPARENT);
                gradientTabIndicator.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.green_color));
                solidColorList.setVisibility(View.VISIBLE);
                solidPanel.setVisibility(View.GONE);
                animatedColorList.setVisibility(View.GONE);
                break;

            // Each button loads COLOR_OPTION rows of one BACKGROUND_TYPE into the colour list.
            case R.id.btnSolids:
                loadColorOptions("SOLID");
                break;

            case R.id.btnGradients:
                loadColorOptions("GRADIENT");
                break;

            // Returns from the colour list panel to the option buttons.
            case R.id.backColorButton:
                colorOptionsLayout.setVisibility(View.VISIBLE);
                gradientPanel.setVisibility(View.GONE);
                break;

            case R.id.btnAnimated:
                loadColorOptions("ANIMATED");
                break;

            // Opens the reward dialog for removing the watermark; its result arrives in
            // onActivityResult as 9761.
            case R.id.watermarkLayout:
                Intent intentPremiumActivityReward = new Intent(this, PremiumActivity.class);
                intentPremiumActivityReward.putExtra("showRewardVideoDialog", true);
                intentPremiumActivityReward.putExtra("rewardVideoDialogType", RewardDialogType.WATERMARK);
                startActivityForResult(intentPremiumActivityReward, 9761);
                break;

            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.window_background));
        // From API 35 the content draws behind the system bars, so the root view is padded after
        // setContentView; older versions use a title-less fullscreen window instead.
        if (Build.VERSION.SDK_INT >= 35) {
            WindowCompat.setDecorFitsSystemWindows(window, false);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.window_background_light));
            WindowInsetsControllerCompat windowInsetsController = new WindowInsetsControllerCompat(window, window.getDecorView());
            windowInsetsController.setAppearanceLightStatusBars(true);
            windowInsetsController.setAppearanceLightNavigationBars(true);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Like requestWindowFeature, FLAG_FULLSCREEN has to be applied before setContentView.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_main);
        if (Build.VERSION.SDK_INT >= 35) {
            final View rootView = findViewById(R.id.clMainLayout);
            // Fixed padding of 24dp at the top and 16dp at the bottom is applied first, then the
            // insets listener is installed and insets are requested; a runnable is also posted to
            // run one second later.
            rootView.setPadding(initialValue, DensityUtil.dpToPx(this, 24f), initialValue, DensityUtil.dpToPx(this, 16f));
            ViewCompat.setOnApplyWindowInsetsListener(rootView, new MainActivityResultHandler(this, 0));
            ViewCompat.requestApplyInsets(rootView);
            rootView.postDelayed(new ActivityCleanupRunnable(this, 0), 1000L);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Assigned before any code below that uses self as a Context.
        self = MainActivity.this;
        executorService = Executors.newSingleThreadExecutor();
        // Runs only on a fresh start, not when the activity is recreated with saved state, and off
        // the main thread.
        if (savedInstanceState == null) {
            executorService.execute(new ActivityCleanupRunnable(this, 1));
        }
        // Editor and reader for the same "MY_PREFS_NAME" store.
        preferencesEditor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
        sharedPreferences = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        if (getApplication() instanceof MainApplication) {
            app = (MainApplication) getApplication();
        }
        premiumLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MainActivityResultHandler(this, 1));
        // Without a MainApplication the user is treated as non-premium and the watermark is shown.
        showWatermark = app == null || !app.isPremium();
        Size windowSizeWithoutInset = ImageUtil.getWindowSizeWithoutInset(this);
        screenWidth = windowSizeWithoutInset.getWidth();
        float initialScreenHeight = windowSizeWithoutInset.getHeight();
        float topPaddingTopBar = getResources().getDimension(R.dimen.txtTitle);
        float txtTabPadding = getResources().getDimension(R.dimen.txtTabPadding);
        // For example, a 2000px window minus a 120px title, a 40px tab padding and 4dp (12px at
        // density 3) leaves 1828px.
        initialScreenHeight = initialScreenHeight - topPaddingTopBar - txtTabPadding - DensityUtil.dpToPx(this, 4f);
        int statusHeight;
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > initialValue) {
            statusHeight = getResources().getDimensionPixelSize(resId);
        } else {
            // Without the system dimen the status bar is taken as 24dp, rounded up; at density
            // 2.75 that is 66px.
            statusHeight = (int) Math.ceil(getResources().getDisplayMetrics().density * 24f);
        }
        // Continuing the example: with a 72px status bar, (1828 - 72) × 0.65 = 1141.4px is the
        // height limit for the preview.
        screenHeight = (initialScreenHeight - statusHeight) * 0.65f;
        // Without OpenGL ES 2.0 the editor only runs when the device looks like an emulator
        boolean isEmulatorSupported;
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion stores the major version in the upper 16 bits, so 0x20000 means OpenGL ES
        // 2.0.
        if (configurationInfo.reqGlEsVersion >= 0x20000) {
            isEmulatorSupported = true;
        } else {
            isEmulatorSupported = ((Build.FINGERPRINT.startsWith("generic")
                    || Build.FINGERPRINT.startsWith("unknown")
                    || Build.MODEL.contains("google_sdk")
                    || Build.MODEL.contains("Emulator")
                    || Build.MODEL.contains("AndroidSDKbuiltforx86")));
        }
        // Prepared on every start but not shown here; the 478 and 4785 results dismiss it if it is
        // showing.
        compatibilityDialog = new TextDialog(this, android.R.style.Theme_DeviceDefault_Dialog);
        compatibilityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        compatibilityDialog.setCancelable(true);
        compatibilityDialog.setContentView(R.layout.dialog_compatibility);
        if (isEmulatorSupported) {
            textSeekbar = findViewById(R.id.textSeekbar);
            textureView = findViewById(R.id.textureView);
            soundButton = findViewById(R.id.buttonSound);
            pauseButton = findViewById(R.id.buttonPause);
            shareButton = findViewById(R.id.shareButton);
            templateButtonLayout = findViewById(R.id.templateButtonLayout);
            fontButtonLayout = findViewById(R.id.fontButtonLayout);
            previewContainer = findViewById(R.id.previewContainer);
            solidPanel = findViewById(R.id.solidPanel);
            gradientPanel = findViewById(R.id.gradientPanel);
            colorOptionsLayout = findViewById(R.id.colorRecyclerView);
            solidTab = findViewById(R.id.animatedTab);
            gradientTab = findViewById(R.id.solidTab);
            animatedTab = findViewById(R.id.gradientTab);
            solidTabIndicator = findViewById(R.id.solidTabIndicator);
            gradientTabIndicator = findViewById(R.id.animatedTabIndicator);
            watermarkLayout = findViewById(R.id.watermarkLayout);
            watermarkIcon = findViewById(R.id.ivWatermark);
            watermarkText = findViewById(R.id.tvWatermark);
            watermarkText.setMinTextSize(1.0f);
            watermarkText.setMaxLines(1);

            watermarkLayout.setOnClickListener(this);
            Object random = new Random();
            // nextInt(30) gives an index from 0 to 29, so musicTracks must have at least 30
            // entries.
            rawResourceName = TextureAssets.musicTracks[((Random) random).nextInt(30)];
            if (getIntent() != null) {
                // The intro text from the intent can be null when the extra is missing.
                overlayText = getIntent().getStringExtra("text");
                Bundle extras = getIntent().getBundleExtra("bundle");
                if (extras != null) {
                    videoInfo = extras.getParcelable("videoInfo");
                    if (videoInfo != null) {
                        // Only a VideoInfo with a non-empty path gets its FFmpeg instance through
                        // JniUtils; the returned instance replaces the ffmpeg field.
                        if (!"".equals(videoInfo.path)) {
                            String log = "Print this log";
                            ffmpeg = JniUtils.printLogJni(this, ffmpeg, log);
                        }
                    }
                }
            }
            int resId2 = getResources().getIdentifier(rawResourceName, "raw", getPackageName());
            // Creation can fail and return null; then there is no music, and looping is skipped.
            mediaPlayer = MediaPlayer.create(self, resId2);
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(true);
            }
            // Must come after videoInfo, preferences, the screen size and previewContainer are
            // set, because rebuildPreview reads all of them.
            rebuildPreview();
            if (!showWatermark) {
                watermarkLayout.setVisibility(View.GONE);
            } else {
                // The thumbnail task runs only while the watermark is shown, and it gets the even
                // preview size.
                new ThumbnailLoadTask(this).execute((int) videoWidth, (int) videoHeight);
            }
            soundButton.setOnClickListener(new VolumeToggleListener(this));
            pauseButton.setOnClickListener(new PreviewClickListener(this));
            fontButtonLayout.setOnClickListener(new OpenAudioListListener(this));
            templateButtonLayout.setOnClickListener(new ExportDialogListener(this));
            shareButton.setOnClickListener(new RecordButtonListener(this));
            findViewById(R.id.backBtn).setOnClickListener(new BackClickListener(this));

            // All three lists scroll horizontally. solidColorList gets templates and
            // animatedColorList gets fonts; gradientColorList is filled later by loadColorOptions.
            RecyclerView templateList = findViewById(R.id.solidColorRecyclerView);
            solidColorList = templateList;
            templateList.setHasFixedSize(true);
            solidColorList.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false));
            RecyclerView colorListRecyclerView = findViewById(R.id.gradientColorRecyclerView);
            gradientColorList = colorListRecyclerView;
            colorListRecyclerView.setHasFixedSize(true);
            gradientColorList.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false));

            RecyclerView fontRecyclerView = findViewById(R.id.animatedColorRecyclerView);
            animatedColorList = fontRecyclerView;
            fontRecyclerView.setHasFixedSize(true);
            animatedColorList.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false));
            Context context = self;
            SQLiteOpenHelper dbHelper = DatabaseHelperFactory.getDatabaseHelper(context);
            ArrayList<TemplateItem> itemList = new ArrayList<>();
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            // Rows are read by position from SELECT *, so the table's column order matters: 0 is
            // the id, 2 the default colour id and 4 the drawable name. Columns 1 and 3 are read
            // but not used.
            String query = "SELECT * FROM TEMPLATE_MASTER ORDER BY SEQUENCE;";
            Cursor cursor = database.rawQuery(query, null);
            // An empty table or a failed query leaves the list empty, and the adapter then shows
            // nothing.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    TemplateItem item = new TemplateItem();
                    item.id = cursor.getInt(initialValue);
                    cursor.getString(1);
                    item.defaultColorId = cursor.getInt(2);
                    cursor.getInt(3);
                    item.drawableName = cursor.getString(4);
                    itemList.add(item);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            // The cursor, database and helper are all closed right away because the rows have
            // already been copied into TemplateItem objects.
            database.close();
            dbHelper.close();
            TemplateAdapter templateAdapter = new TemplateAdapter();
            // -1 means no template is highlighted at first; the selection callback is a
            // TaskDispatcher with mode 3 and is attached after setAdapter.
            templateAdapter.selectedId = -1;
            templateAdapter.activity = self;
            templateAdapter.items = itemList;
            solidColorList.setAdapter(templateAdapter);
            templateAdapter.selection = new TaskDispatcher(3, this, templateAdapter);
            String fonts[] = TextureAssets.fontFiles;
            FontAdapter fontAdapter = new FontAdapter();
            // An empty selectedFont means no font is highlighted; taps go to a TaskDispatcher with
            // mode 4.
            fontAdapter.selectedFont = "";
            fontAdapter.activity = self;
            fontAdapter.fontNames = fonts;
            animatedColorList.setAdapter(fontAdapter);
            fontAdapter.listener = new TaskDispatcher(4, this, fontAdapter);
            textSeekbar.setBarHeight(getResources().getDimension(R.dimen.seekbar_height));
            // The seekbar runs from 0 to 100 and starts at 100, which matches the default
            // backgroundOpacity of 1.0; the listeners are attached after apply().
            textSeekbar.maxValue = 100f;
            textSeekbar.absoluteMaxValue = 100f;
            textSeekbar.dataType = 0;
            textSeekbar.startValue = 100f;
            textSeekbar.setOverScrollMode(0);
            textSeekbar.apply();
            textSeekbar.setOnSeekbarChangeListener(new OpacityChangeListener(this));
            textSeekbar.setOnSeekbarFinalValueListener(new OpacityChangeListener(this));
            Context applicationContext = getApplicationContext();
            int slideAnimRes = R.anim.slide_up;
            // Loaded once here; loadColorOptions plays it each time the colour panel opens.
            slideAnimation = AnimationUtils.loadAnimation(applicationContext, slideAnimRes);
        } else {
            Toast.makeText(this, getResources().getString(R.string.dialog_compatibility_error_message), Toast.LENGTH_SHORT).show();
            finish();
        }

        // Registered after the GL check branch, so they exist even when the activity is finishing.
        contentPickerLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), new MainActivityResultHandler(this, 2));
        storagePermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new MainActivityResultHandler(this, 3));
        cameraPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new MainActivityResultHandler(this, 4));
        mediaPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new MainActivityResultHandler(this, 5));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (encodeCompleteReceiver != null) {
            try {
                if (isReceiverRegistered) {
                    getApplicationContext().unregisterReceiver(encodeCompleteReceiver);
                    isReceiverRegistered = false;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                FirebaseCrashlytics.getInstance().log("IllegalArgumentException");
            }
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (executorService != null && !executorService.isShutdown()) {
            // shutdown() accepts no new tasks but lets already queued tasks finish.
            executorService.shutdown();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        isPausedByUser = true;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (textureView != null) {
                if (textureView.surfaceReady) {
                    textureView.setPaused(true);
                    pauseButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Only clears the flag; music and the animation are not restarted here.
        isPausedByUser = false;
    }

    /**
     * getRunningServices has been limited since API 26 to the caller's own services, which is
     * enough here because VideoEncodeService belongs to this app; the match is by class name.
     */
    public final boolean isEncodeServiceRunning() {
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (VideoEncodeService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * While encoding is running, CLEAR_TOP with SINGLE_TOP brings an existing IntroTextActivity to
     * the front and removes the activities above it, then this one finishes.
     */
    public final void returnToIntroIfEncoding() {
        if (isEncodeServiceRunning()) {
            Intent introIntent;
            introIntent = new Intent(getApplicationContext(), IntroTextActivity.class);
            introIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            introIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(introIntent);
            finish();
        }
    }

    /**
     * The music id always comes from rawResourceName, even when the music was picked from a file;
     * an unknown name resolves to 0. The even preview size is passed as both size pairs.
     */
    public final void startVideoRender() {
        MainActivity context = self;
        Resources resources = getResources();
        int resId = resources.getIdentifier(
                rawResourceName,
                "raw",
                getPackageName()
        );
        new VideoExportTask(this, context, resId, templateId, colorOptionId, fontName, (int) videoWidth, (int) videoHeight, (int) videoWidth, (int) videoHeight).execute();
    }

    /**
     * Opens the colour panel with the slide animation and fills it with the rows of one
     * BACKGROUND_TYPE. The type is bound as a query parameter, so it is never spliced into the
     * SQL.
     */
    public final void loadColorOptions(String backgroundType) {
        colorOptionsLayout.setVisibility(View.GONE);
        gradientPanel.setVisibility(View.VISIBLE);
        gradientPanel.startAnimation(slideAnimation);
        Context context = self;
        SQLiteOpenHelper dbHelper = DatabaseHelperFactory.getDatabaseHelper(context);
        ArrayList<ColorOption> itemList = new ArrayList<>();
        String query = "SELECT  * FROM COLOR_OPTION WHERE BACKGROUND_TYPE = ? ORDER BY SEQUENCE;";
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(query, new String[]{backgroundType});
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                ColorOption item = new ColorOption();
                // Columns are read by position, 0 through 9; column 8 is read but not used.
                item.id = cursor.getInt(initialValue);
                item.style = cursor.getString(1);
                item.solidColor = cursor.getString(2);
                item.gradientStart = cursor.getString(3);
                item.gradientEnd = cursor.getString(4);
                item.textColor = cursor.getString(5);
                item.backgroundColor = cursor.getString(6);
                item.animationSpeed = cursor.getInt(7);
                cursor.getInt(8);
                item.animatedName = cursor.getString(9);
                itemList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        database.close();
        dbHelper.close();
        ColorOptionAdapter colorOptionAdapter = new ColorOptionAdapter();
        colorOptionAdapter.selectedId = -1;
        colorOptionAdapter.activity = self;
        colorOptionAdapter.items = itemList;
        gradientColorList.setAdapter(colorOptionAdapter);
        // The selection callback is a TaskDispatcher with mode 5. The adapter is told to redraw so
        // the current colorOptionId is highlighted.
        colorOptionAdapter.listener = new TaskDispatcher(5, this, colorOptionAdapter);
        colorOptionAdapter.selectedId = colorOptionId;
        colorOptionAdapter.notifyDataSetChanged();
    }

    /**
     * Each call builds a new dialog and replaces the loadingDialog, loadingText and
     * loadingProgressBar references; the bar starts at 0 of 100.
     */
    public final void showProgressDialog() {
        loadingDialog = new Dialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(R.layout.activity_loading);
        loadingDialog.setCancelable(false);
        loadingText = loadingDialog.findViewById(R.id.tvLoadingMessage);
        loadingProgressBar = loadingDialog.findViewById(R.id.progressBar);
        loadingProgressBar.setProgress(initialValue);
        loadingProgressBar.setMax(100);

        TextView enableText = loadingDialog.findViewById(R.id.tvStopProcessing);
        TextView viewProcessing = loadingDialog.findViewById(R.id.btnBackgroundProcess);
        // The background-processing button goes through NotificationPermissionClickListener, and
        // the stop button through StopMergeClickListener.
        viewProcessing.setOnClickListener(new NotificationPermissionClickListener(this));
        enableText.setOnClickListener(new StopMergeClickListener(this));
        if (loadingDialog.getWindow() != null) {
            loadingDialog.getWindow().setBackgroundDrawableResource(R.drawable.button_two_bg);
        }
        loadingDialog.show();
    }

    /**
     * Example: a click at 10,000 ms is accepted; one at 11,000 ms is rejected (1,000 < 1,500)
     * without moving lastClickTime; one at 11,600 ms is accepted again.
     */
    public final boolean isClickAllowed() {
        long CLICK_DELAY = 1500;
        if (SystemClock.elapsedRealtime() - lastClickTime < CLICK_DELAY) {
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }
}
