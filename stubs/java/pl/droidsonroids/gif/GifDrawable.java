/*
 * Only the resource constructor and basic start, stop, reset and recycle calls are here; the
 * library's loop count, speed, seeking and frame-count calls are absent.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif), whose native decoder
 * does not load on a plain JVM. Decoding is handed to Android's own decoders: android.graphics.Movie
 * plays the frames where it can decode the data, otherwise BitmapFactory gives the first frame,
 * which is then shown still. Frames are rendered into one bitmap and drawn scaled to the bounds.
 */
@SuppressWarnings("deprecation")
public class GifDrawable extends Drawable implements Animatable {

    private static final long FRAME_MILLIS = 16L;

    private final Movie movie;
    private final Bitmap frame;
    private final Canvas frameCanvas;
    private final int width;
    private final int height;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    /**
     * Starts false, so nothing plays until start is called; the library's GifDrawable begins
     * animating as soon as it is created.
     */
    private boolean running;
    private boolean recycled;
    private long startTime;
    private int position;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!running || recycled) {
                return;
            }
            // The elapsed time is taken modulo the duration, so playback loops forever whatever
            // loop count the GIF holds; the library stops after that count.
            position = (int) ((SystemClock.uptimeMillis() - startTime) % movie.duration());
            renderFrame();
            invalidateSelf();
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MILLIS);
        }
    };

    /** Decodes the raw GIF resource id; throws IOException when no decoder can read it. */
    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        byte[] data;
        try (InputStream in = res.openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            data = out.toByteArray();
        }
        Movie decoded = Movie.decodeByteArray(data, 0, data.length);
        if (decoded != null && decoded.width() > 0 && decoded.height() > 0) {
            movie = decoded;
            frame = Bitmap.createBitmap(decoded.width(), decoded.height(), Bitmap.Config.ARGB_8888);
            frameCanvas = new Canvas(frame);
            renderFrame();
        } else {
            Bitmap first = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (first == null) {
                throw new IOException("Resource " + id + " is not a decodable image");
            }
            movie = null;
            frame = first;
            frameCanvas = null;
        }
        width = frame.getWidth();
        height = frame.getHeight();
    }

    private void renderFrame() {
        if (movie == null) {
            return;
        }
        frame.eraseColor(0);
        movie.setTime(position);
        movie.draw(frameCanvas, 0f, 0f);
    }

    private boolean animates() {
        return movie != null && movie.duration() > 0;
    }

    @Override
    public void start() {
        if (running || recycled || !animates()) {
            return;
        }
        running = true;
        startTime = SystemClock.uptimeMillis() - position;
        unscheduleSelf(nextFrame);
        scheduleSelf(nextFrame, SystemClock.uptimeMillis());
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(nextFrame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /** Goes back to the first frame; a running animation carries on from there. */
    public void reset() {
        if (recycled) {
            return;
        }
        position = 0;
        startTime = SystemClock.uptimeMillis();
        renderFrame();
        invalidateSelf();
    }

    /** Stops the animation and frees the frame bitmap; the drawable draws nothing afterwards. */
    public void recycle() {
        stop();
        recycled = true;
        frame.recycle();
    }

    public boolean isRecycled() {
        return recycled;
    }

    @Override
    public void draw(Canvas canvas) {
        if (recycled) {
            return;
        }
        Rect bounds = getBounds();
        canvas.drawBitmap(frame, null, bounds, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    @SuppressWarnings("deprecation")
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
