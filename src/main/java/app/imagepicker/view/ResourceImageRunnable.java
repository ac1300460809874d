/*
 * Runnable, queued on the content wrapper, that loads a drawable or raw resource id through Glide
 * into img_main. The request is sized to the wrapper. ResourceLoadTask creates it with type 1 for
 * drawables and 0 for raw ids, using the item's spinner resource as placeholder and textOffset as
 * error id.
 */
package app.imagepicker.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorvinia.textro.R;

public final class ResourceImageRunnable implements Runnable {
    public final int type;
    public final ImageTextItemView holder;
    public final int resourceId;
    public final int placeholderId;
    public final int errorId;

    public ResourceImageRunnable(ImageTextItemView holder_, int resourceId_, int placeholder_ ,int errorId_, int type_) {
        type = type_;
        holder = holder_;
        resourceId = resourceId_;
        placeholderId = placeholder_;
        errorId = errorId_;
    }

    @Override
    public final void run() {
        // Checked at run time, since the queued runnable may execute after the context is gone or
        // the view has detached.
        if ((holder.contextRef.get() != null) && (holder.attached)) {
            Glide.with((Context) holder.contextRef.get())
                    .load(resourceId)
                    .placeholder(placeholderId)
                    .error(errorId)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .override(holder.findViewById(R.id.rel_content_wrapper).getWidth(), holder.findViewById(R.id.rel_content_wrapper).getHeight())
                    .listener(holder.presenterHolder)
                    .into((ImageView) holder.findViewById(R.id.img_main));
        }

    }
}
