package app.imagepicker.view;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Wraps an item view so ThumbnailLoader can pass it to the image request alongside the target
 * ImageView. When the request ends, the item's loading spinner is stopped; a loaded image also
 * runs the item's enter animation. Glide still sets the image or the error drawable itself.
 */
public final class PresenterHolder implements RequestListener<Drawable> {
    public final ImageTextItemView itemView;

    public PresenterHolder(ImageTextItemView paramImageTextItemView) {
        this.itemView = paramImageTextItemView;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, Target<Drawable> target, boolean isFirstResource) {
        if (this.itemView.listenerRef.get() != null) {
            ((ImageTextHolder) this.itemView.listenerRef.get()).resetAnimation(false);
        }
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        if (this.itemView.listenerRef.get() != null) {
            ((ImageTextHolder) this.itemView.listenerRef.get()).resetAnimation(true);
        }
        return false;
    }
}
