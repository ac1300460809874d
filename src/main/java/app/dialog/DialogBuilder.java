/*
 * Collects appearance settings for a two-button dialog in public fields and turns them into a
 * DialogHolder. build() checks the required inputs, inflates the layout into a DialogView and
 * attaches the cancel and done listeners. It then applies colours, fonts, sizes, backgrounds and
 * margins, and finally wraps the view in an Android Dialog. The context and the tagged listener
 * are kept only through weak references, so the caller must keep both alive while the dialog is in
 * use. DialogHolder.newBuilder normally supplies the defaults before callers change any fields.
 */
package app.dialog;

import R.TaggedValue;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorvinia.textro.R;

import java.lang.ref.WeakReference;

public final class DialogBuilder {

    /**
     * Required, because build() throws if it is null. It is also used to load font assets and to
     * look up drawables by name.
     */
    public Context context;
    public int textColor;
    public int titleTextColor;
    public int viewBackgroundColor;
    public int headerTextLineColor;
    /**
     * Required. Its index chooses the behaviour of both the cancel and done listeners.
     */
    public TaggedValue presenterListener;
    /**
     * Asset paths. A null or empty path leaves the layout's own typeface unchanged.
     */
    public String titleFontPath;
    public String textFontPath;
    /**
     * DialogView applies these sizes in dip, so a value of 16 gives 16dip text.
     */
    public int headerTextSize;
    public int textSize;
    public int buttonTextSize;
    /**
     * Drawable names resolved at build time with getIdentifier. Null keeps the plain colour
     * background.
     */
    public String buttonBackgroundName;
    public String cancelButtonBackgroundName;
    /**
     * A View visibility constant passed straight to the done button; View.GONE, for example, hides
     * it.
     */
    public int doneBtnVisibility;
    public int cancelBtnBackgroundColor;
    public int buttonTextColor;
    /**
     * Margins in pixels, applied identically to both the done and the cancel button.
     */
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;
    /**
     * Pixel height for both buttons. Only values above 0 are applied, so 0 keeps the height set in
     * the layout.
     */
    public int buttonHeight;

    /**
     * Validation runs first, so a missing context or listener throws before any view is created.
     */
    public DialogHolder build() {

        final DialogHolder dialogHolder = new DialogHolder();

        if (context != null) {
            dialogHolder.contextRef = new WeakReference<>(context);
        } else {
            throw  new RuntimeException("context cannot be null");
        }

        if (presenterListener != null) {
            dialogHolder.listenerRef = new WeakReference<>(presenterListener);
        } else {
            throw new RuntimeException("GeneralDialogPresenterListener cannot be null");
        }

        //construct layout view
        final DialogView dialogView = new DialogView(dialogHolder.contextRef.get());
        // The view holds its holder weakly, while the holder holds the view strongly through its
        // view field.
        dialogView.holderRef = new WeakReference<>(dialogHolder);

        //inflate layout view
        LayoutInflater inflater = (LayoutInflater) dialogHolder.contextRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the layout's children become children of dialogView, so
        // every findViewById below searches this layout.
        inflater.inflate(com.dorvinia.textro.R.layout.dialog_layout, dialogView, true);

        //register click listeners
        dialogView.findViewById(R.id.button_cancel).setOnClickListener(new CancelClickListener(dialogView));

        // Each listener receives the view, not the holder, and resolves the holder and tagged
        // listener only when clicked.
        dialogView.findViewById(R.id.button_done).setOnClickListener(new DoneClickListener(dialogView));

        dialogHolder.view = dialogView;

        dialogView.setTextColor(this.textColor);
        dialogView.setTitleTextColor(this.titleTextColor);

        if (titleFontPath != null && !titleFontPath.equals("")) {
            dialogView.setTitleTextFontFace(Typeface.createFromAsset(dialogHolder.contextRef.get().getResources().getAssets(), titleFontPath));
        }
        if (textFontPath != null && !textFontPath.equals("")) {
            Typeface face = Typeface.createFromAsset(dialogHolder.contextRef.get().getResources().getAssets(), textFontPath);
            dialogView.setTextFontFace(face);
            // The body font is reused for both buttons; there is no separate button font setting.
            dialogView.setButtonFontFace(face);
        }

        dialogView.setHeaderTextSize(this.headerTextSize);
        dialogView.setTextSize(this.textSize);
        dialogView.setButtonTextSize(this.buttonTextSize);
        // The header and done button backgrounds are first cleared to colour 0, which is fully
        // transparent. Any optional drawable named below is applied afterwards.
        dialogView.setHeaderBackgroundColor(0);
        dialogView.setViewBackgroundColor(this.viewBackgroundColor);
        dialogView.setHeaderTextLineColor(this.headerTextLineColor);
        dialogView.setButtonBackgroundColor(0);
        if (buttonBackgroundName != null) {

            // If the name matches no drawable, getIdentifier returns 0, and
            // setBackgroundResource(0) removes the background.
            dialogView.setButtonBackgroundResource(dialogHolder.contextRef.get().getResources().getIdentifier(this.buttonBackgroundName, "drawable", dialogHolder.contextRef.get().getPackageName()));
        }

        dialogView.setButtonTextColor(this.buttonTextColor);
        dialogView.setCancelBtnBackgroundColor(cancelBtnBackgroundColor);
        dialogView.setDoneBtnVisibility(doneBtnVisibility);

        if (cancelButtonBackgroundName != null) {
            dialogView.setCancelBtnBackgroundResource(dialogHolder.contextRef.get().getResources().getIdentifier(this.cancelButtonBackgroundName, "drawable", dialogHolder.contextRef.get().getPackageName()));
        }

        if (buttonHeight > 0) {
            dialogView.setButtonHeight(buttonHeight);
        }

        //done button margin
        int margin_left = marginLeft;
        int margin_top = marginTop;
        int margin_right = marginRight;
        int margin_bottom = marginBottom;
        // This cast assumes the buttons are children of a ConstraintLayout in the inflated layout;
        // any other parent type throws ClassCastException.
        ConstraintLayout.LayoutParams mlp = (ConstraintLayout.LayoutParams) ((TextView) dialogView.findViewById(R.id.button_done)).getLayoutParams();
        mlp.setMargins(margin_left, margin_top, margin_right, margin_bottom);
        ((TextView) dialogView.findViewById(R.id.button_done)).setLayoutParams(mlp);
        ((TextView) dialogView.findViewById(R.id.button_done)).requestLayout();

        //cancel button margin
        int margin_left1 = marginLeft;
        int margin_top1 = marginTop;
        int margin_right1 = marginRight;
        int margin_bottom1 = marginBottom;
        ConstraintLayout.LayoutParams mlp1 = (ConstraintLayout.LayoutParams) ((TextView) dialogView.findViewById(R.id.button_cancel)).getLayoutParams();
        mlp1.setMargins(margin_left1, margin_top1, margin_right1, margin_bottom1);
        ((TextView) dialogView.findViewById(R.id.button_cancel)).setLayoutParams(mlp1);
        ((TextView) dialogView.findViewById(R.id.button_cancel)).requestLayout();

        //finally construct available dialog instance and set containerView to that dialog with some initial settings
        dialogHolder.dialog = new Dialog(dialogHolder.contextRef.get());
        // requestWindowFeature must run before setContentView, otherwise Android throws.
        dialogHolder.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogHolder.dialog.setCanceledOnTouchOutside(false);
        dialogHolder.dialog.setContentView(dialogView);
        // Neither the back key nor a tap outside closes the dialog. Only the listeners or an
        // explicit dismiss() can remove it.
        dialogHolder.dialog.setCancelable(false);

        return dialogHolder;

    }

}
