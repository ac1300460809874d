package com.dorvinia.textro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

public class ResizableVideoView extends VideoView {
    private int mForceHeight = 100;
    private int mForceWidth = 100;
    public ResizableVideoView(Context context) {
        super(context);
    }

    public ResizableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizableVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * requestLayout() makes a laid-out view measure again, so the new size shows at once.
     */
    public void setDimensions(int w, int h) {
        mForceHeight = h;
        mForceWidth = w;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure (int widthMeasureSpec , int heightMeasureSpec ){

        // Always use the forced size, ignoring the measure specs
        Log.i("@@@@", "onMeasure :- "+mForceWidth+" and "+mForceHeight);
        // The parent's constraints are ignored, so the view is always exactly the forced size, 100
        // by 100 until set.
        setMeasuredDimension(mForceWidth, mForceHeight);

    }

}
