package app.gallery;

import android.view.View;

/**
 * {@link View.OnClickListener} for the back button inside {@link PickerLayout}.
 *
 * <p>When tapped it delegates to {@link PickerController#resetPicker()}, which
 * either returns to the folder-list view or hands the back press to the host
 * activity.
 */
public final class BackClickListener implements View.OnClickListener {

    /** The owning {@link PickerLayout}. */
    public final PickerLayout layout;

    /**
     * @param layout the {@link PickerLayout} this listener is attached to
     */
    public BackClickListener(PickerLayout layout) {
        this.layout = layout;
    }

    /**
     * Delegates the back action to {@link PickerController#resetPicker()} while
     * the controller is still referenced.
     *
     * @param v the back button — not used directly
     */
    @Override
    public void onClick(View v) {
        // The controller is held weakly; once it is collected, taps do nothing.
        if (layout.hostRef.get() != null) {
            layout.hostRef.get().resetPicker();
        }
    }
}
