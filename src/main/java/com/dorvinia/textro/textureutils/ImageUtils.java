/*
 * Static helpers that load, resample, crop and draw bitmaps, and read video metadata. The crop
 * path runs from getImageBitmapBestSize, which parses a "path:x:y:w:h" string and retries
 * initCropData with a shrinking factor. initCropData reads the image bounds and EXIF rotation,
 * then calls getResampleImageBitmap, which goes through getRealPathFromURI and resampleImage.
 * resampleImage mixes an integer sample size from getClosestResampleSize with a matrix scale from
 * getResampling and an EXIF rotation. getWatermarkBitmap sizes its label by a binary search over
 * font sizes, in which onTestSize lays out the text at each candidate size; the class keeps no
 * state between calls.
 */
package com.dorvinia.textro.textureutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.dorvinia.textro.R;
import app.video.VideoInfo;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ImageUtils {

	/**
	 * Takes the text between the last '/' and the last '.', so "/a/b/clip.mp4" gives "clip". With
	 * no '.', endIndex is -1 and substring throws; the catch turns that into "". A dot before the
	 * last slash, as in "/a.b/c", throws the same way.
	 */
	public static String extractFileNameWithoutSuffix(String strFileName) {
		try {
			int startIndex = strFileName.lastIndexOf("/");
			int endIndex = strFileName.lastIndexOf(".");

			return strFileName.substring(startIndex + 1, endIndex);
		} catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * With no '/', lastIndexOf gives -1, so the start becomes 0 and the whole string is returned.
	 */
	public static String extractFileNameWithextension(String strFileName) {
		try {
			int startIndex = strFileName.lastIndexOf("/");

			return strFileName.substring(startIndex + 1);
		} catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Any missing or unparsable metadata throws inside the try, and the method then returns null.
	 * The duration is cut to whole seconds, so 12,900 ms becomes 12, and the crop range is set to
	 * span the full clip.
	 */
	public static VideoInfo getVideoInfo(Context mCtx, String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			VideoInfo videoInfo = new VideoInfo();

			retriever.setDataSource(path);

			String durationString = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			String rotationString = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
			int width = Integer.parseInt(retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			int height = Integer.parseInt(retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

			long durationMillis = Long.parseLong(durationString);
			long durationSeconds = TimeUnit.MILLISECONDS.toSeconds(durationMillis);

			String name = extractFileNameWithoutSuffix(path);

			videoInfo.setPath(path);
			videoInfo.setAudioName(name);
			videoInfo.setStartTime(0);

			int duration = (int) durationSeconds;
			videoInfo.setEndTime(duration);
			videoInfo.setCropStartTime(0);
			videoInfo.setDuration(duration);
			videoInfo.setCropEndTime(duration);
			videoInfo.setEnable(1);

			// swap dimensions when the video is rotated by 90 or 270 degrees
			if (Float.parseFloat(rotationString) % 180.0f == 0.0f) {
				videoInfo.setVideoWidth(width);
				videoInfo.setVideoHeight(height);
			} else {
				videoInfo.setVideoWidth(height);
				videoInfo.setVideoHeight(width);
			}

			return videoInfo;
		} catch (Exception | Error e) {
			e.printStackTrace();
		} finally {
			// The finally block releases the retriever on both the success and the failure path;
			// the return inside the try still runs it first.
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Any exception thrown while resampling is logged, and null is returned in place of a bitmap.
	 */
	public static Bitmap getResampleImageBitmap(Uri uri, Context context,
			int maxDim) throws IOException {
		String file_path = getRealPathFromURI(uri, context);

		Bitmap b = null;

		try {
			b = resampleImage(file_path, maxDim);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return b;
	}

	@SuppressLint("UseValueOf")
	public static Bitmap resampleImage(String path, int maxDim) throws Exception {

		try {

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);

			BitmapFactory.Options options2 = new BitmapFactory.Options();
			// For a 4000x3000 file with maxDim 1000, getClosestResampleSize gives 4.
			options2.inSampleSize = getClosestResampleSize(options.outWidth,
					options.outHeight, maxDim);
			Bitmap resampledBitmap = BitmapFactory
					.decodeFile(path, options2);

			if (resampledBitmap != null) {

				Matrix m = new Matrix();

				if (resampledBitmap.getWidth() > maxDim
						|| resampledBitmap.getHeight() > maxDim) {
					// Example: a decoded 2000x1500 image with maxDim 1000 gets a target of
					// 1000x750 from getResampling, so sx and sy are both 0.5.
					BitmapFactory.Options options3 = getResampling(
							resampledBitmap.getWidth(),
							resampledBitmap.getHeight(), maxDim);

					float sx = ((float) options3.outWidth)
							/ resampledBitmap.getWidth();
					float sy = ((float) options3.outHeight)
							/ resampledBitmap.getHeight();
					m.postScale(sx, sy);
				}

				// Build.VERSION.SDK is a string, so it is parsed first; the EXIF rotation is
				// applied only when the parsed level is above 4.
				if (new Integer(Build.VERSION.SDK).intValue() > 4) {
					int orientation = ExifUtils.getExifRotation(path);

					if (orientation != 0) {
						// postRotate runs after the scale, so rotation acts on the scaled image. A
						// 90 or 270 rotation swaps the output width and height.
						m.postRotate(orientation);
					}
				}

				resampledBitmap = Bitmap.createBitmap(resampledBitmap, 0, 0,
						resampledBitmap.getWidth(),
						resampledBitmap.getHeight(), m, true);
			}

			return resampledBitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Scales the longer side to max and keeps the aspect ratio, rounding to the nearest pixel.
	 * Example: 3000x2000 with max 1000 gives 1000x667. Only outWidth and outHeight are filled in,
	 * and the result serves as a size pair rather than as decode options.
	 */
	public static BitmapFactory.Options getResampling(int cx, int cy, int max) {
		BitmapFactory.Options options = new BitmapFactory.Options();

		float scaleVal = 1.0f;
		if (cx > cy) {
			// scale width to fit
			scaleVal = max / ((float) cx);
		} else if (cy > cx) {
			// scale height to fit instead
			scaleVal = max / ((float) cy);
		} else {
			scaleVal = max / ((float) cx);
		}

		options.outWidth = (int) (cx * scaleVal + 0.5f);
		options.outHeight = (int) (cy * scaleVal + 0.5f);

		return options;
	}

	/**
	 * Gets the closest integer scale size for imageScale option
	 */
	public static int getClosestResampleSize(int cx, int cy, int maxDim) {
		// Finds the largest integer r with r*maxDim no greater than the longer side. For a longer
		// side of 4000 and maxDim 1000, r=5 gives 5000>4000, so the loop steps back to 4. An image
		// of 800 drops to 0, and the code falls through to 1.
		int max = Math.max(cx, cy);

		int resample = 1;
		for (resample = 1; resample < Integer.MAX_VALUE; resample++) {
			if (resample * maxDim > max) {
				resample--;
				break;
			}
		}

		if (resample > 0) {
			return resample;
		}
		return 1;
	}

	public static BitmapFactory.Options getBitmapDims(Uri uri, Context mCtx) {
		String file_path = getRealPathFromURI(uri, mCtx);

		Log.i("texting", "Path " + file_path);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating any pixels.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file_path, opt);

		return opt;
	}

	/**
	 * Reads the "_data" column from the first row of a content resolver query, closing the cursor
	 * in finally. When the query returns null, the URI's path component is used instead; on any
	 * exception, the whole URI string is returned.
	 */
	public static String getRealPathFromURI(Uri contentUri, Context mCtx) {
		try {
			String path;

			Cursor cursor = mCtx.getContentResolver()
					.query(contentUri, null, null, null, null);
			if (cursor == null) {
				path = contentUri.getPath();
			} else {
				try {
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex("_data");
					path = cursor.getString(columnIndex);
				} finally {
					cursor.close();
				}
			}
			return path;

		} catch (Exception e) {
			e.printStackTrace();
			return contentUri.toString();
		}
	}

	public static Bitmap getWatermarkBitmap(Context mCtx, int width, float scale) {

		// Example: width 1080 gives a 360x72 watermark, with a 288-pixel text box next to a square
		// icon area on the left.
		int watermarkWidth = (width / 3);
		int watermarkHeight = (int) (watermarkWidth * 0.2f);
		int textWidth = (watermarkWidth - watermarkHeight);

		int PADDING = 0;

		Rect myRect = new Rect(PADDING, PADDING, PADDING + textWidth,
				PADDING + watermarkHeight);

		String textString = "Textro";

		TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		textPaint.density = mCtx.getResources().getDisplayMetrics().density;

		// The RectF is built from width and height as right and bottom; this equals myRect only
		// because PADDING keeps left and top at 0. The search tries sizes from 10 to 999.
		textPaint.setTextSize(getOptimumTextSize(10, 1000, textString,
				new RectF(myRect.left, myRect.top, myRect.width(),
						myRect.height()), textPaint));
		textPaint.setColor(Color.WHITE);

		// The text is measured at its final size, before the shadow is added.
		float widthOfString = textPaint.measureText(textString);

		textPaint.setShadowLayer(1, 0, 0, Color.BLACK);
		StaticLayout textLayout = new StaticLayout(textString, textPaint,
				myRect.width(), Layout.Alignment.ALIGN_CENTER, 1, 0, true);

		int padding = Math.round((float) dpToPx(mCtx, 5) * scale); // inset of the
																	// icon inside
																	// its square

		int iconPadding = Math.round((float) dpToPx(mCtx, 3) * scale);
		int shadowPadding = Math.round((float) dpToPx(mCtx, 1) * scale); // extra room
																			// for the
																			// text shadow

		Bitmap b_water = BitmapFactory.decodeResource(mCtx.getResources(),
				R.drawable.watermark);

		// The icon is a square whose side is the watermark height minus the scaled inset.
		b_water = Bitmap.createScaledBitmap(b_water, watermarkHeight
				- padding, watermarkHeight - padding, true);

		int tempWidth = watermarkWidth + shadowPadding;

		Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
		try {
			// The bitmap is enlarged by shadowPadding in both directions, leaving room for the
			// shadow. An allocation Error is logged and then rethrown.
			Bitmap bitmap = Bitmap.createBitmap(tempWidth, watermarkHeight
					+ shadowPadding, bitmapConfig);
			Canvas canvas = new Canvas(bitmap);

			Paint paint = new Paint();

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(ContextCompat.getColor(mCtx, R.color.colorTransparent));
			paint.setAntiAlias(true);
			canvas.save();

			// Centers the text layout vertically within the text box height.
			float textY = (myRect.height() - textLayout.getHeight()) / 2;

			// The text is shifted right by watermarkHeight so that it clears the icon square.
			canvas.translate(
					myRect.left + watermarkHeight, textY);
			textLayout.draw(canvas);
			canvas.restore();

			// The icon's x position depends on the measured string width, and it is centered
			// vertically in the full bitmap.
			canvas.drawBitmap(
					b_water,
					(textWidth - widthOfString) / 2
							+ (padding / 2),
					((float) bitmap.getHeight() - b_water.getHeight()) / 2,
					null);

			// Recycled once drawn, since the canvas has already copied the icon's pixels.
			b_water.recycle();

			return bitmap;
		} catch (Error e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Fits the photo inside the container and keeps its aspect ratio. Example: 2000x1000 into
	 * 500x500 has a ratio of 2, and 500/2=250 fits, so the result is 500x250. If neither branch
	 * applies, the original size is kept; null input returns null, and a failure returns the input
	 * bitmap.
	 */
	public static Bitmap resizeBitmap(final Bitmap bitmapPhoto,
			int containerWidth, int containerHeight) {
		if(bitmapPhoto == null){
			return null;
		}
		try {
			float widthRes = bitmapPhoto.getWidth();
			float heightRes = bitmapPhoto.getHeight();

			float widthScale = (float) bitmapPhoto.getWidth()
					/ (float) bitmapPhoto.getHeight();

			if (((float) containerWidth / widthScale <= containerHeight)
					&& containerWidth <= containerWidth) {
				widthRes = (int) containerWidth;
				heightRes = (int) ((float) containerWidth / widthScale);
			} else if (((float) containerHeight * widthScale) <= containerWidth
					&& containerHeight <= containerHeight) {
				heightRes = (int) containerHeight;
				widthRes = (int) ((float) containerHeight * widthScale);
			}

			return Bitmap.createScaledBitmap(bitmapPhoto, (int) widthRes,
					(int) heightRes, false);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}

		return bitmapPhoto;
	}

	public static float dpToPx(Context context, float dp) {
		Resources r = context.getResources();
		// Uses the system-wide display density, so 5 dp at density 3.0 gives 15 px.
		return dp * Resources.getSystem().getDisplayMetrics().density;
	}

	public static Bitmap getTiledBitmap(Context mCtx, int resourceId, int width,
			int height) {

		Rect rect = new Rect(0, 0, width, height);

		Paint paint = new Paint();

		BitmapFactory.Options option = new BitmapFactory.Options();
		// Turning off inScaled keeps the tile at its raw pixel size, whatever the screen density.
		option.inScaled = false;

		Bitmap bmp = BitmapFactory.decodeResource(mCtx.getResources(),
				resourceId, option);

		// The REPEAT mode on both axes tiles the resource across the whole rectangle.
		BitmapShader bs = new BitmapShader(bmp, Shader.TileMode.REPEAT,
				Shader.TileMode.REPEAT);

		paint.setShader(bs);

		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);

		canvas.drawRect(rect, paint);

		return bitmap;
	}

	public static Bitmap getColoredBitmap(int color, int width, int height){
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);

		canvas.drawColor(color);

		return bitmap;
	}

	public static CharSequence getSpannableString(Context mCtx,
			Typeface mTypeface, int res) {
		SpannableString spannableString = new SpannableString(mCtx
				.getResources().getString(res));
		// The typeface span covers the whole string; the returned subSequence is a spanned
		// CharSequence built from the builder.
		spannableString.setSpan(new CustomTypefaceSpan(mTypeface), 0, mCtx
				.getResources().getString(res).length(),
				0);
		SpannableStringBuilder builder = new SpannableStringBuilder();

		builder.append(spannableString);

		return builder.subSequence(0, builder.length());
	}

	public static Bitmap decodeSampledBitmapFromResource(Resources res,
			int resId, int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		// Clamping to 1 keeps the loop in calculateInSampleSize bounded. With a request of 0, its
		// condition would stay true while inSampleSize kept doubling.
		reqWidth = reqWidth <= 0 ? 1 : reqWidth;
		reqHeight = reqHeight <= 0 ? 1 : reqHeight;

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * Returns the largest power of two that keeps both halved dimensions at or above the request.
	 * Example: 4000x3000 with a 1000x1000 request halves to 2000x1500; at sample size 2,
	 * 1500/2=750 is below 1000, so the loop stops at 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	public static int[] getSizeUsingRatio(int bitmapPhotoWidth,
			int bitmapPhotoHeight, int targetWidth, int targetHeight) {

		// If neither fitting branch below applies, the target size is returned unchanged.
		int[] result = new int[] { targetWidth, targetHeight };

		float widthScale = (float) bitmapPhotoWidth / (float) bitmapPhotoHeight;

		// Example: a 2000x1000 photo with a 500x500 target has a ratio of 2, giving {500, 250}.
		if (((float) targetWidth / widthScale <= targetHeight)
				&& targetWidth <= targetWidth) {
			result[0] = (int) targetWidth;
			result[1] = (int) ((float) targetWidth / widthScale);
		} else if (((float) targetHeight * widthScale) <= targetWidth
				&& targetHeight <= targetHeight) {
			result[1] = (int) targetHeight;
			result[0] = (int) ((float) targetHeight * widthScale);
		}

		return result;
	}

	/**
	 * cropData holds a path and four fractions of the image, separated by ':', so the path itself
	 * must not contain ':'. Returns null when the file is missing or a field does not parse.
	 */
	public static Bitmap getImageBitmapBestSize(String cropData,
			Context mCtx) {
		float divFactor = 1.0f;
		Uri uri = null;
		Bitmap resampleimage = null;

		String cropCoordinates[] = null;

		float x = 0, y = 0, h = 0, w = 0;

		try {
			 cropCoordinates = cropData.split(":");

			String path = cropCoordinates[0];

			x = Float.parseFloat(cropCoordinates[1]);

			y = Float.parseFloat(cropCoordinates[2]);

			w = Float.parseFloat(cropCoordinates[3]);

			h = Float.parseFloat(cropCoordinates[4]);

			File imageFile = new File(path);

			if (!imageFile.exists()) {
				return null;
			}

			uri = Uri.parse(path);

			// retry with a smaller size when decoding fails
			while (divFactor > 0.10f) {
				try {
					resampleimage = initCropData(divFactor, uri, mCtx, x, y,
							w, h);
					break;
				} catch (Error | Exception e) {
					// Any Error or Exception, including a failed allocation, lowers the factor by
					// 0.10. The loop ends once the factor is no longer above 0.10, which leaves
					// resampleimage null.
					divFactor = divFactor - 0.10f;
				}
			}
		} catch (Error | Exception e) {
			e.printStackTrace();
		}

		return resampleimage;
	}

	/**
	 * The target for the longest side is the factor times the longer raw dimension; 4000x3000 at
	 * factor 0.5 gives maxRes 2000. The crop fractions then apply to the resampled, already
	 * rotated bitmap, so x=0.1 on a 2000-wide result starts at 200. A crop outside the bitmap
	 * throws, and the caller's retry loop catches it.
	 */
	public static Bitmap initCropData(float divFactor, Uri uri, Context mCtx,
			float x, float y, float w, float h) throws IOException {
		BitmapFactory.Options options = null;

		float rawWidth = 0;
		float rawHeight = 0;

		float width = 0;
		float height = 0;

		float maxPlane = 0;

		Bitmap resampIcon = null;

		Bitmap cropImage = null;

		int orientation = 0;

		int maxRes = 0;

		String path = getRealPathFromURI(uri,
				mCtx);

		// The resolved path is wrapped as a file URI before the helpers below resolve it again.
		uri = Uri.parse("file://" + path);

		options = getBitmapDims(uri,
				mCtx);

		orientation = ExifUtils.getExifRotation(path);

		rawWidth = options.outWidth;
		rawHeight = options.outHeight;
		width = rawWidth * divFactor;
		height = rawHeight * divFactor;

		if (orientation != 0) {
			if (orientation == 90 || orientation == 270) {
				height = rawWidth * divFactor;
				width = rawHeight * divFactor;
			}
		}

		maxPlane = width > height ? width : height;

		maxRes = (int) maxPlane;

		resampIcon = getResampleImageBitmap(
				uri, mCtx, maxRes);

		cropImage = Bitmap.createBitmap(resampIcon, (int) (x * resampIcon
				.getWidth()), (int) (y * resampIcon.getHeight()),
				(int) (w * resampIcon.getWidth()),
				(int) (h * resampIcon.getHeight()));

		return cropImage;
	}

	/**
	 * Convenient method to obtain the optimum size of the font for a rectangle
	 */
	private static int getOptimumTextSize(final int size, final int maxSize,
			final String fullString, final RectF bounds, final TextPaint paint) {
		// Searches font sizes from size up to maxSize - 1.
		return binarySearch(size, maxSize, fullString, bounds, paint);
	}

	/**
	 * Method that binary searches through the font sizes. The
	 * {@link #onTestSize(int, String, RectF, TextPaint)} method is called to
	 * compare the current font size with the desired one.
	 */
	private static int binarySearch(int start, int end,
			final String fullString, final RectF availableSpace,
			final TextPaint paint) {

		// onTestSize only returns -1 or 1, so the loop runs until lo passes hi and then returns
		// lastBest. A fit moves lo up past mid, and a size that is too big moves hi below mid.
		int lastBest = start;
		int lo = start;
		int hi = end - 1;
		int mid = 0;

		while (lo <= hi) {
			mid = (lo + hi) >>> 1;
			int midValCmp;

			midValCmp = onTestSize(mid, fullString, availableSpace, paint);

			if (midValCmp < 0) {
				lastBest = lo;
				lo = mid + 1;
			} else if (midValCmp > 0) {
				hi = mid - 1;
				lastBest = hi;
			} else
				return mid;
		}
		return lastBest;
	}

	/**
	 * Lays out the text at the suggested size and checks whether it fits in
	 * the available space without breaking any word. Returns -1 if it fits and
	 * 1 if it is too big.
	 */
	private static int onTestSize(int suggestedSize, String fullString,
			final RectF availableSpace, final TextPaint paint) {
		// This changes the caller's paint in place. getWatermarkBitmap sets the final size again
		// once the search returns.
		paint.setTextSize(suggestedSize);

		RectF textRect = new RectF();

		int textSizingStaticLayoutWidth = -1;
		StaticLayout staticLayout = new StaticLayout(fullString, paint,
				(int) availableSpace.width(), Layout.Alignment.ALIGN_NORMAL, 1, 0,
				true);
		textRect.bottom = staticLayout.getHeight();
		final int linecount = staticLayout.getLineCount();
		final String text = fullString;

		// Check every line for breaks inside words and find the widest line.
		for (int line = 0; line < linecount; line++) {
			final int end = staticLayout.getLineEnd(line);

			// a line broken inside a word means the text is too big
			if (line < linecount - 1 && end > 0
					&& !isValidWordWrap(text.charAt(end - 1), text.charAt(end)))
				return 1;

			// Records the width of the widest line, which becomes the right edge of the measured
			// text box.
			if (textSizingStaticLayoutWidth < (staticLayout.getLineRight(line) - staticLayout
					.getLineLeft(line))) {
				textSizingStaticLayoutWidth = (int) staticLayout
						.getLineRight(line)
						- (int) staticLayout.getLineLeft(line);
			}
		}
		textRect.right = textSizingStaticLayoutWidth;
		textRect.offsetTo(0, 0);
		// The text fits when a box the width of the widest line and the height of the layout lies
		// within the available space.
		if (availableSpace.contains(textRect)) {
			// may be too small, don't worry we will find the best match
			return -1;
		}
		// else, too big
		return 1;
	}

	/**
	 * Checks if a character is a valid ending to the word to be wrapped.
	 * Text may only be wrapped at spaces(' ') and hyphens('-').
	 */
	private static boolean isValidWordWrap(char before, char after) {
		// Only the character before the break is examined; after is ignored.
		return before == ' ' || before == '-';
	}
}
