/*
 * Callback taking an item's position and its new checked state.
 */
package app.imagepicker.view;

public interface OnItemCheckedListener {
    void onItemChecked(int count, boolean checked);
}
