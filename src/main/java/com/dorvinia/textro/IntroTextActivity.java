/*
 * Lets the user type a short quote and save it as a draft under the "quotes" preference key, then
 * either return it to the caller (change-text mode) or choose a ratio and pick a video that is
 * handed to MainActivity together with the text. onCreate sets up the window, syncs premium and
 * consent state into the ad manager, binds the views, restores the text from the intent or from
 * preferences, and registers the result launchers. onClick sends the save, premium, gallery, back
 * and privacy taps to their flows. onActivityResult handles returns from the premium screen
 * (9761), a video pick (5896) and MainActivity (8569). The banner ad is paused, resumed and
 * destroyed with the lifecycle, and dropped once premium is active.
 */
package com.dorvinia.textro;

import app.logging.ErrorLogger;

import app.media.MediaUtils;
import app.media.PermissionHelper;

import app.listeners.VideoPickClickListener;
import app.listeners.SelectRatioClickListener;
import app.listeners.ExitAppClickListener;
import app.listeners.DismissDialogListener;
import app.listeners.DismissDialogListenerB;
import app.listeners.CrashReporter;
import app.listeners.IntroResultHandler;
import app.listeners.IntroTextWatcher;
import app.listeners.EmptyActionModeCallback;
import app.listeners.MultiTypeCallback;
import app.listeners.DelegatingCallback;
import app.listeners.DispatchRunnable;

import app.video.VideoInfo;

import app.util.DensityUtil;

import app.ads.callbacks.TaskCallback;
import app.ads.AdManager;
import app.ads.BannerHolder;
import app.ads.ConsentFormListener;
import app.ads.ConsentManager;

import app.files.BitmapUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorvinia.textro.view.AutoFitEditText;

import java.util.ArrayList;

public class IntroTextActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Time from SystemClock.elapsedRealtime of the last accepted tap; onClick ignores taps less
     * than 1500 ms after it, e.g. last at 10000 and a tap at 11200 gives 1200 < 1500, so the tap
     * is ignored.
     */
    public long lastClickTime = 0;


    /**
     * Set in onCreate from the window size without insets; updateEditorHeight derives the editor
     * height from it, so it must be set before that method first runs.
     */
    public   float screenWidth;          //屏幕宽,像素点；
    /**
     * Registered at the end of onCreate; its content results go to IntroResultHandler with code 0.
     */
    public  ActivityResultLauncher<String> contentLauncher;
    /**
     * Used by the gallery button to ask for permission group 5; results go to IntroResultHandler
     * with code 1.
     */
    public   ActivityResultLauncher<String[]> permissionLauncher;
    /**
     * Results go to IntroResultHandler with code 2.
     */
    public   ActivityResultLauncher<String[]> multiPermissionLauncher;



    public   ImageButton saveButton;

    public  AutoFitEditText quoteEditText;
    public  TextView titleText;
    /**
     * True when the activity was started with the "forChangeText" extra; saving then returns the
     * text through setResult instead of opening the ratio dialog, and back simply finishes.
     */
    public boolean changeTextMode = false;
    /**
     * Default shared preferences holding the "quotes" draft, which is read in onCreate and again
     * when MainActivity returns.
     */
    public SharedPreferences prefs;
   public  TextView charCounter;
   public  RelativeLayout rootLayout;

    public ImageButton premiumButton, galleryButton;


    // AdMob
    public BannerHolder bannerAd = null;

    /**
     * Set only when the application object is a MainApplication, so every ad and consent path
     * checks it for null first.
     */
    public MainApplication mainApp = null;
    /**
     * Passed to showRationaleDialog and set to true after the first rationale is shown.
     */
    public boolean galleryPermissionRequested = false;
    public static final int defaultInt = 0;



    /**
     * Counts lines by splitting on "\n": two or fewer lines get half the screen width as height,
     * more get the full width. With width 1080, "a\nb" gives 540 and three lines give 1080. Empty
     * text splits to one element, so it also gets 540. Trailing empty lines are dropped by split,
     * so "a\n\n" counts as one line.
     */
    public final void updateEditorHeight() {
        ViewGroup.LayoutParams lp = quoteEditText.getLayoutParams();
        if (lp == null) {
            return;
        }
        int lineNum = quoteEditText.getText().toString().split("\n").length;
        if (lineNum <= 2) {
            lp.height = (int) (screenWidth / 2.0F);
        } else {
            lp.height = (int) (screenWidth);
        }
    }

    /**
     * commit writes synchronously, so the draft is stored before the caller goes on to start
     * another activity or finish.
     */
    public final void saveQuotes(String quotes) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("quotes",quotes);
        prefsEditor.commit();
    }

    /**
     * RESULT_OK is required only for the premium and video-pick branches; the MainActivity branch
     * runs for any result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            // After the premium screen, if the user is now premium, the flag is copied into the ad
            // manager and the banner is torn down so no ad remains.
            if (requestCode == 9761) {
                if (mainApp != null && mainApp.isPremium()) {
                    // Update the banner ad
                    mainApp.adManager.premium = mainApp.isPremium();
                        if (bannerAd != null) {
                            bannerAd.destroyAdView();
                            bannerAd = null;
                        }
                }
            }

            // Takes the first Uri of the "imageUriList" extra, resolves it to a file path and
            // reads its video metadata; a null path or null metadata shows the open-file error
            // toast, and a missing bundle or empty list does nothing.
            if (requestCode == 5896 && data != null) {

                Bundle bundle = data.getExtras();
                ArrayList<Uri> imageUriList = bundle != null ? bundle.getParcelableArrayList("imageUriList") : null;
                Uri imageUri = imageUriList != null && imageUriList.size() > 0 ? imageUriList.get(0) : null;

                if (imageUri != null) {

                    String path = BitmapUtils.getDataPath(this, imageUri, new CrashReporter());
                    VideoInfo videoInfo = path == null ? null : MediaUtils.getVideoMetadata(path);

                    if (videoInfo != null) {

                        // The draft is saved before leaving so the 8569 branch can put it back
                        // when MainActivity returns.
                        String quotes = quoteEditText.getText().toString();
                        saveQuotes(quotes);

                        Bundle bundle1 = new Bundle();
                        bundle1.putParcelable("videoInfo", videoInfo);

                        Intent intent = new Intent(IntroTextActivity.this,
                                MainActivity.class);
                        intent.putExtra("bundle", bundle1);
                        intent.putExtra("text", quotes);

                        // Started for a result so that the return triggers the 8569 branch, which
                        // restores the saved draft.
                        startActivityForResult(intent, 8569);

                    } else
                        Toast.makeText(getApplicationContext(),getResources().getString (R.string.error_open_file), Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Restores the saved draft even if MainActivity was cancelled; a blank or missing draft
        // leaves the editor as it is.
        if (requestCode == 8569) {

            String quotes = prefs.getString("quotes", "");
            if (!quotes.trim().isEmpty()) {
                quoteEditText.setText(quotes);
                quoteEditText.setPressed(true);
                quoteEditText.setSelection(quoteEditText.getText().length());
            }
        }
    }

    /**
     * Both items get the view's id as item id, so onContextItemSelected tells them apart by their
     * titles.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Adding items to context menu
        menu.add(Menu.NONE, v.getId(), 0, getResources ().getString (R.string.context_paste));
        menu.add(Menu.NONE, v.getId(), 0, getResources ().getString (R.string.context_copy));
    }

    /**
     * Paste inserts the first clip item's text at the selection start: old "hello", cursor 2,
     * paste "XY" gives "heXYllo"; cursor 0 prepends and a cursor at or past the end appends. The
     * cursor is then moved to the end. A clip item without text makes toString throw, which is
     * caught and logged. Copy puts the trimmed text on the clipboard and toasts, and does nothing
     * when it is blank.
     */
    @Override
    public boolean onContextItemSelected(MenuItem aItem) {

        ClipboardManager cmng = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        if (aItem.getTitle () != null && aItem.getTitle().equals(getResources ().getString (R.string.context_paste))) {
            try {
                if (cmng != null && cmng.getPrimaryClip() != null) {
                    String pasteText = cmng.getPrimaryClip().getItemAt(0).getText().toString();
                    String oldText = quoteEditText.getText().toString();
                    int startCursorPos = quoteEditText.getSelectionStart();

                    if (startCursorPos == 0) {
                        String resultText = pasteText + oldText;
                        quoteEditText.setText(resultText);
                    } else if (startCursorPos >= oldText.length()) {
                        String resultText = oldText + pasteText;
                        quoteEditText.setText(resultText);
                    } else {
                        String resultText = oldText.substring(0, startCursorPos) + pasteText + oldText.substring(startCursorPos);
                        quoteEditText.setText(resultText);
                    }
                }
                quoteEditText.setSelection(quoteEditText.getText().length());
            } catch (Exception ex) {
                ErrorLogger.logException(ex, ex, "Exception");
            }

        } else if (aItem.getTitle() !=null && aItem.getTitle().equals(getResources ().getString (R.string.context_copy))) {

            String copy_text = quoteEditText.getText().toString().trim();

            if (copy_text.length() != 0) {
                ClipData cmngData = ClipData.newPlainText("quotes", copy_text);

                cmng.setPrimaryClip(cmngData);
                Toast.makeText(this, getResources ().getString (R.string.info_copy), Toast.LENGTH_SHORT).show();
            }

        }

        // Reports every item as handled, including titles that match neither branch.
        return true;
    }

    /**
     * Window features and flags are set before setContentView because requestWindowFeature must be
     * called before content is added. API 35 and above draw edge to edge with light system bars.
     * Older versions hide the title and go fullscreen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

// Draw edge to edge on API 35 and above, full screen below
        Window window = getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.black_light));
        if (Build.VERSION.SDK_INT >= 35) {
            WindowCompat.setDecorFitsSystemWindows(window, false);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            WindowInsetsControllerCompat windowInsetsController = new WindowInsetsControllerCompat(window, window.getDecorView());
            windowInsetsController.setAppearanceLightStatusBars(true);
            windowInsetsController.setAppearanceLightNavigationBars(true);
        }else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_intro_text);

        // On API 35 and above the content gets fixed top and bottom padding, and the inset
        // listener is attached and asked to apply now.
        if (Build.VERSION.SDK_INT >= 35) {
            View content = findViewById(R.id.content);
            content.setPadding(0, DensityUtil.dpToPx(this, 24.0f), 0, DensityUtil.dpToPx(this, 16.0f));
            ViewCompat.setOnApplyWindowInsetsListener(content, new MultiTypeCallback(3));
            ViewCompat.requestApplyInsets(content);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        if (getApplication() instanceof MainApplication) {
            mainApp = (MainApplication) getApplication();
        }
        // Sync the premium state to the ad manager
        if (mainApp != null) {
            // The premium flag is copied first because the consent branch below reads
            // adManager.premium.
            mainApp.adManager.premium = mainApp.isPremium();
        }
        if (mainApp != null && !mainApp.isPremium()) {
            if (!mainApp.adManager.premium && mainApp.adManager.consentManager != null) {

                // Asks for a consent info update through the consent manager; ads are started
                // right away if the stored consent already allows ad requests, without waiting for
                // the callbacks.
                ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
                ConsentDebugSettings debug = new ConsentDebugSettings.Builder(this)
                        .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                        .addTestDeviceHashedId("B3EEABB8EE11C2BE770B684D95219ECB")
                        .build();
                //基于地理位置模拟EEA
                ConsentManager consentManager = mainApp.adManager.consentManager;
                consentManager.consentInformation.requestConsentInfoUpdate(
                        this,
                        params,
                        new TaskCallback(mainApp.adManager.consentManager,5,this,mainApp.adManager.consentCallback),
                        new DelegatingCallback(mainApp.adManager.consentCallback, 19));
                if (consentManager.consentInformation.canRequestAds()) {
                    mainApp.adManager.initAds();
                }
            }
            // Show the consent form entry when privacy options are required.
            if (mainApp.adManager.consentManager != null) {
                // When privacy options are required, the privacy entry's label becomes the consent
                // form text; onClick checks the same status to pick the form or the policy page.
                if (mainApp.adManager.consentManager.consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
                    ((TextView) findViewById(R.id.privacy_settings)).setText(R.string.consent_form);
                }
            }
        }

        // Get the shared pref
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Must come before updateEditorHeight at the end of onCreate, which divides this width.
        screenWidth = ImageUtil.getWindowSizeWithoutInset(this).getWidth();

        rootLayout = findViewById(R.id.rootLayout);
        saveButton = findViewById(R.id.saveButton);
        galleryButton = findViewById(R.id.galleryButton);
        premiumButton = findViewById(R.id.premiumButton);
        charCounter = findViewById(R.id.charCounter);

        titleText = findViewById(R.id.titleText);
        quoteEditText = findViewById(R.id.quoteText);

        // One font asset, named by a string resource, is used for the title, the editor and the
        // version label.
        Typeface typeface = Typeface.createFromAsset(getAssets(), getResources ().getString (R.string.font_type));
        titleText.setTypeface(typeface);
        quoteEditText.setTypeface(typeface);
        // Bounds the sizes the auto-fitting editor may choose when it scales the text.
        quoteEditText.setMinTextSize(10);
        quoteEditText.setMaxTextSize(1000);


        TextView version_info = findViewById(R.id.version_info);
        version_info.setTypeface(Typeface.createFromAsset(getAssets(),getResources ().getString (R.string.font_type)));
        version_info.setText("V2.1");

        // Load the top banner
        if (mainApp != null) {
            // The banner id is read as an int from mainApp.taskDispatcher.primary, cast to
            // SharedPreferences, with 0 as default.
            int bannerId = ((SharedPreferences) mainApp.taskDispatcher.primary).getInt("ads_introtextactivity_topbanner", 0);
            bannerAd = mainApp.adManager.loadBanner(findViewById(R.id.adView), bannerId, true);
        }

        // Posted so it runs after rootLayout has been laid out.
        rootLayout.post(new DispatchRunnable(this,1));


        // Set OnClick listener
        saveButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        premiumButton.setOnClickListener(this);

        // Check if modify text mode.
        Intent intent = getIntent();
        // Must be read before the text restore below, which chooses between the intent text and
        // the saved draft.
        changeTextMode = intent.getBooleanExtra("forChangeText", false);

        // Add text change listener
        quoteEditText.addTextChangedListener(new IntroTextWatcher(this));



        // Show text if in change text mode
        if (changeTextMode == true) {
            // In change mode the text comes from the intent's "text" extra, not from preferences.
            // Gallery (with its label) and privacy entries are hidden and back is shown.
            ((View) galleryButton.getParent()).setVisibility(View.GONE);
            // In change mode the text comes from the "text" extra, and the cursor is put at its
            // end.
            quoteEditText.setText(getIntent().getStringExtra("text"));
            quoteEditText.setSelection(quoteEditText.getText().length());
            quoteEditText.setPressed(true);
            quoteEditText.setCursorVisible(true);
            ((View) findViewById(R.id.backButton).getParent()).setVisibility(View.VISIBLE);
            findViewById(R.id.privacy_settings).setVisibility(View.GONE);

            // Set the title
            ((TextView) findViewById(R.id.text_title)).setText(getResources ().getString (R.string.edit_text));

        } else {

            // Outside change mode a non-blank saved draft is restored; a blank one leaves the
            // editor empty.
            String quotes = prefs.getString("quotes", "");

            if (!quotes.trim().isEmpty()) {
                quoteEditText.setText(quotes);
                quoteEditText.setSelection(quoteEditText.getText().length());
                quoteEditText.setPressed(true);
                quoteEditText.setCursorVisible(true);
            }
        }

        // Setup the editor text.
        quoteEditText.setLongClickable(false);
        // Long click is turned off and the selection action mode is replaced, so copy and paste go
        // through this activity's context menu handlers.
        registerForContextMenu(quoteEditText);
        quoteEditText.setCustomSelectionActionModeCallback(new EmptyActionModeCallback());

        // Starting count shown against 80, e.g. 12 characters gives "12/80".
        charCounter.setText(quoteEditText.getText().length() + "/80");
        // Runs after the text restore so the height matches the restored line count.
        updateEditorHeight();

        // Launchers are registered in onCreate because activity result registration must happen
        // before the activity is started.
        contentLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(),new IntroResultHandler(this,0));
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),new IntroResultHandler(this,1));
        multiPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),new IntroResultHandler(this,2));

    }


    /**
     * In change mode back acts normally. Otherwise an exit dialog is shown with a native ad. If
     * loading the ad throws, the ad view is hidden and the error goes to Crashlytics, and the
     * dialog is still shown.
     */
    @Override
    public void onBackPressed() {

        if(changeTextMode){
            super.onBackPressed();
        } else{
            // Custom alert dialog
            Dialog dialog = new Dialog(this, R.style.CustomModalDialog);
            dialog.setContentView(R.layout.exit_dialog);
            dialog.setCancelable(true);
            try {

                // Load Native Ad
                if (mainApp != null) {
                    // Native ad id comes from the same preference source as the banner id,
                    // defaulting to 0.
                    int nativeId = ((SharedPreferences) mainApp.taskDispatcher.primary).getInt("ads_introtextactivity_native", 0);
                    mainApp.adManager.showNativeAd(dialog.findViewById(R.id.adNativeView), nativeId);
                } else {
                    dialog.findViewById(R.id.adNativeView).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                dialog.findViewById(R.id.adNativeView).setVisibility(View.GONE);
                FirebaseCrashlytics.getInstance().recordException(e);
                FirebaseCrashlytics.getInstance().log("Exception");
            }

            // TextView
            Resources res = getResources();
            TextView exit_title =  dialog.findViewById(R.id.text_title);
            exit_title.setText(res.getString(R.string.dialog_exit_title));
            TextView exit_desc = dialog.findViewById(R.id.text_desc);
            exit_desc.setText(res.getString(R.string.dialog_exit_desc));
            TextView yesButton = dialog.findViewById(R.id.yesButton);
            yesButton.setText(res.getString(R.string.dialog_exit_yes));
            TextView cancelButton = dialog.findViewById(R.id.cancelButton);
            cancelButton.setText(res.getString(R.string.cancel));

            // Button
            dialog.findViewById(R.id.yesButton).setOnClickListener(new ExitAppClickListener(this, dialog));
            dialog.findViewById(R.id.cancelButton).setOnClickListener(new DismissDialogListener(dialog));

            if (dialog.getWindow() != null) {
                // Set background dim
                dialog.getWindow().getAttributes().dimAmount = 0.8f;
                // Set animation to window
                dialog.getWindow().getAttributes().windowAnimations = R.style.CommonDialogShow_Out;
            }

            // Show the dialog
            dialog.show();
        }
    }

    /**
     * The debounce covers every button routed here, so a second tap within 1500 ms of the last
     * accepted one is dropped whatever button it hits.
     */
    @Override
    public void onClick(View view) {

        // Prevent double-tap
        if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.saveButton:
                // Check if quote is empty or not
                String quote = quoteEditText.getText().toString().trim();
                // Blank text after trimming shows an information dialog that cannot be cancelled,
                // so it closes only through its OK button; any failure while building it is logged
                // and the save is dropped.
                if (quote.length() == 0) {
                    try {
                        Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.information_dialog);

                        TextView titleView = dialog.findViewById(R.id.moveTitle);
                        TextView contentView = dialog.findViewById(R.id.moveContent);
                        titleView.setText(getResources ().getString(R.string.empty_error_title));
                        contentView.setText(getResources ().getString(R.string.empty_error_content));

                        TextView okButton = dialog.findViewById(R.id.okButton);
                        okButton.setText(getResources ().getString(R.string.ok));
                        okButton.setOnClickListener(new DismissDialogListenerB(dialog));

                        if (dialog.getWindow() != null) {
                            // Set background dim
                            dialog.getWindow().getAttributes().dimAmount = 0.8f;
                            // Set animation to window
                            dialog.getWindow().getAttributes().windowAnimations = R.style.CommonDialogShow_Out;
                        }

                        // Show the dialog
                        dialog.show();
                    } catch (Exception e) {
                        ErrorLogger.logException(e, e, "Exception");
                    }
                    return;
                }
                // In change mode the trimmed text is saved as the draft and also returned to the
                // caller in the "text" extra with RESULT_OK.
                if (changeTextMode) {
                    saveQuotes(quote);

                    Intent intent = new Intent();
                    intent.putExtra("text", quote);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    return;
                }

                // Custom dialog
                Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
                dialog.setContentView(R.layout.ratio_dialog);
                dialog.setCancelable(true);

                // Button
                dialog.findViewById(R.id.ratio_wide).setOnClickListener(new VideoPickClickListener(this, dialog));
                dialog.findViewById(R.id.ratio_square).setOnClickListener(new SelectRatioClickListener(this, dialog));

                if (dialog.getWindow() != null) {
                    // Set background dim
                    dialog.getWindow().getAttributes().dimAmount = 0.8f;
                    // Set animation to window
                    dialog.getWindow().getAttributes().windowAnimations = R.style.CommonDialogShow_Out;
                }

                // Show the dialog
                dialog.show();
                return;
            case R.id.premiumButton:

                // Started with request code 9761 so onActivityResult can drop the banner if the
                // user becomes premium.
                Intent toPremium = new Intent(IntroTextActivity.this, PremiumActivity.class);
                toPremium.putExtra("showRewardVideoDialog", false);
                startActivityForResult(toPremium, 9761);
                return;
            case R.id.galleryButton:
               // Permission group 5: if granted, GalleryActivity opens with way "intro"; if a
               // rationale is due, the dialog gets the flag value from before this tap and the
               // flag is then set; else the permissions are requested directly.
               if(   PermissionHelper.hasPermission(this, 5)){
                    Intent selectVideoIntent = new Intent(this, GalleryActivity.class);
                    selectVideoIntent.putExtra("way", "intro");
                    startActivity(selectVideoIntent);
               } else  if(PermissionHelper.shouldShowRationale(this, 5)){
                   PermissionHelper.showRationaleDialog(this, getString(R.string.permission_hint),
                           galleryPermissionRequested,5, permissionLauncher);
                   galleryPermissionRequested = true;
               }
               else{
                PermissionHelper.requestPermissions(permissionLauncher,5);
               }

                return;
            case R.id.backButton:
                finish();
                return;
            // When privacy options are required and the user is not premium, the privacy options
            // form is shown and ads start if consent allows them. Otherwise the privacy policy URL
            // from resources is opened with ACTION_VIEW. Any exception, such as no app being able
            // to open the link, is logged to Crashlytics and a failure toast is shown.
            case R.id.privacy_settings:
                try {
                    if (mainApp != null && mainApp.adManager.consentManager != null &&
                            mainApp.adManager.consentManager.consentInformation.getPrivacyOptionsRequirementStatus()
                                    == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
                        AdManager adManager = mainApp.adManager;
                        ConsentManager consentManager = adManager.consentManager;
                        if (consentManager != null && !adManager.premium) {
                            // Privacy options entry point is required.
                            UserMessagingPlatform.showPrivacyOptionsForm(
                                    this,
                                    new ConsentFormListener(adManager.consentCallback));
                            if (consentManager.consentInformation.canRequestAds()) {
                                adManager.initAds();
                            }
                        }
                    } else {
                        // Show default privacy policy
                        String privacyPolicyUrl = getResources ().getString(R.string.privacyPolicyUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(privacyPolicyUrl));
                        startActivity(intent);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    FirebaseCrashlytics.getInstance().log("Can't find activity to show privacy policy.");
                    Toast.makeText(IntroTextActivity.this, getResources ().getString (R.string.on) + " " + getResources ().getString (R.string.menu_privacy_settings) + " " + getResources ().getString (R.string.op_failed), Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }

    /**
     * Only the underlying adView is destroyed, and only while a banner is still held.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroy banner ad
        if (bannerAd != null && bannerAd.adView != null) {
            bannerAd.adView.destroy();
        }

    }
    /**
     * Pauses the banner's adView while the activity is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Pause Banner ad
        if (bannerAd != null && bannerAd.adView != null) {
            bannerAd.adView.pause();
        }

    }
    /**
     * Premium users lose the banner here, which also covers premium bought elsewhere; others get
     * their adView resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Update the banner ad
        if (mainApp != null && mainApp.isPremium()) {
            if (bannerAd != null) {
                bannerAd.destroyAdView();
                bannerAd = null;
            }
        } else if (bannerAd != null && bannerAd.adView != null) {
            bannerAd.adView.resume();
        }

    }
}
