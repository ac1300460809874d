package billing;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.helper.widget.Carousel;
import androidx.core.util.Consumer;
import androidx.window.area.WindowAreaControllerImpl;
import androidx.window.area.WindowAreaPresentationSessionCallback;
import androidx.window.area.WindowAreaSessionCallback;
import androidx.window.layout.adapter.extensions.ExtensionWindowBackendApi0;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.datepicker.DateSelector;
import com.google.android.material.motion.MaterialBackOrchestrator;
import com.google.firebase.installations.FirebaseInstallations;

import app.ads.AdInitListener;
import app.ads.AdManager;

/**
 * Runs one deferred call chosen by type. The target must be of the class that case casts to, or
 * run() throws a ClassCastException.
 */
public final class CallbackRunner implements Runnable {
    public final int type;
    public final Object target;

    public CallbackRunner(Object obj, int i) {
        type = i;
        target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Type values 0 to 11 each name one call; any other value, including negatives,
        // initializes Mobile Ads.
        switch (type) {
            case 0:
                BillingManager billingManager = (BillingManager) target;
                billingManager.billingClient.f(billingManager);
                return;
            case 1:
                Carousel.a((Carousel) target);
                return;
            case 2:
                WindowAreaControllerImpl.b((WindowAreaPresentationSessionCallback) target);
                return;
            case 3:
                WindowAreaControllerImpl.a((WindowAreaSessionCallback) target);
                return;
            case 4:
                WindowAreaControllerImpl.RearDisplaySessionConsumer.b((WindowAreaControllerImpl.RearDisplaySessionConsumer) target);
                return;
            case 5:
                ExtensionWindowBackendApi0.a((Consumer) target);
                return;
            case 6:
                WorkInitializer.b((WorkInitializer) target);
                return;
            case 7:
                BottomAppBar.a((View) target);
                return;
            case 8:
                CarouselLayoutManager.a((CarouselLayoutManager) target);
                return;
            case 9:
                DateSelector.a((EditText) target);
                return;
            case 10:
                ((MaterialBackOrchestrator) target).startListeningForBackCallbacksWithPriorityOverlay();
                return;
            case 11:
                FirebaseInstallations.d((FirebaseInstallations) target);
                return;
            default:
                // The Context is read from contextRef only now, when the task runs, not when it
                // was posted.
                AdManager adAdapter = (AdManager) target;


                MobileAds.initialize((Context) adAdapter.contextRef.get(), new AdInitListener(adAdapter));
                return;
        }
    }
}
