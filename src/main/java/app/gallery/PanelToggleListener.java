package app.gallery;

import android.view.View;

import com.fennotro.mediapicker.R;

/**
 * {@link View.OnClickListener} that toggles the visibility of the
 * selected-items panel inside {@link PickerLayout} between
 * {@code View.VISIBLE} and {@code View.GONE}.
 */
public final class PanelToggleListener implements View.OnClickListener {

    /** The owning {@link PickerLayout}. */
    public final PickerLayout layout;

    /**
     * @param layout the {@link PickerLayout} this listener is attached to
     */
    public PanelToggleListener(PickerLayout layout) {
        this.layout = layout;
    }

    /**
     * Toggles the visibility of the selected-items panel.
     *
     * @param v the view triggering this action — not used directly
     */
    @Override
    public void onClick(View v) {
        // Any state other than VISIBLE, INVISIBLE included, becomes VISIBLE, so repeated taps
        // alternate between VISIBLE and GONE.
        if (layout.findViewById(R.id.item_panel_layout).getVisibility() == View.VISIBLE) {
            layout.findViewById(R.id.item_panel_layout).setVisibility(View.GONE);
        } else {
            layout.findViewById(R.id.item_panel_layout).setVisibility(View.VISIBLE);
        }
    }
}
