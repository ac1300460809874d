/*
 * AsyncTask for one ImageTextHolder. In the background it turns the holder's contentType into a
 * result value. On the UI thread it posts the matching Glide runnable or ThumbnailLoader onto the
 * content wrapper. Each content type fills a different field (drawableResId, bitmap, imageUri,
 * text or rawResId), and onPostExecute posts a loader for each non-null one. Cancellation is
 * polled between steps through holder.loadTask. The holder's state becomes 3 on cancel or 4 once a
 * successful run finishes.
 */
package app.imagepicker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.dorvinia.textro.R;

import java.io.IOException;
import java.io.InputStream;

public final class ResourceLoadTask extends AsyncTask<String, Integer, Boolean> {
    public final ImageTextHolder holder;
    /**
     * Result fields, written in doInBackground and read in onPostExecute on the UI thread.
     */
    public Bitmap bitmap = null;
    public Uri imageUri = null;
    public Integer drawableResId;
    public Integer rawResId;

    /**
     * Carries the item's image path, not label text; it is later posted as a Glide string model.
     */
    public String text = null;

    public ResourceLoadTask(ImageTextHolder holder) {
        this.holder = holder;
    }

    @Override
    public final Boolean doInBackground(String... params) {
        // load images from resources....
        if (holder.loadTask.isCancelled()) {
            return Boolean.FALSE;
        }

        // getIdentifier returns 0 when nothing matches, so drawableResId stays null and no
        // drawable loader is posted.
        if (holder.contentType == 2) {
            if (holder.contextRef.get() != null) {
                int resId = ((Context) holder.contextRef.get()).getResources().getIdentifier(null,
                        "drawable", ((Context) holder.contextRef.get()).getPackageName());
                if(resId != 0) {
                    drawableResId = resId;
                }
            }
        }
        // holder.loadTask is this task, because bindView assigns it before execute.
        if (holder.loadTask.isCancelled()) {
            return Boolean.FALSE;
        }
        // Type 3 leaves bitmap null, so no bitmap loader is posted for it.
        if (holder.contentType == 3) {
            bitmap = null;
        }
        if (holder.loadTask.isCancelled()) {
            return Boolean.FALSE;
        }
        // Type 4 forwards the item's URI to ThumbnailLoader in onPostExecute.
        if (holder.contentType == 4) {
            imageUri = holder.config.imageUri;
        }
        if (holder.loadTask.isCancelled()) {
            return Boolean.FALSE;
        }
        if (holder.contentType == 5) {
            text = holder.config.imagePath;
        }
        if (holder.loadTask.isCancelled()) {
            return Boolean.FALSE;
        }
        if (holder.loadTask.isCancelled()) {
            return Boolean.FALSE;
        }
        if (holder.contentType == 7) {
            if (holder.contextRef.get() != null) {
                int resId = ((Context) holder.contextRef.get()).getResources().getIdentifier(null,
                        "raw", ((Context) holder.contextRef.get()).getPackageName());
                if(resId != 0) {
                    rawResId = resId;
                }
            }
        }
        if (holder.loadTask.isCancelled()) {
            return Boolean.FALSE;
        }
        // Type 8 decodes an asset stream. The finally block closes the stream even if decoding
        // throws. An IOException returns false, so onPostExecute posts nothing and state is not
        // set to 4.
        if (holder.contentType == 8) {
            if (holder.contextRef.get() != null) {
                try {
                    InputStream ims = ((Context) holder.contextRef.get()).getAssets().open(null);
                    if(ims != null) {
                        try {
                            Bitmap b = BitmapFactory.decodeStream(ims);
                            if (b != null) {
                                bitmap = b;
                            }
                        } finally {
                            ims.close();
                        }
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    return false;
                }
            }
        }
        // Also true when no branch matched, for example contentType 0. onPostExecute then posts
        // nothing but still sets state 4.
        return true;
    }


    @Override
    public final void onCancelled() {
        // State 3 lets a later bindView start a fresh task, since only state 2 blocks a new one.
        super.onCancelled();
        // cancelled
        holder.state = 3;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();

    }



    @Override
    public final void onPostExecute(Boolean result) {
        // Needs a live context and a true result. A cancelled task never reaches here, because
        // AsyncTask calls onCancelled instead.
        if (!(holder.contextRef.get() == null) && result) {
            if (drawableResId != null) {
                // Each branch re-checks the item view's own context, makes img_main visible, then
                // posts to rel_content_wrapper so the runnable reads the wrapper size later on the
                // UI queue.
                if (holder.holder.contextRef.get() != null) {
                    holder.holder.findViewById(R.id.img_main).setVisibility(View.VISIBLE);
                    holder.holder.findViewById(R.id.rel_content_wrapper).post(new ResourceImageRunnable( holder.holder, drawableResId,  holder.imageResId, holder.textOffset, 1));
                }
            }

             if(bitmap!= null) {
                if (holder.holder.contextRef.get() != null) {
                    holder.holder.findViewById(R.id.img_main).setVisibility(View.VISIBLE);
                    // Type 0 tells ImageLoadRunnable to treat its source as a Bitmap.
                    holder.holder.findViewById(R.id.rel_content_wrapper).post(new ImageLoadRunnable(holder.holder, bitmap, holder.imageResId, holder.textOffset, 0));
                }
            }

            if (imageUri != null) {
                if (holder.holder.contextRef.get() != null) {
                    holder.holder.findViewById(R.id.img_main).setVisibility(View.VISIBLE);
                    // The item's MIME type goes to ThumbnailLoader together with the URI and the
                    // expanded flag.
                    String typeInfo = holder.config.mimeType;
                    holder.holder.findViewById(R.id.rel_content_wrapper).post(new ThumbnailLoader(holder.holder, typeInfo, imageUri, holder.textOffset, holder.expanded, holder.imageResId));
                }
            }


            if (text != null) {
                if (holder.holder.contextRef.get() != null) {
                    holder.holder.findViewById(R.id.img_main).setVisibility(View.VISIBLE);
                    // Type 1 makes ImageLoadRunnable load the path as a string model decoded to a
                    // Drawable.
                    holder.holder.findViewById(R.id.rel_content_wrapper).post(new ImageLoadRunnable(holder.holder, text, holder.imageResId, holder.textOffset, 1));
                }
            }

            if (rawResId != null) {
                if (holder.holder.contextRef.get() != null) {
                    holder.holder.findViewById(R.id.img_main).setVisibility(View.VISIBLE);
                    holder.holder.findViewById(R.id.rel_content_wrapper).post(new ResourceImageRunnable( holder.holder, rawResId,  holder.imageResId, holder.textOffset, 0));
                }
            }



            // finished
            holder.state = 4;
        }
    }
}
