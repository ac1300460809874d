package imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.ParcelFileDescriptor;

import bitmap.BitmapResource;
import bitmap.ByteBufferHolder;

import cache.ArrayPool;
import cache.BitmapPool;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;
import com.dorvinia.textro.view.AutoFitEditText;

import common.DispatchHandler;

import convert.BitmapConverter;

import engine.DecodedResource;
import engine.ResourceConfig;
import engine.ResourceWrapper;

import app.gif.GifDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import load.DecodeOptions;
import load.ImageHeaderParser;

import transcode.GifDrawableDecoder;
import transcode.ResourceDecoder;

import transformation.TransformationSet;

import util.AppContext;
import util.ByteBufferInputStream;
import util.ByteBufferUtils;
import util.Checks;

/**
 * The meaning of the three untyped slots depends on type. Each constructor fixes what goes in
 * data, auxiliary and source, and each method casts them to match. A method called on the wrong
 * type fails with ClassCastException.
 */
@SuppressWarnings("unchecked")
public final class ImageReader implements ResourceDecoder {
    public final int type;
    public Object data;

    public Object auxiliary;

    public Object source;

    private void clearState() {

    }

    private void releaseState() {

    }


    public ImageReader(int input) {
        this.type = input;
    }

    public ImageReader(Object data, int input, Object auxiliary, Object source) {
        this.type = input;
        this.data = data;
        this.auxiliary = auxiliary;
        this.source = source;
    }

    public ImageReader() {
        this.type = 3;
        DispatchHandler algorithmSupplier = new DispatchHandler(8);
        DispatchHandler outputBounds = new DispatchHandler(7);
        this.data = new HashSet<>();
        this.auxiliary = algorithmSupplier;
        this.source = outputBounds;
    }

    /**
     * Type 1 is used by fitTextSize; data is a scratch rectangle reused for every measured line.
     */
    public ImageReader(AutoFitEditText source) {
        this.type = 1;
        this.source = source;
        RectF _availableSpaceRect = new RectF();
        RectF _textRect = new RectF();
        this.data = _availableSpaceRect;
        this.auxiliary = _textRect;
    }

    /**
     * Type 9: data is the array pool, auxiliary the parsers and source wraps the descriptor. A
     * null pool or parser list fails here rather than later.
     */
    public ImageReader(ParcelFileDescriptor source,
                       ArrayList<ImageHeaderParser> parsers,
                       ArrayPool byteArrayPool) {
        this.type = 9;
        Checks.checkNotNull(byteArrayPool, "Argument must not be null");
        this.data = byteArrayPool;
        Checks.checkNotNull(parsers, "Argument must not be null");
        this.auxiliary = parsers;
        this.source = new com.bumptech.glide.load.data.i_2(source);
    }

    /**
     * Type 8 keeps the same kinds of inputs in different slots from type 9: auxiliary is the pool,
     * source the parsers and data the stream wrapper.
     */
    public ImageReader(AppContext context,
                       ArrayList<ImageHeaderParser> parsers,
                       ArrayPool byteArrayPool) {
        this.type = 8;
        Checks.checkNotNull(byteArrayPool, "Argument must not be null");
        this.auxiliary = byteArrayPool;
        Checks.checkNotNull(parsers, "Argument must not be null");
        this.source = parsers;
        this.data = new com.bumptech.glide.load.data.i_2(context, byteArrayPool);
    }

    public ImageReader(ResourceWrapper resource,
                       TransformationSet transforms,
                       ResourceConfig decode) {
        this.type = 6;
        this.source = resource;
        this.auxiliary = transforms;
        this.data = decode;
    }

    @Override
    public DecodedResource decode(DecodedResource resource, DecodeOptions options
    ) {
        Drawable drawable = (Drawable) resource.get();
        if (drawable instanceof BitmapDrawable) {
            // A bitmap drawable is wrapped with the pool held in data before it is converted.
            BitmapResource bitmapResource = BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(),
                    (BitmapPool) this.data);
            return ((BitmapConverter) this.auxiliary).convert(bitmapResource, options);
        } else if (drawable instanceof GifDrawable) {
            return ((GifDrawableDecoder) this.source).decode(resource, options);
        }
        // Any other drawable type gives null rather than an error.
        return null;
    }



    /**
     * Type 7 decodes the buffer and type 8 the held stream; every other type reads straight from
     * the file descriptor.
     */
    public Bitmap decodeBitmap(BitmapFactory.Options options) {
        switch (this.type) {
            case 7:
                // Rewind first, since a header read leaves the buffer position past the start.
                ByteBuffer byteBuffer = ByteBufferUtils.rewind((ByteBuffer) this.data);
                ByteBufferInputStream byteBufferInputStream = new ByteBufferInputStream(byteBuffer);
                return BitmapFactory.decodeStream(byteBufferInputStream, null, options);
            case 8:
                ByteBufferHolder bufferedStream = (ByteBufferHolder) (((com.bumptech.glide.load.data.i_2) this.data).d);
                // Reset before decoding, because getImageType reads from this same stream first.
                bufferedStream.reset();
                return BitmapFactory.decodeStream(bufferedStream, null, options);
        }
        return BitmapFactory.decodeFileDescriptor(
                ((com.bumptech.glide.load.data.i_2) this.source).e().getFileDescriptor(), null, options);
    }

    public ImageHeaderParser$ImageType getImageType() throws IOException {
        switch (this.type) {
            case 7:
                ByteBuffer byteBuffer = ByteBufferUtils.rewind((ByteBuffer) this.data);
                return com.bumptech.glide.c.g((ArrayList<ImageHeaderParser>) this.auxiliary, byteBuffer);
            case 8:
                ByteBufferHolder bufferedStream = (ByteBufferHolder) (((com.bumptech.glide.load.data.i_2) this.data).d);
                bufferedStream.reset();
                return com.bumptech.glide.c.f((ArrayList<ImageHeaderParser>) this.source, bufferedStream, (ArrayPool) this.auxiliary);
            default:
                com.bumptech.glide.load.data.i_2 fetcher = (com.bumptech.glide.load.data.i_2) this.source;
                ArrayPool byteArrayPool = (ArrayPool) this.data;
                ArrayList<ImageHeaderParser> parsers = (ArrayList<ImageHeaderParser>) this.auxiliary;
                int size = parsers.size();
                // Each parser reads a fresh stream over the descriptor until one knows the type
                for (int i = 0; i < size; i++) {
                    ImageHeaderParser parser = parsers.get(i);
                    ByteBufferHolder stream = null;
                    ImageHeaderParser$ImageType imageType;
                    try {
                        // Each parser gets its own new stream, so bytes read by one parser do not
                        // shift what the next one sees.
                        stream = new ByteBufferHolder(new FileInputStream(fetcher.e().getFileDescriptor()), byteArrayPool);
                        imageType = parser.getType(stream);
                    } finally {
                        // Released in finally, so a parser that throws still frees its stream.
                        if (stream != null) {
                            stream.release();
                        }
                        fetcher.e();
                    }
                    // The first parser that knows the type wins. UNKNOWN comes back only when
                    // every parser fails or the list is empty.
                    if (imageType != ImageHeaderParser$ImageType.UNKNOWN) {
                        return imageType;
                    }
                }
                return ImageHeaderParser$ImageType.UNKNOWN;
        }
    }

    public static void format(String string, Object... objects) {
        String.format(Locale.US, string, objects);
    }

    public File getNativeLibraryFile(Context context) {
        DispatchHandler hurlStackDelegate = (DispatchHandler) this.auxiliary;
        // getClass throws NullPointerException when auxiliary is null, so this fails early.
        hurlStackDelegate.getClass();
        // mapLibraryName adds the platform prefix and suffix, giving libpl_droidsonroids_gif.so on
        // Android.
        return new File(context.getDir("lib", 0),
                System.mapLibraryName("pl_droidsonroids_gif"));
    }

    /**
     * Returns 1 when some line does not fit at textSize, and -1 when every line fits.
     */
    public int fitTextSize(int textSize, RectF availableSpace) {
        AutoFitEditText _this = (AutoFitEditText) this.source;
        _this.textPaint.setTextSize(textSize);
        String text = _this.getText().toString();
        // split drops a trailing empty string, so a space keeps the last empty line counted:
        // "ab\n" gives ["ab"] but "ab\n " gives ["ab", " "].
        if (text.length() > 1) {
            if (text.substring(text.length() - 1).equals("\n")) {
                text = text + " ";
            }
        } else if (text.length() == 1) {
            // A lone newline would split into zero lines and make the division below throw
            // ArithmeticException, so it becomes a space.
            text = text.replace('\n', ' ');
        }
        // Break up the string along newlines
        String[] textByLines = text.split("\n");
        int numLines = textByLines.length;
        // Each line gets an equal, truncated share of the height; for example, 100 over 3 lines
        // gives 33.
        int viewLineHeight = (int) availableSpace.height() / numLines;
        this.auxiliary = new RectF(0, 0, availableSpace.width(), viewLineHeight);
        // Find if this particular textsize fits in the view
        for (int i = 0; i < numLines; i++) {
            ((RectF) this.data).bottom = _this.textPaint.getFontSpacing();
            ((RectF) this.data).right = _this.textPaint.measureText(textByLines[i]);
            ((RectF) this.data).offsetTo(0, 0);
            // One line too wide or too tall for its slot is enough to report that the size does
            // not fit.
            if (!((RectF) this.auxiliary).contains((RectF) this.data)) {
                return 1;
            }
        }
        return -1;
    }
}
