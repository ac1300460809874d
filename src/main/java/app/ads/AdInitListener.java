/*
 * When the ads SDK reports that initialization has finished, this listener asks the owner's
 * appOpenAd to load, using the context held by the owner's contextRef. If appOpenAd is null,
 * nothing happens.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

// AdInitListener: loads the app open ad once ad initialization completes
public final class AdInitListener implements OnInitializationCompleteListener {
    public final AdManager owner;

    public AdInitListener(AdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        if (owner.appOpenAd != null)
            owner.appOpenAd.loadAd((Context) owner.contextRef.get());
    }
}
