/*
 * Handles a tap on the dialog's cancel button. It reaches the holder and its tagged listener
 * through weak references, and the listener's index decides which dialog to dismiss. Indexes 0 to
 * 2 treat the tagged value as a PremiumPresenter, and any other index treats it as a
 * PremiumActivity; most branches also close the host screen.
 */
package app.dialog;

import R.PremiumPresenter;
import R.TaggedValue;

import android.util.Log;
import android.view.View;

import com.dorvinia.textro.PremiumActivity;

public final class CancelClickListener implements View.OnClickListener {

    /**
     * Set once at construction. Its holderRef is followed only when a tap happens.
     */
    public final DialogView view;

    public CancelClickListener(DialogView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {

        // If the holder or the listener has been garbage-collected, the tap does nothing.
        if (this.view.holderRef.get() != null && this.view.holderRef.get().listenerRef.get() != null) {
            TaggedValue presenterListener = this.view.holderRef.get().listenerRef.get();
            switch (presenterListener.index) {
                case 0:
                    PremiumPresenter premiumPresenter = (PremiumPresenter) presenterListener.value;
                    if (premiumPresenter.subscribeDialog != null) {
                        premiumPresenter.subscribeDialog.dismiss();
                    }
                    break;
                case 1:
                    PremiumPresenter premiumPresenter2 = (PremiumPresenter) presenterListener.value;
                    if (premiumPresenter2.retryDialog != null) {
                        premiumPresenter2.retryDialog.dismiss();
                        premiumPresenter2.closeActivity();
                    }
                    break;
                case 2:
                    Log.i("ProcessD", "Processing Dialog Cancel clicked");
                    PremiumPresenter premiumPresenter3 = (PremiumPresenter) presenterListener.value;
                    if (premiumPresenter3.messageDialog != null) {
                        premiumPresenter3.messageDialog.dismiss();
                    }
                    // Index 2 closes the activity whether or not a message dialog exists.
                    premiumPresenter3.closeActivity();

                    break;

                // Any index other than 0, 1 or 2 must carry a PremiumActivity, or the cast throws
                // ClassCastException.
                default:
                    PremiumActivity premiumActivity = (PremiumActivity) presenterListener.value;
                    if (premiumActivity.dialogHolder != null) {
                        premiumActivity.dialogHolder.dismiss();
                    }
                    premiumActivity.closeActivity();

                    break;
            }

        }

    }
}
