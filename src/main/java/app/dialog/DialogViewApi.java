/*
 * Text and done-button visibility setters that callers use on a dialog view after it is built.
 */
package app.dialog;

public interface DialogViewApi {
    void setTitleText(String title);
    void setDialogDescriptionText(String message);
    void setDoneButtonText(String done);
    void setCancelButtonText(String cancel);
    void setDoneBtnVisibility(int visibility);
}
