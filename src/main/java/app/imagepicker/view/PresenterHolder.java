package app.imagepicker.view;

/**
 * Wraps an item view so ThumbnailLoader can pass it to the image request alongside the target
 * ImageView.
 */
public final class PresenterHolder {
    public final ImageTextItemView itemView;

    public PresenterHolder(ImageTextItemView paramImageTextItemView) {
        this.itemView = paramImageTextItemView;
    }
}
