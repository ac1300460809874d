/*
 * Owns one built dialog along with weak links back to its context and tagged listener, and
 * supplies the default builder settings. Callers get a builder from newBuilder, adjust its fields
 * and call build(). After that they use show, dismiss and setDescriptionText. show and
 * setDescriptionText act only while the context is an Activity that is not finishing.
 */
package app.dialog;

import R.TaggedValue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import java.lang.ref.WeakReference;

public final class DialogHolder {

    public WeakReference<Context> contextRef;
    public WeakReference<TaggedValue> listenerRef;
    public Dialog dialog;
    public DialogView view;

    /**
     * Defaults are 16, 12 and 12 dip for header, body and button text, transparent backgrounds and
     * header line, black button text, a visible done button, zero margins and no forced button
     * height. Text colours and font paths keep their Java defaults of 0 and null.
     */
    public static DialogBuilder newBuilder(Context context, TaggedValue presenterListener) {
        DialogBuilder builder = new DialogBuilder();
        builder.headerTextSize = 16;
        builder.textSize = 12;
        builder.buttonTextSize = 12;
        builder.viewBackgroundColor = Color.TRANSPARENT;
        builder.headerTextLineColor = Color.TRANSPARENT;
        builder.buttonBackgroundName = null;
        builder.cancelButtonBackgroundName = null;
        builder.cancelBtnBackgroundColor = Color.TRANSPARENT;
        builder.buttonTextColor = Color.BLACK;
        builder.doneBtnVisibility = View.VISIBLE;
        builder.marginLeft = 0;
        builder.marginTop = 0;
        builder.marginRight = 0;
        builder.marginBottom = 0;
        builder.buttonHeight = 0;
        builder.context = context;
        builder.presenterListener = presenterListener;

        return builder;
    }

    public void dismiss() {
        // Does nothing if the dialog was never built or is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    /**
     * A dialog that is already showing is dismissed first, so repeated calls show it again instead
     * of stacking.
     */
    public void show() {

        if (contextRef != null && contextRef.get() != null && contextRef.get() instanceof Activity && !((Activity) contextRef.get()).isFinishing()) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (dialog.getWindow() != null) {
                    // A transparent window background lets the layout's own background colours
                    // show through.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                // Any exception from show() is printed and swallowed, so the caller gets no
                // failure signal.
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public void setDescriptionText(String descriptionText) {
        if (contextRef != null && contextRef.get() != null && contextRef.get() instanceof Activity && !((Activity) contextRef.get()).isFinishing()) {
            if (dialog != null) {
                view.setDialogDescriptionText(descriptionText);
            }
        }
    }

}
