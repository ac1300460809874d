package pickerhost;

/**
 * A picker screen that can show a message dialog.
 */
public interface MediaPickerView {
    void showMessageDialog(String message);
}
