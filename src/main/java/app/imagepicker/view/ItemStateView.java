/*
 * Styling setters for the checked and unchecked icons, text color and background of an item view;
 * ImageTextItemView implements all of them.
 */
package app.imagepicker.view;

import android.graphics.drawable.GradientDrawable;

public interface ItemStateView {
    void setCheckedImage(int paramInt);

    void setCheckedImageColorFilter(int paramInt);

    void setTextColor(int paramInt);

    void setUnCheckedImage(int paramInt);

    void setUnCheckedImageColorFilter(int paramInt);

    void setViewBackgroundDrawable(GradientDrawable paramGradientDrawable);
}
