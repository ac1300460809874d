package app.items;

import android.net.Uri;

/**
 * One entry of an ImageTextRecycler carousel. Items are matched by id, which the holder also uses
 * as its position. label is the caption; imageUri (a media item) or imagePath (a file path or web
 * address) is the image, loaded with Glide.
 */
public final class ItemData {
    public final int id;
    public boolean selected;
    /**
     * A pressed (locked) item shows the progress view, and a tap on it shows the picker's message
     * instead of selecting it.
     */
    public boolean pressed;
    public Uri uri;
    public String label;
    public Uri imageUri;
    public String imagePath;
    public String mimeType = "";

    public ItemData(int id) {
        this.id = id;
    }
}
