/*
 * Provides the picker's root view, a RelativeLayout that the controller and the click listeners
 * reach through findViewById. Its hostRef field links it back to the controller. The methods show
 * or hide the panels and the progress indicator, and the styling setters send colors, backgrounds,
 * fonts and text to specific child views by id rather than to this layout. Each method assumes its
 * target child exists; findViewById returns null for a missing id, and the call then throws.
 */
package app.gallery;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotro.mediapicker.R;

import java.lang.ref.WeakReference;

public final class PickerLayout extends RelativeLayout {

    /**
     * Weak reference to the owning {@link PickerController}, used by the
     * click listeners of this layout.
     */
    public WeakReference<PickerController> hostRef;

    /**
     * Collapses the selected-items panel.
     */
    public void hideSelectedPanel() {
        // Only the panel container is hidden; its contents are left as they are.
        findViewById(R.id.item_panel_layout).setVisibility(View.GONE);
    }

    /**
     * Shows the in-grid progress indicator.
     */
    public void showProgress() {
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
    }

    // =========================================================================
    // Styling API
    // =========================================================================

    @Override
    public void setBackgroundColor(int color) {
        // Both background overrides style the picker_root child instead of this view itself.
        findViewById(R.id.picker_root)
                .setBackgroundColor(color);
    }

    @Override
    public void setBackgroundResource(int resId) {
        findViewById(R.id.picker_root)
                .setBackgroundResource(resId);
    }

    public void setGoogleButtonBgDrawable(int resId) {
        findViewById(R.id.google_photo_layout)
                .setBackgroundResource(resId);
    }

    public void setHeaderBackgroundColor(int color) {
        findViewById(R.id.header2)
                .setBackgroundColor(color);
    }

    public void setHeaderBackgroundResource(int resId) {
        findViewById(R.id.header2)
                .setBackgroundResource(resId);
    }

    public void setFooterBackgroundColor(int color) {
        findViewById(R.id.item_footer)
                .setBackgroundColor(color);
    }

    public void setFooterBackgroundDrawable(Drawable drawable) {
        findViewById(R.id.item_footer)
                .setBackground(drawable);
    }

    public void setHeaderTextAllCaps(boolean allCaps) {
        ((TextView) findViewById(R.id.header2_label)).setAllCaps(allCaps);
    }

    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so size is read as density-independent pixels.
     */
    public void setHeaderTextSize(int size) {
        ((TextView) findViewById(R.id.header2_label)).setTextSize(1, size);
    }

    public void setHeaderTextColor(int color) {
        ((TextView) findViewById(R.id.header2_label)).setTextColor(color);
    }

    public void setHeaderTextFont(Typeface font) {
        ((TextView) findViewById(R.id.header2_label)).setTypeface(font);
    }

    public void setGoogleButtonText(String text) {
        ((TextView) findViewById(R.id.google_photo_txt)).setText(text);
    }

    public void setGoogleButtonTextColor(int color) {
        ((TextView) findViewById(R.id.google_photo_txt)).setTextColor(color);
    }

    public void setSelectedBackgroundColor(int color) {
        findViewById(R.id.sort_panel)
                .setBackgroundColor(color);
    }

    public void setNumberTextFont(Typeface font) {
        ((TextView) findViewById(R.id.count_header_label)).setTypeface(font);
    }

    public void setSelectedPanelNumberTextColor(int color) {
        ((TextView) findViewById(R.id.count_header_label)).setTextColor(color);
    }

    /**
     * The count label gets the same color as the selected-header label.
     */
    public void setSelectedHeaderTextColor(int color) {
        ((TextView) findViewById(R.id.selected_header_label)).setTextColor(color);
        ((TextView) findViewById(R.id.count_header_label)).setTextColor(color);
    }

    /**
     * The font is also applied to the external picker button's text.
     */
    public void setSelectedHeaderTextFont(Typeface font) {
        ((TextView) findViewById(R.id.selected_header_label)).setTypeface(font);
        ((TextView) findViewById(R.id.google_photo_txt)).setTypeface(font);
    }

    /**
     * The value is added as a RelativeLayout rule verb, such as RelativeLayout.CENTER_IN_PARENT.
     * Earlier rules are not removed, so repeated calls add up.
     */
    public void setSelectedHeaderTextGravity(int gravity) {
        TextView tv = findViewById(R.id.selected_header_label);
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) tv.getLayoutParams();
        params.addRule(gravity);
        findViewById(R.id.selected_header_label).setLayoutParams(params);
    }

    /**
     * Embeds an externally created "Done" button into the selected-preview panel.
     *
     * @param child the view to add
     */
    public void setUpSelectedItemDoneButton(View child) {
        ((RelativeLayout) findViewById(R.id.picker_view)).addView(child);
    }

    /**
     * Only the Context constructor is shown, so hostRef stays unset until it is assigned from
     * outside.
     */
    public PickerLayout(Context context) {
        super(context);
    }

}
