package pickerhost;

/**
 * The media picker's listener that ImageTextBuilder takes as pickerListener: tapping a locked
 * item asks its controller's view to show a message (ImageTextRecycler.showTitle).
 */
public final class PermissionHelper {
    public MediaPickerController controller;
}
