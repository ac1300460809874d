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
     * invalidate() only redraws and requests no new layout, so the new size applies at the next
     * measure pass.
     */
    public void setDimensions(int w, int h) {
        mForceHeight = h;
        mForceWidth = w;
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
