/*
 * A click reads the PremiumView's weakly held presenter and calls its closeActivity; if the
 * garbage collector has already cleared that presenter, the click has no effect.
 */
package premium.ui;

import R.PremiumPresenter;

import android.view.View;

/**
 * This {@link View.OnClickListener} closes the premium screen through its presenter.
 */
public final class DismissClickListener implements View.OnClickListener {

    public final PremiumView premiumView;

    public DismissClickListener(PremiumView premiumView) {
        this.premiumView = premiumView;
    }

    @Override
    public void onClick(View view) {
        if (premiumView.presenterRef.get() != null) {
            ((PremiumPresenter) premiumView.presenterRef.get()).closeActivity();
        }
    }

}
