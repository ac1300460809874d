/*
 * Runnable that fills an item's main image from a media uri. It returns at once if the item's
 * Context is gone or the item is detached. On one manufacturer's devices, video uris get a
 * thumbnail read straight from the media store, with a fallback bitmap. Everything else goes
 * through a Glide request whose listener is the item's presenterHolder, which passes the result on
 * to the item's holder.
 */
package app.imagepicker.view;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Size;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.files.BitmapUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class ThumbnailLoader implements Runnable {
    public final ImageTextItemView itemView;
    public final boolean skipCache;
    public final int placeholderResId;
    public final String mimeType;
    public final Uri uri;
    /**
     * Shown when no thumbnail is found on the direct path, and used as the Glide error drawable.
     */
    public final int fallbackResId;

    /**
     * The first int is the fallback resource and the second is the placeholder, so the two are
     * easy to swap at call sites.
     */
    public ThumbnailLoader(ImageTextItemView paramImageTextItemView, String paramString, Uri paramUri, int paramInt1, boolean paramBoolean, int paramInt2) {
        this.itemView = paramImageTextItemView;
        this.mimeType = paramString;
        this.uri = paramUri;
        this.fallbackResId = paramInt1;
        this.skipCache = paramBoolean;
        this.placeholderResId = paramInt2;
    }

    @Override
    public final void run() {
        if (this.itemView.contextRef.get() != null && this.itemView.attached) {
            Bitmap bitmap;
            // on Huawei devices video thumbnails are loaded directly instead of through Glide
            if (Build.MANUFACTURER.toLowerCase().contains("huawei") && !this.mimeType.equals("") && this.mimeType.toLowerCase().contains("video")) {
                // From API 29 the content resolver builds a 150 dp square thumbnail. Any exception
                // or error is printed and leaves bitmap null.
                if (Build.VERSION.SDK_INT >= 29) {
                    bitmap = null;
                    try {
                        Size size = new Size(BitmapUtils.dpToPx((Context) this.itemView.contextRef.get(), 150), BitmapUtils.dpToPx((Context) this.itemView.contextRef.get(), 150));
                        bitmap = ((Context) this.itemView.contextRef.get()).getApplicationContext().getContentResolver().loadThumbnail(this.uri, size, null);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    } catch (Error error) {
                        error.printStackTrace();
                    }
                } else {
                    Context context = (Context) this.itemView.contextRef.get();
                    String[] arrayOfString = { "_id" };
                    // Before API 29 the row id is read from the uri and passed to the legacy video
                    // thumbnail lookup; kind 1 is MINI_KIND.
                    Cursor cursor = context.getContentResolver().query(this.uri, arrayOfString, null, null, null);
                    long l;
                    try {
                        int i = cursor.getColumnIndexOrThrow("_id");
                        cursor.moveToFirst();
                        l = cursor.getLong(i);
                    } finally {
                        // The cursor is closed even if reading the id throws.
                        cursor.close();
                    }
                    bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), l, 1, null);
                }
                Bitmap bitmap1 = bitmap;
                if (bitmap == null) {
                    Resources resources = ((Context) this.itemView.contextRef.get()).getResources();
                    int i = this.fallbackResId;
                    bitmap1 = BitmapFactory.decodeResource(resources, i);
                }
                ((ImageView) this.itemView.findViewById(2131296614)).setImageBitmap(bitmap1);
                // false is passed whether or not a thumbnail was found, as in a failed Glide load;
                // only a successful Glide load passes true.
                if (this.itemView.listenerRef.get() != null)
                    ((ImageTextHolder) this.itemView.listenerRef.get()).resetAnimation(false);
                return;
            }
            // The two requests differ only in skipping the memory and disk caches against the
            // default caching. Both are sized to the container's current width and height.
            if (this.skipCache) {
                // presenterHolder must be set before run, since it receives this request's success
                // or failure.
                Glide.with((Context) this.itemView.contextRef.get()).as(Drawable.class).load(this.uri).placeholder(this.placeholderResId).error(this.fallbackResId).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).override(((RelativeLayout) this.itemView.findViewById(2131296829)).getWidth(), ((RelativeLayout) this.itemView.findViewById(2131296829)).getHeight())
                        .listener(this.itemView.presenterHolder).into((ImageView) this.itemView.findViewById(2131296614));
            } else {
                // AUTOMATIC lets Glide choose what to store on disk based on where the data came
                // from.
                Glide.with((Context) this.itemView.contextRef.get()).as(Drawable.class).load(this.uri).placeholder(this.placeholderResId).error(this.fallbackResId).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).override(((RelativeLayout) this.itemView.findViewById(2131296829)).getWidth(), ((RelativeLayout) this.itemView.findViewById(2131296829)).getHeight())
                        .listener(this.itemView.presenterHolder).into((ImageView) this.itemView.findViewById(2131296614));
            }
        }
    }
}
