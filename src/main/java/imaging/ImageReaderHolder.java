/*
 * Shares a mutable current ImageReader and a fixed empty reader of type 0 with null slots.
 */
package imaging;

public abstract class ImageReaderHolder {
    public static ImageReader current;

    public final static ImageReader empty = new ImageReader(null, 0, null, null);
}
