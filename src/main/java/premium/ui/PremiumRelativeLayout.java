/*
 * A RelativeLayout whose only addition is a constructor taking a Context.
 */
package premium.ui;

import android.content.Context;
import android.widget.RelativeLayout;

public final class PremiumRelativeLayout extends RelativeLayout {

    public PremiumRelativeLayout(Context context) {
        super(context);
    }

}
