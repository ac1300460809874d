/*
 * Loads images from content URIs as bitmaps whose longest side is reduced to a requested size,
 * with EXIF or path-based rotation applied. It also resolves MIME types and filesystem paths
 * through ContentResolver queries, crops by fractional rectangles, and aspect-fits bitmaps into a
 * box. In cropBitmapFromUri, getRealPathFromUri resolves the path, the header bounds are
 * multiplied by a scale, decodeScaledBitmap produces the bitmap, and the crop is cut from it. Most
 * failures are caught and either printed or logged to CrashReporter, so callers get null or a
 * fallback value instead of an exception.
 */
@file:JvmName("BitmapUtils")

package app.files

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import app.listeners.CrashReporter
import app.media.MediaUtils
import app.media.PermissionHelper
import com.dorvinia.textro.CropActivity
import java.io.Closeable

/**
 * Any Throwable thrown by close is swallowed, so calling this from a finally block never replaces
 * an exception already in flight.
 */
fun closeQuietly(closeable: Closeable?) {
    try {
        closeable?.close()
    } catch (ignored: Throwable) {
    }
}


fun dpToPx(context: Context?, dp: Int): Int {
    // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
    // 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26. A null context yields -1.
    return if (context != null) (dp * context.resources.displayMetrics.density + 0.5f).toInt() else -1
}



/**
 * Returns null when the descriptor cannot be opened or the first decode fails. The longest side of
 * the result is capped at the larger of the two requested dimensions.
 */
fun loadScaledBitmap(
    cropActivity: CropActivity,
    iconUri: Uri,
    mWidthToSave: Float,
    mHeightToSave: Float,
    crashlyticsHelper: CrashReporter
): Bitmap? {
    var b: Bitmap? = null
    try {
        val parcelFileDescriptor =
            cropActivity.applicationContext.contentResolver.openFileDescriptor(iconUri, "r")
        if (parcelFileDescriptor != null) {
            try {
            val fileDescriptor = parcelFileDescriptor.fileDescriptor
            val bitmapFactoryOptions = BitmapFactory.Options()
            // This first pass reads only the header into outWidth and outHeight, so no pixel
            // memory is allocated before the sample size is chosen.
            bitmapFactoryOptions.inJustDecodeBounds = true
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, bitmapFactoryOptions)
            val decodeOptions = BitmapFactory.Options()
            val PreferredSize = Math.max(mWidthToSave, mHeightToSave).toInt()
            val imgLonger = bitmapFactoryOptions.outWidth.coerceAtLeast(bitmapFactoryOptions.outHeight)
            var i = 1
            // Finds the largest i with i * PreferredSize no greater than the longer side. For
            // example, with PreferredSize 1000 and a longer side of 4032, i reaches 5, since 5000
            // > 4032, and steps back to 4.
            while (i < Int.MAX_VALUE) {
                if (i * PreferredSize > imgLonger) {
                    i--
                    break
                }
                i++
            }
            // An image already smaller than the target drops i to 0, so the max clamps the sample
            // size to 1.
            decodeOptions.inSampleSize = Math.max(1, i)
            b = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, decodeOptions)
            val matrix = Matrix()
            // Sampling can leave the bitmap larger than the target, and the matrix then scales the
            // longer side exactly to PreferredSize. For example, 1008x756 with a target of 1000
            // becomes 1000x750, since 1000/1008*756 + 0.5 truncates to 750.
            if (b.width > PreferredSize || b.height > PreferredSize) {
                val wid = b.width.toFloat()
                val hei = b.height.toFloat()
                val options = BitmapFactory.Options()
                options.outWidth = (if (wid > hei)
                    PreferredSize / wid * wid + 0.5f
                else
                    PreferredSize / hei * wid + 0.5f).toInt()
                options.outHeight = (if (wid > hei)
                    PreferredSize / wid * hei + 0.5f
                else
                    PreferredSize / hei * hei + 0.5f).toInt()
                matrix.postScale(
                    options.outWidth.toFloat() / b.width.toFloat(),
                    options.outHeight.toFloat() / b.height.toFloat()
                )
            }

            // Rotation is posted after the scale, so both transforms are applied in one
            // createBitmap pass.
            val exifRotation = MediaUtils.getExifRotation(fileDescriptor, crashlyticsHelper)
            if (exifRotation != 0) matrix.postRotate(exifRotation.toFloat())
            // If this call throws, the catch still returns the sampled but unscaled and unrotated
            // bitmap already held in b.
            b = Bitmap.createBitmap(b, 0, 0, b.width, b.height, matrix, true)
            } finally {
                closeQuietly(parcelFileDescriptor)
            }
        } else {
            // No bitmap is decoded in this branch, so the method logs the problem and returns
            // null.
            val e = Exception("parcelFileDescriptor is null")
            crashlyticsHelper.logError(
                "In getBitmapFromUri(Context context, Uri uri, float screenWidth, float screenHeight, CrashlyticsHelper crashlyticsHelper) method",
                e
            )
        }
    } catch (e: Throwable) {
        e.printStackTrace()
        crashlyticsHelper.logError("Exception | Error", e)
    }
    return b
}


fun getMimeType(context: Context, uri: Uri?, crashlyticsHelper: CrashReporter): String? {
    var mimeType: String? = null
    try {
        val projection = arrayOf(MediaStore.MediaColumns.MIME_TYPE)
        val cr = context.applicationContext.contentResolver
        // A null uri, an empty cursor or a missing column throws here. Each of these cases lands
        // in the catch, which retries using getType alone.
        val cursor = cr.query(uri!!, projection, null, null, null)
        if (cursor == null) {
            mimeType = cr.getType(uri)
        } else {
            try {
                cursor.moveToFirst()
                mimeType =
                    cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE))
            } finally {
                cursor.close()
            }
        }
        return mimeType
    } catch (e: Exception) {
        e.printStackTrace()
        crashlyticsHelper.logError("Exception", e)
        // This is the fallback path. If getType also fails, the result is null.
        try {
            val cr = context.applicationContext.contentResolver
            mimeType = cr.getType(uri!!)
        } catch (e: Exception) {
            e.printStackTrace()
            crashlyticsHelper.logError("Exception", e)
        }
        return mimeType
    }

}


fun getRealPathFromUri(contentUri: Uri, context: Context): String? {
    return try {
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        val cursor: Cursor? =
            context.contentResolver.query(contentUri, proj, null, null, null)
        // When the query gives no cursor, the raw path part of the URI is used instead of a column
        // value.
        val filePath: String? = if (cursor == null) contentUri.path
        else try {
            cursor.moveToFirst()
            val columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            val path = cursor.getString(columnIndex)
            path
        } finally {
            cursor.close()
        }
        filePath
    } catch (e: Exception) {
        e.printStackTrace()
        "$contentUri"
    }

}

fun getDataPath(context: Context, uri: Uri, crashlyticsHelper: CrashReporter): String? {
    return try {
        val cr = context.applicationContext.contentResolver
        // A null projection requests every column, but only the DATA column is read. Unlike
        // getRealPathFromUri, failures here are logged and return null.
        val cursor: Cursor? = cr.query(uri, null, null, null, null)
        val filePath: String? = if (cursor == null) uri.path
        else try {
            cursor.moveToFirst()
            val columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            val path = cursor.getString(columnIndex)
            path
        } finally {
            cursor.close()
        }
        filePath
    } catch (e: Exception) {
        e.printStackTrace()
        crashlyticsHelper.logError("Exception", e)
        null
    }

}


/**
 * Fits an aspect ratio w:h into a wd by hd box. For example, w=400 and h=200 into 100x100 gives a
 * ratio of 2 and r1=50, so the result is [100, 50]. If neither fit applies, [wd, hd] is returned
 * unchanged.
 */
fun calculateSize(w: Int, h: Int, wd: Int, hd: Int): IntArray {

    val square = intArrayOf(wd, hd)
    val actualRatio = w.toFloat() / h
    val r1 = wd / actualRatio
    val r2 = actualRatio * hd

    if (wd <= wd && r1 <= hd) {
        square[0] = wd
        square[1] = r1.toInt()
    } else if (r2 <= wd && hd <= hd) {
        square[0] = r2.toInt()
        square[1] = hd
    }
    return square
}

fun cropBitmapFromUri(
    _totalScale: Float,
    imageUri: Uri,
    context: Context,
    l: Float,
    t: Float,
    wd: Float,
    hd: Float
): Bitmap {
    // The path is resolved once from the content URI and then again from a file URI built from it,
    // with an empty authority. The second result is used for decoding.
    val strUri = getRealPathFromUri(imageUri, context)
    val newUri = Uri.Builder().scheme("file").authority("").path(strUri).build()
    val mPath = getRealPathFromUri(newUri, context)
    Log.i("texting", "Path $mPath")
    val bmOptions = BitmapFactory.Options()
    bmOptions.inJustDecodeBounds = true
    BitmapFactory.decodeFile(mPath, bmOptions)

    val angle = PermissionHelper.getRotationFromPath(strUri)

    // The header dimensions are multiplied by _totalScale, and the longer of the two becomes the
    // target size for decodeScaledBitmap.
    var bitmapWidth = _totalScale * bmOptions.outWidth
    var bitmapHeight = _totalScale * bmOptions.outHeight

    if (angle != 0) if (angle == 90 || angle == 270) {
        val width = bitmapWidth
        bitmapWidth = bitmapHeight
        bitmapHeight = width
    }

    val mImageSize = if (bitmapWidth > bitmapHeight) bitmapWidth else bitmapHeight

    val path = getRealPathFromUri(newUri, context)

    var bmap: Bitmap?
    try {
        bmap = decodeScaledBitmap(mImageSize.toInt(), path)
    } catch (e: Exception) {
        e.printStackTrace()
        bmap = null
    }

    // l, t, wd and hd are fractions of the decoded bitmap. For example, 1000x750 with l=0.1, t=0.2
    // and wd=hd=0.5 crops 500x375 starting at (100, 150). A failed decode leaves bmap null, and
    // the !! then throws to the caller.
    return Bitmap.createBitmap(
        bmap!!, (bmap.width * l).toInt(),
        (bmap.height * t).toInt(),
        (bmap.width * wd).toInt(),
        (bmap.height * hd).toInt()
    )
}


/**
 * Returns null if decoding fails or any exception occurs.
 */
fun decodeScaledBitmap(mImageSize: Int, path: String?): Bitmap? {

    try {
        val bmOptions = BitmapFactory.Options()
        bmOptions.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, bmOptions)

        val bmOptions2 = BitmapFactory.Options()
        val imgLonger = bmOptions.outWidth.coerceAtLeast(bmOptions.outHeight)
        var i = 1
        while (i < Int.MAX_VALUE) {
            // A non-positive target stops the loop at once, so i becomes 0 and the sample size is
            // clamped to 1.
            if (mImageSize <= 0 || i * mImageSize > imgLonger) {
                i--
                break
            }
            i++
        }
        bmOptions2.inSampleSize = Math.max(1, i)
        // now scale to correct size

        var b: Bitmap = BitmapFactory.decodeFile(path, bmOptions2) ?: return null


        val matrix = Matrix()
        if (b.width > mImageSize || b.height > mImageSize) {
            val wid = b.width.toFloat()
            val hei = b.height.toFloat()
            val options = BitmapFactory.Options()
            options.outWidth = (if (wid > hei) mImageSize / wid * wid + 0.5f else mImageSize / hei * wid + 0.5f).toInt()
            options.outHeight = (if (wid > hei) mImageSize / wid * hei + 0.5f else mImageSize / hei * hei + 0.5f).toInt()
            matrix.postScale(
                options.outWidth.toFloat() / b.width.toFloat(),
                options.outHeight.toFloat() / b.height.toFloat()
            )
        }

        // Build.VERSION.SDK is a string, so it is parsed before comparison. Rotation is read from
        // the file path, not from a descriptor.
        if (Build.VERSION.SDK.toInt() > 4) {
            val angle = PermissionHelper.getRotationFromPath(path)

            if (angle != 0)
                matrix.postRotate(angle.toFloat())

        }

        // With the filter flag set to true, the scale and rotation are applied with bilinear
        // filtering in a single new bitmap.
        b = Bitmap.createBitmap(b, 0, 0, b.width, b.height, matrix, true)
        return b
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }

}


/**
 * Aspect-fits the bitmap into width by height. A null input is logged and returns null, and a
 * failure during scaling returns the input bitmap unchanged.
 */
fun resizeBitmap2(
    bit: Bitmap?,
    width: Int,
    height: Int,
    crashlyticsHelper: CrashReporter
): Bitmap? {
    try {
        if (bit == null) {
            val e = Exception("bit is null")
            crashlyticsHelper.logError(
                "In resizeBitmap(Bitmap bit, int width, int height, CrashlyticsHelper crashlyticsHelper) method",
                e
            )
            return null
        }
        var mWidth = bit.width.toFloat()
        var mHeight = bit.height.toFloat()

        val actualRatio = bit.width.toFloat() / bit.height

        val r1 = width.toFloat() / actualRatio
        val r2 = actualRatio * height

        // For example, a 300x600 bitmap fitted into 200x200 has a ratio of 0.5 and r1=400, which
        // exceeds 200, so r2=100 is used and the result is 100x200. If neither branch applies, the
        // bitmap's own size is kept.
        if (width <= width && r1 <= height) {
            mWidth = width.toInt().toFloat()
            mHeight = r1.toInt().toFloat()
        } else if (r2 <= width && height <= height) {
            mWidth = r2.toInt().toFloat()
            mHeight = height.toFloat()
        }

        return Bitmap.createScaledBitmap(bit, mWidth.toInt(), mHeight.toInt(), false)
    } catch (e: Throwable) {
        e.printStackTrace()
        crashlyticsHelper.logError("Exception | Error", e)
        return bit
    }

}


