/*
 * Groups stateless media helpers: copying a content URI into a local temporary file, converting dp
 * to pixels, reading EXIF rotation and video metadata, cropping a bitmap from a colon-separated
 * spec, and drawing a label bitmap with an icon. The object holds no fields, so calls share no
 * state and can run in any order. Most failures are caught inside the helper and reported through
 * the passed CrashReporter or the Crashlytics singleton. The caller then gets null, zero, -1 or an
 * empty string instead of an exception. getVideoMetadata builds its clip name with
 * getFileNameWithoutExtension.
 */
package app.media

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.logging.ErrorLogger
import app.util.DensityUtil
import app.files.closeQuietly
import app.files.cropBitmapFromUri
import app.files.getMimeType
import app.listeners.CrashReporter
import app.video.VideoInfo
import com.dorvinia.textro.R
import java.io.BufferedReader
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.math.abs
import kotlin.reflect.KClass

object MediaUtils {






    /**
     * Copies the bytes behind uriPhoto into a new file named temp_image_<current
     * millis>.<extension> and returns a file Uri for it. A null uri is reported and yields null. A
     * null descriptor from the content resolver, or any exception while opening, creating or
     * copying, is logged and also yields null.
     */
    @JvmStatic
    fun getPathFromGooglePhotosUri2(
        activity: Activity,
        uriPhoto: Uri?,
        crashlyticsHelper: CrashReporter
    ): Uri? {
        var output: FileOutputStream? = null
        var input: FileInputStream? = null
        if (uriPhoto == null) {
            ErrorLogger.reportError(
                "uriPhoto is null",
                crashlyticsHelper,
                "In getPathFromGooglePhotosUri method"
            )
            return null
        }
        var parcelFileDescriptor: ParcelFileDescriptor? = null
        try {
            parcelFileDescriptor =
                activity.applicationContext.contentResolver.openFileDescriptor(
                    uriPhoto, "r"
                )
            var newFile: File? = null
            if (parcelFileDescriptor != null) {
                val fileDescriptor = parcelFileDescriptor.fileDescriptor
                input = FileInputStream(fileDescriptor)
                val mimeType = getMimeType(activity, uriPhoto, crashlyticsHelper)

                // The extension is the MIME subtype after the last slash, so "image/jpeg" gives
                // "jpeg". An unknown MIME type falls back to "png".
                val extension: String = if (mimeType != null) {
                    mimeType.substring(mimeType.lastIndexOf("/") + 1)
                } else {
                    "png"
                }


                newFile = SignatureVerifier.createFile(
                    activity, "temp_image_" + System.currentTimeMillis() + "." + extension,
                    crashlyticsHelper
                )
                output = FileOutputStream(newFile)

                // The copy uses a 4096-byte buffer and writes only bytesRead bytes per pass, so a
                // short final read is not padded; read returning -1 ends the loop.
                val buffer = ByteArray(4096)
                var bytesRead: Int

                while (input.read(buffer).also { bytesRead = it } != -1) {
                    output.write(buffer, 0, bytesRead)
                }

                // The descriptor is closed before returning, and the finally block closes it again
                // quietly along with both streams.
                parcelFileDescriptor.close()
                return newFile?.let { Uri.fromFile(it) }

            } else {
                val message = "parcelFileDescriptor is null"
                crashlyticsHelper.logError(
                    "In getPathFromGooglePhotosUri(Activity context, Uri uriPhoto, CrashlyticsHelper crashlyticsHelper) method",
                    Exception(message)
                )
                return null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            crashlyticsHelper.logError("Exception", e)
            return null
        } finally {
            // This runs on every exit, including the early null returns and the catch, so nothing
            // stays open after a failed copy.
            closeQuietly(input)
            closeQuietly(output)
            closeQuietly(parcelFileDescriptor)
        }
    }








    /**
     * Converts dp to pixels using the display density, rounding half up by adding 0.5 before
     * truncating.
     */
    @JvmStatic
    fun dpToPx(context: Context?, dp: Int): Int {
        if (context != null) {
            val scale = context.resources.displayMetrics.density
            // For example, 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, which truncates to
            // 26.
            val value = (dp * scale + 0.5f).toInt()


            return value
        }
        // A null context gives -1, which callers must not treat as a real size.
        return -1
    }







    /**
     * Returns the text between the last slash and the last dot, so "/a/b/clip.mp4" gives "clip".
     */
    @JvmStatic
    fun getFileNameWithoutExtension(filePath: String): String {
        try {
            val slashIndex = filePath.lastIndexOf("/")
            val dotIndex = filePath.lastIndexOf(".")

            // If there is no dot, or the last dot comes before the last slash as in "a.b/c",
            // substring throws. The exception is recorded and an empty string is returned.
            return filePath.substring(slashIndex + 1, dotIndex)
        } catch (e: StringIndexOutOfBoundsException) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            FirebaseCrashlytics.getInstance()
                .log("StringIndexOutOfBoundsException")
        }
        return ""
    }







    /**
     * Reads the EXIF orientation tag and returns the clockwise rotation in degrees: 0, 90, 180 or
     * 270.
     */
    @JvmStatic
    fun getExifRotation(
        fileDescriptor: FileDescriptor?,
        crashlyticsHelper: CrashReporter
    ): Int {
        var rotationAmount = 0
        try {
            // A null descriptor throws at the !! and lands in the catch, so the result is 0.
            val exif = ExifInterface(fileDescriptor!!)
            val tempRotationAmount = exif.getAttribute(ExifInterface.TAG_ORIENTATION)
            if (!TextUtils.isEmpty(tempRotationAmount)) {
                val rotation = tempRotationAmount!!.toInt()
                // Orientations other than these three, including normal and mirrored ones, leave
                // the result at 0.
                when (rotation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> rotationAmount = 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> rotationAmount = 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> rotationAmount = 270
                }
            } else {
                crashlyticsHelper.logError(
                    "In getExifRotation FileDescriptor method",
                    Exception("TextUtils.isEmpty(rotationAmount) is true")
                )
            }
        } catch (e: Exception) {
            crashlyticsHelper.logError("Exception", e)
        }
        return rotationAmount
    }






    /**
     * Crops a bitmap from a spec whose fields are an image path followed by four relative edges in
     * the order top, left, right, bottom. It returns null if the file does not exist or if any
     * step fails.
     */
    @JvmStatic
    fun decodeBitmapFromSpec(context: Context?, spec: String?): Bitmap? {
        try {
            // Trailing empty fields are dropped. Fewer than five fields or a non-numeric edge
            // throws, and the outer catch returns null.
            val split = spec!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val imagePath = split[0]
            val relativeT = split[1].toFloat()
            val relativeL = split[2].toFloat()
            val relativeR = split[3].toFloat()
            val relativeB = split[4].toFloat()

            val imageFile = File(imagePath)
            if (!imageFile.exists()) {
                return null
            }

            val imageUri = Uri.fromFile(imageFile)

            var scale = 1f
            var bitmap: Bitmap? = null

            // Each failed crop, for example out of memory, lowers the scale by 0.1 and retries:
            // 1.0, then 0.9, and so on. The loop stops at the first success or once the scale is
            // no longer above 0.1, leaving bitmap null in the latter case.
            while (scale > 0.1f) {
                try {
                    bitmap = cropBitmapFromUri(
                        scale,
                        imageUri,
                        context!!,
                        relativeT,
                        relativeL,
                        relativeR,
                        relativeB
                    )
                    break
                } catch (e: Throwable) {
                    scale -= 0.1f
                    FirebaseCrashlytics.getInstance()
                        .recordException(e)
                    FirebaseCrashlytics.getInstance().log("Error | Exception")
                }
            }

            return bitmap
        } catch (ex: Throwable) {
            ex.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(ex)
            FirebaseCrashlytics.getInstance()
                .log("Error | Exception")
        }

        return null
    }








    /**
     * Returns the underlying Java class by casting the KClass to ClassBasedDeclarationContainer.
     */
    val KClass<*>.javaClass: Class<*>
        get() = (this as ClassBasedDeclarationContainer).jClass


    /**
     * Maps a primitive Java class to its boxed counterpart, for example int to java.lang.Integer
     * and void to java.lang.Void. A non-primitive class is returned unchanged.
     */
    @JvmStatic
    fun KClass<*>.getJavaObjectType(): Class<*> {
        val jClass = (this as ClassBasedDeclarationContainer).jClass
        if (!jClass.isPrimitive) return jClass

        return when (jClass.name) {
            "int" -> Int::class.javaObjectType
            "long" -> Long::class.javaObjectType
            "float" -> Float::class.javaObjectType
            "double" -> Double::class.javaObjectType
            "boolean" -> Boolean::class.javaObjectType
            "char" -> Char::class.javaObjectType
            "byte" -> Byte::class.javaObjectType
            "short" -> Short::class.javaObjectType
            "void" -> Void::class.java
            else -> jClass
        }
    }

    /**
     * Equals size - 1, so an empty list gives -1.
     */
    val List<*>.lastIndex: Int get() = size - 1






    /**
     * Reads duration, size and rotation from the media at path and fills a VideoInfo describing
     * the whole clip as a single segment. Missing or non-numeric width, height, duration or
     * rotation throws inside the try, which records the error and returns null.
     */
    @JvmStatic
    fun getVideoMetadata(path: String?): VideoInfo? {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        try {
            val videoInfo = VideoInfo()
            mediaMetadataRetriever.setDataSource(path)

            val durationStr =
                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            val rotation =
                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
            var width =
                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!
                    .toInt()
            var height =
                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!
                    .toInt()
            val durationMillis = durationStr!!.toLong()
            // Despite the variable name, this is the duration in whole seconds, truncated: 5999 ms
            // gives 5.
            val minutes = TimeUnit.MILLISECONDS.toSeconds(durationMillis)

            val name = path?.let { getFileNameWithoutExtension(it) }
            videoInfo.path = path
            videoInfo.name = name

            val videoDuration = minutes.toInt()
            videoInfo.start = 0
            videoInfo.duration = videoDuration
            videoInfo.offset = 0
            videoInfo.end = videoDuration
            videoInfo.length = videoDuration
            videoInfo.count = 1

            // Odd dimensions are rounded down to even, so 1081 becomes 1080.
            if (width % 2 != 0) width--
            if (height % 2 != 0) height--

            if (rotation!!.toFloat() == 0f || rotation.toFloat() == 180f) {
                // Rotation 0 or 180 keeps the stored order. Any other value, such as 90 or 270,
                // swaps width and height so they describe the displayed frame.
                videoInfo.width = width
                videoInfo.height = height
            } else {
                videoInfo.width = height
                videoInfo.height = width
            }

            return videoInfo
        } catch (e: Throwable) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            FirebaseCrashlytics.getInstance()
                .log("Exception | Error")
        } finally {
            // The retriever is released on both the success and failure paths, and a failure
            // during release is only printed.
            try {
                mediaMetadataRetriever.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return null
    }





    /**
     * Draws a label bitmap: the text is laid out to the right of a square icon, and both sit
     * within one third of screenWidth.
     */
    @JvmStatic
    fun createTextBitmap(context: Context, screenWidth: Int, scale: Float): Bitmap? {
        // With screenWidth 1080, sectionWidth is 360, textAreaHeight is 72 and textAreaWidth is
        // 288.
        val sectionWidth = screenWidth / 3
        val textAreaHeight = (sectionWidth * 0.2f).toInt()
        val textAreaWidth = sectionWidth - textAreaHeight

        val resources = context.resources
        val scaledDensity = resources.displayMetrics.density


// Create the text paint
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        textPaint.density = scaledDensity

        // The box starts at the origin, so the drawingRect built from its width and height covers
        // the same area.
        val textBoundingBox = Rect(0, 0, textAreaWidth, textAreaHeight)
        val text = "Textro"


// Create a text drawingRect
        val drawingRect = RectF(
            textBoundingBox.left.toFloat(), textBoundingBox.top.toFloat(),
            textBoundingBox.width().toFloat(), textBoundingBox.height().toFloat()
        )

// Calculate text size to fit within the bounding box
        val textSize = SignatureVerifier.fitTextSize(text, drawingRect, textPaint)
        textPaint.textSize = textSize.toFloat()

// Set the text paint color
        textPaint.color = Color.WHITE

// Get the text width
        val textWidth = textPaint.measureText(text)

// Set text shadow
        val shadowRadius = 1f
        val shadowDx = 0f
        val shadowDy = 0f
        val shadowColor = Color.BLACK
        textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor)

// Create a static text layout
        val textLayout = StaticLayout(
            text, textPaint, textBoundingBox.width(),
            Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true
        )

        // These are 5, 3 and 1 dp in pixels, multiplied by scale and rounded. scaledSauna shrinks
        // the icon and offsets it, and scaledSun enlarges the bitmap.
        val scaledSauna = Math.round(DensityUtil.dpToPx(context, 5f) * scale)


        val scaledLayer = Math.round(DensityUtil.dpToPx(context, 3f) * scale)

        val scaledSun = Math.round(DensityUtil.dpToPx(context, 1f) * scale)


// Load the sun icon image
        val sunIconBitmap = BitmapFactory.decodeResource(
            context.resources,
            R.drawable.sun
        )
        // The icon becomes a square whose side is textAreaHeight minus scaledSauna, so it fits
        // inside the text row's height.
        val scaledSunIconBitmap = Bitmap.createScaledBitmap(
            sunIconBitmap, textAreaHeight - scaledSauna, textAreaHeight - scaledSauna, true
        )

        var bitmap: Bitmap? = null
        try {
            // The bitmap is one scaledSun wider and taller than the section, for example 361 by 73
            // pixels in the 1080 case when scaledSun is 1.
            bitmap = Bitmap.createBitmap(
                sectionWidth + scaledSun,
                textBoundingBox.height() + scaledSun,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)

            val rectPaint = Paint()
            rectPaint.style = Paint.Style.FILL
            rectPaint.color = ContextCompat.getColor(context, R.color.violet)
            rectPaint.isAntiAlias = true





            // Saving and restoring the canvas confines the translation to the text, so the icon
            // below is drawn in untranslated coordinates.
            canvas.save()

            // Draw the text layout centered vertically inside the bounding box or drawingRect
            val textHeight = textLayout.height
            // The text starts textAreaHeight pixels in from the left, leaving room for the icon.
            // yPos centres the layout vertically using integer division.
            val xPos = (textBoundingBox.left + textAreaHeight).toFloat()
            val yPos = ((textBoundingBox.height() - textHeight) / 2).toFloat()
            canvas.translate(xPos, yPos)
            textLayout.draw(canvas)

            canvas.restore()


            // The icon's x is (textAreaWidth - textWidth) / 2 plus half of scaledSauna, where the
            // half uses integer division. Its y centres the icon in the bitmap height.
            canvas.drawBitmap(
                scaledSunIconBitmap,
                (textAreaWidth - textWidth) / 2.0f + scaledSauna / 2,
                (bitmap!!.height.toFloat() - scaledSunIconBitmap.height) / 2.0f,
                null
            )
            // The scaled icon is recycled once it has been drawn, because the output bitmap now
            // holds its pixels.
            scaledSunIconBitmap.recycle()
        } catch (e: Error) {
            e.printStackTrace()

            FirebaseCrashlytics.getInstance().recordException(e)
            FirebaseCrashlytics.getInstance().log(("Error"))
        }
        // Only Errors such as out of memory are caught here. If the output bitmap could not be
        // created, null is returned.
        return bitmap
    }




    /**
     * Checks each axis separately and inclusively, so the test covers a square rather than a
     * circle: (0,0) against (3,4) with tolerance 4 passes even though the distance is 5.
     */
    @JvmStatic
    fun isWithinTolerance(x1: Float, y1: Float, x2: Float, y2: Float, tolerance: Float): Boolean {
        val xWithin = abs(x1 - x2) <= tolerance
        val yWithin = abs(y1 - y2) <= tolerance
        return xWithin && yWithin
    }


    /**
     * Wraps the element in a fixed-size, single-element list.
     */
    @JvmStatic
    fun <T> singletonListOf(element: T): List<T> = Collections.singletonList(element)




    /**
     * Records the throwable first, then adds logMessage to the Crashlytics log.
     */
    @JvmStatic
    fun recordError(logMessage: String, throwable: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable)
        FirebaseCrashlytics.getInstance().log(logMessage)
    }



}
