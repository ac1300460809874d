package com.fennotro.audioeditor;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dorvinia.textro.R;

/**
 * Caps its own height at maxHeight, which is resolved once in the constructor and never
 * recomputed.
 */
public class MaxHeightLayout extends FrameLayout {
    public float heightRatio = 0.6f;
    public float maxHeight = 0;

    public MaxHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Read attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightLayout);
        final int attrCount = a.getIndexCount();
        for (int i = 0; i < attrCount; i++) {
            int attr = a.getIndex(i);
            // Attribute index 1 feeds heightRatio and index 0 feeds maxHeight, so the order of
            // R.styleable.MaxHeightLayout must match.
            if (attr == 1) {
                heightRatio = a.getFloat(attr, 0.6f);
            } else if (attr == 0) {
                maxHeight = a.getDimension(attr, 0f);
            }
        }
        a.recycle();

        // Without a positive maxHeight the cap is heightRatio of the display height, e.g. 0.6 ×
        // 2000 px = 1200 px. A given maxHeight can only lower that cap.
        if(maxHeight <= 0){
            maxHeight = heightRatio * ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        }else{
            maxHeight = Math.min(maxHeight, heightRatio * ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight());
        }
    }

    @Override
    public final void onMeasure(final int wSpec, final int hSpec) {
        int hSize = MeasureSpec.getSize(hSpec);
        int hMode = MeasureSpec.getMode(hSpec);
        // AT_MOST and EXACTLY are clamped and keep their mode, so an EXACTLY spec taller than
        // the cap becomes exactly the cap; UNSPECIFIED becomes AT_MOST the cap. The cast
        // truncates, e.g. 1199.6 gives 1199.
        switch (hMode) {
            case MeasureSpec.AT_MOST:
                hSize = (hSize > maxHeight ? (int) maxHeight : hSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                hSize = (int) maxHeight;
                hMode = MeasureSpec.AT_MOST;
                break;
            case MeasureSpec.EXACTLY:
                hSize = (hSize > maxHeight ? (int) maxHeight : hSize);
                break;
        }
        int mHeightSpec = MeasureSpec.makeMeasureSpec(hSize, hMode);
        super.onMeasure(wSpec, mHeightSpec);
    }
}
