package com.dorvinia.textro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * A text view whose text shrinks, down to the minimum text size, until it fits the view.
 */
public class AutoResizeTextView extends AppCompatTextView {

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMinTextSize(float minTextSize) {
        int max = Math.max((int) getTextSize(), (int) Math.ceil(minTextSize) + 1);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this,
                (int) Math.ceil(minTextSize), max, 1, TypedValue.COMPLEX_UNIT_PX);
    }
}
