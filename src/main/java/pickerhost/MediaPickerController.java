package pickerhost;

import java.lang.ref.WeakReference;

/**
 * The picker screen (a MediaPickerView) and its context, both held weakly.
 */
public final class MediaPickerController {
    public WeakReference viewRef;
    public WeakReference contextRef;
}
