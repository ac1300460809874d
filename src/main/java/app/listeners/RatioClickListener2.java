package app.listeners;

import android.view.View;

import com.dorvinia.textro.SelectRatioActivity;

/**
 * Closes the ratio screen without passing any ratio on.
 */
public final class RatioClickListener2 implements View.OnClickListener {
    public final SelectRatioActivity activity;

    public RatioClickListener2(SelectRatioActivity selectRatioActivity) {
        this.activity = selectRatioActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
