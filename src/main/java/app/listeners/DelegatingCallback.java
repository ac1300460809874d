/*
 * Lets one class serve several callback sites by holding an owner object and a selector.
 * onActivityResult switches on the selector and casts the owner to the matching activity,
 * runCallback treats the owner as an AdManager, and onConsentInfoUpdateFailure treats it as an
 * AdsDispatcher. The selector and owner must agree, because the casts do not check the type first.
 */
package app.listeners;

import android.app.Activity;
import android.content.Context;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.dorvinia.textro.AudioListActivity;
import com.dorvinia.textro.GalleryActivity;
import com.dorvinia.textro.R;
import com.dorvinia.textro.ShareActivity;
import app.ads.AdManager;
import app.media.PermissionHelper;

import java.util.Map;

/**
 * Adapter that forwards each callback to the wrapped owner.
 * <p>
 * The selector picks which call site a shared callback method serves.
 */
public final class DelegatingCallback implements
        ActivityResultCallback,                       // onActivityResult(Object)
        ConsentInformation.OnConsentInfoUpdateFailureListener { // onConsentInfoUpdateFailure(FormError)

    // Selects the call site served by this wrapper
    public final int kind;

    // Owner that actually handles the call
    public final Object target;

    public DelegatingCallback(Object owner, int selector) {
        kind = selector;
        target = owner;
    }

    /**
     * Loads the app-open ad into the current activity when the ad manager is in mode 2.
     */
    public void runCallback() {
        AdManager receiver = (AdManager) target;
        // Loads only when an ad object exists and the enabled mode equals 2; any other mode leaves
        // the ad alone.
        if (receiver.appOpenAd != null && receiver.appOpenEnabled == 2) {
            receiver.appOpenAd.loadAd((Context) receiver.activityRef.get());
        }
    }

    @Override
    public void onActivityResult(Object result) {
        switch (kind) {
            case 0: {
                // For selector 0 the permission-result map is not consulted. The outcome comes
                // from a fresh hasPermission check: grant moves the pager to page 1, and denial
                // shows the rationale dialog.
                Map<String, Boolean> result2 = (Map<String, Boolean>) result;
                int requestCode = AudioListActivity.DEFAULT_INDEX;
                AudioListActivity receiver = (AudioListActivity) target;
                if (PermissionHelper.hasPermission(receiver, 6)) {
                    receiver.mediaFragment.refresh();
                    receiver.viewPager.setCurrentItem(1);
                } else {
                    PermissionHelper.showRationaleDialog(receiver, receiver.getString(R.string.permission_request_message), receiver.permissionRequested, 6, receiver.permissionLauncher);
                    receiver.permissionRequested = true;
                }
                return;
            }
            case 1: {
                // Selector 1 reacts only to RESULT_OK; cancelled or other result codes do nothing.
                ActivityResult result2 = (ActivityResult) result;
                int requestCode = GalleryActivity.DEFAULT_INDEX;
                GalleryActivity receiver = (GalleryActivity) target;
                if (result2.getResultCode() == Activity.RESULT_OK) {
                    receiver.onAdFinished();
                }
                return;
            }
            default: {
                // Any selector other than 0 or 1 lands here and expects a ShareActivity owner.
                ActivityResult result2 = (ActivityResult) result;
                int resultCode = ShareActivity.defaultValue;
                ShareActivity receiver = (ShareActivity) target;
                if (result2.getResultCode() == Activity.RESULT_OK) {
                    receiver.shareMedia2();
                }
                return;
            }
        }
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
        AdsDispatcher receiver = (AdsDispatcher) target;
        // A null owner casts without error, so this check is what skips the call.
        if (receiver != null) {
            receiver.onConsentFormError(error);
        }
    }
}
