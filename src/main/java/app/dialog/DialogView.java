/*
 * A RelativeLayout that holds the inflated dialog layout and exposes setters to restyle it. Each
 * setter looks up its child view by id on every call. All setters assume DialogBuilder has already
 * inflated the layout into this view; before that, findViewById returns null and the setters
 * throw. The text setters implement DialogViewApi for callers, and DialogBuilder calls the styling
 * setters during build.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorvinia.textro.R;

import java.lang.ref.WeakReference;

public final class DialogView extends RelativeLayout implements DialogViewApi  {

    /**
     * Weak link to the owning holder, set by DialogBuilder. The click listeners follow it at tap
     * time to reach the tagged listener.
     */
    public WeakReference<DialogHolder> holderRef;

    public DialogView(Context context) {
        super(context);

    }

    //message dialog Api
    @Override
    public void setDialogDescriptionText(String text) {
        ((AppCompatTextView) findViewById(R.id.dialog_text)).setText(text);
    }

    //all dialog Api
    @Override
    public void setDoneButtonText(String text) {
        ((AppCompatTextView) findViewById(R.id.button_done)).setText(text);
    }

    //all dialog Api
    @Override
    public void setCancelButtonText(String text) {
        ((AppCompatTextView) findViewById(R.id.button_cancel)).setText(text);
    }

    //all dialog Api
    @Override
    public void setTitleText(String text) {
        ((AppCompatTextView) findViewById(R.id.title_text)).setText(text);
    }

    public void setTitleTextColor(int color) {
        ((AppCompatTextView) findViewById(R.id.title_text)).setTextColor(color);
    }

    public void setTextColor(int color) {
        ((AppCompatTextView) findViewById(R.id.dialog_text)).setTextColor(color);
    }

    public void setTitleTextFontFace(Typeface fontFace) {
        ((AppCompatTextView) findViewById(R.id.title_text)).setTypeface(fontFace);
    }

    public void setTextFontFace(Typeface fontFace) {
        ((AppCompatTextView) findViewById(R.id.dialog_text)).setTypeface(fontFace);
    }

    /**
     * The button font, size and text colour setters change both buttons together.
     */
    public void setButtonFontFace(Typeface fontFace) {
        ((AppCompatTextView) findViewById(R.id.button_done)).setTypeface(fontFace);
        ((AppCompatTextView) findViewById(R.id.button_cancel)).setTypeface(fontFace);
    }

    /**
     * Sizes are in dip, so they scale with screen density; for example, 16 is 32 pixels at density
     * 2.
     */
    public void setHeaderTextSize(int textSize) {
        ((AppCompatTextView) findViewById(R.id.title_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    public void setTextSize(int textSize) {
        ((AppCompatTextView) findViewById(R.id.dialog_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    public void setButtonTextSize(int textSize) {
        ((AppCompatTextView) findViewById(R.id.button_done)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        ((AppCompatTextView) findViewById(R.id.button_cancel)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    /**
     * title_view is the header container, separate from the title_text label.
     */
    public void setHeaderBackgroundColor(int color) {
        findViewById(R.id.title_view).setBackgroundColor(color);
    }

    public void setHeaderBackgroundResource(int resId) {
        findViewById(R.id.title_view).setBackgroundResource(resId);
    }

    public void setViewBackgroundColor(int color) {
        findViewById(R.id.content_view).setBackgroundColor(color);
    }

    public void setViewBackgroundResource(int resId) {
        findViewById(R.id.content_view).setBackgroundResource(resId);
    }

    /**
     * Colours the background of the line view, so Color.TRANSPARENT makes it invisible.
     */
    public void setHeaderTextLineColor(int color) {
        findViewById(R.id.line).setBackgroundColor(color);
    }

    /**
     * Affects only the done button; the cancel button has its own background setters below.
     */
    public void setButtonBackgroundColor(int color) {
        findViewById(R.id.button_done).setBackgroundColor(color);
    }

    public void setButtonBackgroundResource(int resId) {
        findViewById(R.id.button_done).setBackgroundResource(resId);
    }

    public void setCancelBtnBackgroundColor(int color) {
        findViewById(R.id.button_cancel).setBackgroundColor(color);
    }

    public void setCancelBtnBackgroundResource(int resId) {
        findViewById(R.id.button_cancel).setBackgroundResource(resId);
    }

    public void setButtonTextColor(int color) {
        ((AppCompatTextView) findViewById(R.id.button_cancel)).setTextColor(color);
        ((AppCompatTextView) findViewById(R.id.button_done)).setTextColor(color);

    }

    /**
     * Sets the visibility of the cancel button. DialogBuilder never calls it.
     */
    public void setCloseBtnTextVisibility(int visibility) {
        findViewById(R.id.button_cancel).setVisibility(visibility);

    }

    /**
     * Sets the same pixel height on both buttons. Each layout params object is written back and a
     * relayout is requested so the change takes effect.
     */
    public void setButtonHeight(int height) {

        ConstraintLayout.LayoutParams mlp = (ConstraintLayout.LayoutParams) ((TextView) findViewById(R.id.button_done)).getLayoutParams();
        mlp.height = height;
        ((TextView) findViewById(R.id.button_done)).setLayoutParams(mlp);
        ((TextView) findViewById(R.id.button_done)).requestLayout();

        ConstraintLayout.LayoutParams mlp1 = (ConstraintLayout.LayoutParams) ((TextView) findViewById(R.id.button_cancel)).getLayoutParams();
        mlp1.height = height;
        ((TextView) findViewById(R.id.button_cancel)).setLayoutParams(mlp1);
        ((TextView) findViewById(R.id.button_cancel)).requestLayout();
    }

    /**
     * DialogBuilder calls this with doneBtnVisibility during build.
     */
    @Override
    public void setDoneBtnVisibility(int visibility) {
        findViewById(R.id.button_done).setVisibility(visibility);
    }

}
