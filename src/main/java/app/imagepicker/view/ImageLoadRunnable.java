/*
 * Runnable, queued on a view, that hands a Bitmap or a String source to Glide and delivers the
 * result into the item's img_main view. The request size is the content wrapper's width and height
 * as read when the runnable runs. The item view's presenterHolder receives Glide's request
 * callbacks. The type field picks which cast is applied to source.
 */
package app.imagepicker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorvinia.textro.R;

public final class ImageLoadRunnable implements Runnable {
    public final int type;
    public final ImageTextItemView holder;
    public final Object source;
    public final int placeholderId;
    public final int errorId;

    public ImageLoadRunnable(ImageTextItemView holder_, Object source_, int placeholder_ ,int errorId_, int type_) {
        type = type_;
        holder = holder_;
        source = source_;
        placeholderId = placeholder_;
        errorId = errorId_;
    }

    @Override
    public final void run() {

        // Both checks happen at run time, not at construction, because the runnable waits in the
        // view's queue and the context may be collected or the view detached by then.
        if ((holder.contextRef.get() != null) && holder.attached) {
            // Type 0 casts source to Bitmap and any other type casts it to String, so a mismatched
            // pair throws ClassCastException.
            if(this.type == 0) {
                Glide.with((Context) holder.contextRef.get())
                        .load((Bitmap)source)
                        .placeholder(placeholderId)
                        .error(errorId)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .override(holder.findViewById(R.id.rel_content_wrapper).getWidth(), holder.findViewById(R.id.rel_content_wrapper).getHeight())
                        .listener(holder.presenterHolder)
                        .into((ImageView) holder.findViewById(R.id.img_main));
            } else {
                // as(Drawable.class) decodes the string model, such as a file path or URL, to a
                // Drawable.
                Glide.with((Context) holder.contextRef.get())
                        .as(Drawable.class)
                        .load((String)source)
                        .placeholder(placeholderId)
                        .error(errorId)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .override(holder.findViewById(R.id.rel_content_wrapper).getWidth(), holder.findViewById(R.id.rel_content_wrapper).getHeight())
                        .listener(holder.presenterHolder)
                        .into((ImageView) holder.findViewById(R.id.img_main));
            }
        }
    }
}
