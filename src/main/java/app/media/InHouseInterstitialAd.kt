/*
 * Collects static helpers for several unrelated jobs: checking a Base64 RSA signature, deleting
 * and creating files, sizing text to fill a box, rendering one line of text to a bitmap, and
 * building maps from pair lists. The three layout functions share one path: fitTextSize picks the
 * largest size that fits, a centre-aligned StaticLayout wraps the text at that size, and each
 * layout line is read back into TextLine records holding the line index, size, text, font, bounds
 * and height. renderTextBitmap takes one of those records and draws its text into a bitmap. For
 * signatures, decodePublicKey turns a Base64 key into the PublicKey that verify needs.
 */
package app.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.net.Uri
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.Base64
import android.util.Log
import app.logging.ErrorLogger
import app.listeners.CrashReporter
import com.dorvinia.textro.model.TextLine
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.util.Collections
import java.util.Date

/**
 * Abstract, with no instance members, so all behaviour lives in the companion and callers never
 * construct it.
 */
abstract class SignatureVerifier {

    companion object {
        /**
         * Holds its referent weakly, so this static field does not keep the object alive; readers
         * must expect a null field or a cleared reference.
         */
        @JvmField
        var instanceRef: WeakReference<*>? = null

        /**
         * Returns true only when the signature matches signedData under the given key; every other
         * outcome except a missing algorithm returns false.
         */
        @JvmStatic
        fun verify(publicKey: PublicKey, signedData: String?, signature: String?): Boolean {
            val signatureBytes: ByteArray?
            try {
                // Malformed Base64 throws IllegalArgumentException, which is turned into a false
                // result, so bad input never reaches the Signature object.
                signatureBytes = Base64.decode(signature, Base64.DEFAULT)
            } catch (illegalArgumentException: IllegalArgumentException) {
                Log.w("IABUtil/Security", "Base64 decoding failed.")
                return false
            }
            try {
                // The digest and padding scheme must match the one the signer used, or a correct
                // signature is rejected.
                val signatureAlgorithm = Signature.getInstance("SHA1withRSA")
                signatureAlgorithm.initVerify(publicKey)
                // signedData must be non-null; it is signed as its UTF-8 bytes, which is Kotlin's
                // default for toByteArray.
                signatureAlgorithm.update(signedData!!.toByteArray())
                if (!signatureAlgorithm.verify(signatureBytes))
                {
                    Log.w("IABUtil/Security", "Signature verification failed...")
                    return false
                }
                return true
            } catch (noSuchAlgorithm: NoSuchAlgorithmException)
            {
                // A missing SHA1withRSA provider is a platform problem rather than bad input, so
                // it is thrown unchecked instead of becoming false.
                throw RuntimeException(noSuchAlgorithm)
            } catch (invalidKey: InvalidKeyException)
            {
                Log.e("IABUtil/Security", "Invalid key specification.")
            } catch (sigException: SignatureException)
            {
                Log.e("IABUtil/Security", "Signature exception.")
            }
            // Reached after an invalid key or a SignatureException has been logged.
            return false
        }

        /**
         * Expects a Base64 X.509 SubjectPublicKeyInfo encoding of an RSA key; its result is the
         * key that verify takes.
         */
        @Throws(IOException::class)
        @JvmStatic
        fun decodePublicKey(encodedPublicKey: String): PublicKey
        {
            try
            {
                val decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT)
                val keyFactory = KeyFactory.getInstance("RSA")
                return keyFactory.generatePublic(X509EncodedKeySpec(decodedKey))
            }
            catch (e: NoSuchAlgorithmException)
            {
                throw RuntimeException(e)
            }
            catch (e: InvalidKeySpecException)
            {
                val msg = "Invalid key specification: $e"
                Log.w("IABUtil/Security", msg)
                // A bad key encoding becomes a checked IOException carrying the spec error text,
                // so callers handle it like any other I/O failure.
                throw IOException(msg)
            }
        }

        /**
         * Deletes depth-first, since a directory can only be removed once it is empty; a null file
         * returns false.
         */
        @JvmStatic
        fun deleteRecursive(file: File?): Boolean
        {
            if (file?.isDirectory == true) {
                val files = file.listFiles()!!
                for (child in files) {
                    // Stops at the first child that cannot be deleted, leaving its later siblings
                    // and the parent in place.
                    if (!deleteRecursive(child)) return false
                }
            }
            return file?.delete() == true
        }

        /**
         * Drops the last "/" and everything after it, so "a/b/c.png" gives "a/b"; a path without
         * "/" makes lastIndexOf return -1 and substring throw.
         */
        fun parentPath(path: String): String = path.substring(0, path.lastIndexOf("/"))


        /**
         * Returns a file with the given name in the app's external "Temp" directory, creating the
         * directory and the empty file as needed; failures are reported and yield null, while an
         * IOException from createNewFile propagates.
         */
        @Throws(IOException::class)
        @JvmStatic
        fun createFile(context: Context, fileName: String, crashReporter: CrashReporter?): File?
        {
            val pictureDir: File? = context.getExternalFilesDir("Temp")

            if (pictureDir != null) {
                // getExternalFilesDir can return null when shared storage is unavailable, which is
                // handled in the else branch.
                if (!pictureDir.exists() && !pictureDir.mkdirs()) {
                    ErrorLogger.reportError("pictureDir.mkdirs() is false", crashReporter, "In getFileFromAppSpecificTempDir method")
                    return null
                }
                val pictureFile: File = File(pictureDir.path + File.separator + fileName)
                // An existing file is returned as it is, not emptied.
                if (!pictureFile.exists() && !pictureFile.createNewFile()) {
                    ErrorLogger.reportError("pictureFile.createNewFile() is false", crashReporter, "In getFileFromAppSpecificTempDir method")
                    return null
                }
                return pictureFile
            } else {
                ErrorLogger.reportError("pictureDir is null", crashReporter, "In getFileFromAppSpecificTempDir method")
            }
            return null
        }


        // Returns a box with the dstWidth x dstHeight aspect ratio, centred in the image; the box is dst-sized unless the image is smaller, then it is shrunk to fit
        fun centerFitRect(dstWidth: Int, dstHeight: Int, imgWidth: Int, imgHeight: Int): Rect
        {
            // A ratio is only set for a side where the image is smaller than dst. Example: dst
            // 100x50 and image 80x200 give widthRatio 0.8 and heightRatio infinity, so the box is
            // 80x40, top = round(160/2) = 80 and the result is Rect(0, 80, 80, 120).
            val widthRatio: Double = if (imgWidth < dstWidth) imgWidth / dstWidth.toDouble() else Double.POSITIVE_INFINITY
            val heightRatio: Double = if (imgHeight < dstHeight) imgHeight / dstHeight.toDouble() else Double.POSITIVE_INFINITY
            var boxWidth = 0.0
            var boxHeight = 0.0
            if (widthRatio == Double.POSITIVE_INFINITY && heightRatio == Double.POSITIVE_INFINITY) { // image is at least dst-sized in both dimensions, use the dst size
                boxHeight = dstHeight.toDouble()
                boxWidth = dstWidth.toDouble()
            } else if (widthRatio <= heightRatio) { // width is the limiting side, fit the image width & keep the dst aspect ratio
                boxWidth = imgWidth.toDouble()
                boxHeight = boxWidth * dstHeight / dstWidth
            } else { // height is the limiting side, fit the image height & keep the dst aspect ratio
                boxHeight = imgHeight.toDouble()
                boxWidth = boxHeight * dstWidth / dstHeight
            }
            var left: Int
            var top: Int
            // When the box matches the image on both sides, this first branch wins and top comes
            // out 0.
            if (boxWidth == imgWidth.toDouble()) { // centre vertically
                top = Math.round((imgHeight - boxHeight) / 2).toInt()
                left = 0
            } else if (boxHeight == imgHeight.toDouble()) { // centre horizontally
                left = Math.round((imgWidth - boxWidth) / 2).toInt()
                top = 0
            } else { // centre both ways
                left = Math.round((imgWidth - boxWidth) / 2).toInt()
                top = Math.round((imgHeight - boxHeight) / 2).toInt()
            }
            // Rounding the size up keeps a fractional box from losing a pixel.
            val right = left + Math.ceil(boxWidth).toInt()
            val bottom = top + Math.ceil(boxHeight).toInt()
            return Rect(left, top, right, bottom)
        }

        /**
         * Fits text to lineBounds and returns one TextLine per layout line, positioned from the
         * left of the line (or 0 when flushLeft is set) and as wide as the measured text.
         */
        @JvmStatic
        fun layoutText(context: Context, text: String, font: String, lineBounds: RectF, trim: Boolean, flushLeft: Boolean): ArrayList<TextLine>
        {
            val lines = ArrayList<TextLine>()
            val tPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
            tPaint.density = context.resources.displayMetrics.density
            tPaint.isAntiAlias = true
            tPaint.typeface = Typeface.createFromAsset(context.assets, font)

            // Find the largest text size that fits the bounds
            val canvas = RectF(0f, 0f, lineBounds.width(), lineBounds.height())
            // fitTextSize leaves the paint at the last size it tried, so the chosen size must be
            // set again before laying out.
            val textSize = fitTextSize(text, canvas, tPaint)
            tPaint.textSize = textSize.toFloat()

            // Centre-aligned layout wrapped to the bounds width
            val textLayout = StaticLayout(text, tPaint, lineBounds.width().toInt(), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false)

            // One entry per layout line with its text and position
            var cLeft: Float
            // The loop index i becomes the TextLine's line number.
            for (i in 0 until textLayout.lineCount)
            {
                val lineS = textLayout.getLineStart(i)
                val lineE = textLayout.getLineEnd(i)

                val textRect = Rect()
                textLayout.getLineBounds(i, textRect)

                // force lineLeft to 0 if flag is set
                cLeft = textLayout.getLineLeft(i)
                // Forces every line to x 0, giving left-aligned output even though the layout
                // itself centres the lines.
                if (flushLeft) cLeft = 0f

                // With trim on, trailing newlines and spaces go here as well, so a line that held
                // only whitespace becomes empty.
                var text1 = text.substring(lineS, lineE).run { if (trim) this.trim() else this }

                // clean any single trailing newline detected on line here
                if (text1.length > 1 && text1.substring(text1.length - 1) == "\n") text1 = text1.substring(0, text1.length - 1)

                // Without trim, a line emptied here is kept as a single space so that later lines
                // keep their indices and positions.
                if (text1.isEmpty()) { // skip empty line
                    if (trim) continue else text1 = " " // single whitespace as placeholder to keep the line's position
                }

                val tWidth = tPaint.measureText(text1) // width of text
                // The x range runs from cLeft over the measured width of the cleaned text; the y
                // range and height come from the layout line's bounds.
                lines.add(TextLine(i, textSize, text1, font, RectF(cLeft, textRect.top.toFloat(), cLeft + tWidth, textRect.bottom.toFloat()), textRect.height().toFloat()))
            }
            return lines
        }

        /**
         * Like layoutText but keeps each line's text untrimmed, drops no lines, and uses the
         * layout's whole line rectangle as the bounds instead of the measured text width.
         */
        @JvmStatic
        fun layoutSplitLines(context: Context, text: String, font: String, lineBounds: RectF): ArrayList<TextLine>
        {
            val lines = ArrayList<TextLine>()
            val tPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
            tPaint.density = context.resources.displayMetrics.density
            tPaint.isAntiAlias = true
            tPaint.typeface = Typeface.createFromAsset(context.assets, font)

            // Find the largest text size that fits the bounds
            val canvas = RectF(0f, 0f, lineBounds.width(), lineBounds.height())
            val textSize = fitTextSize(text, canvas, tPaint)
            tPaint.textSize = textSize.toFloat()

            // Centre-aligned layout wrapped to the bounds width
            val textLayout = StaticLayout(text, tPaint, lineBounds.width().toInt(), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false)

            // One entry per layout line with its text and line bounds
            for (i in 0 until textLayout.lineCount)
            {
                val lineS = textLayout.getLineStart(i)
                val lineE = textLayout.getLineEnd(i)

                val textRect = Rect()
                textLayout.getLineBounds(i, textRect)
                var text1 = text.substring(lineS, lineE)

                // clean any single trailing newline detected on line here
                if (text1.length > 1 && text1.substring(text1.length - 1) == "\n") text1 = text1.substring(0, text1.length - 1)

                // getLineBounds gives the line's rectangle across the full layout width, so every
                // entry spans the same x range whatever its text length.
                lines.add(TextLine(i, textSize, text1, font, RectF(textRect.left.toFloat(), textRect.top.toFloat(), textRect.right.toFloat(), textRect.bottom.toFloat()), textRect.height().toFloat()))
            }

            return lines
        }

        /**
         * Fits text to lineBounds, then splits every layout line at spaces and newlines into one
         * TextLine per word, placed at the x where that word starts on its line.
         */
        @JvmStatic
        fun layoutWords(context: Context, text: String, font: String, lineBounds: RectF): ArrayList<TextLine>
        {
            val lines = ArrayList<TextLine>()
            val tPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
            tPaint.density = context.resources.displayMetrics.density
            tPaint.isAntiAlias = true
            tPaint.typeface = Typeface.createFromAsset(context.assets, font)

            // Find the largest text size that fits the bounds
            val canvas = RectF(0f, 0f, lineBounds.width(), lineBounds.height())
            val textSize = fitTextSize(text, canvas, tPaint)
            tPaint.textSize = textSize.toFloat()

            // Centre-aligned layout wrapped to the bounds width
            val textLayout = StaticLayout(text, tPaint, lineBounds.width().toInt(), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false)

            // One entry per word, positioned where it sits on its layout line
            var charMeasureLeft: Float
            for (i in 0 until textLayout.lineCount)
            {
                val lineS = textLayout.getLineStart(i)
                val lineE = textLayout.getLineEnd(i)

                val textRect = Rect()
                textLayout.getLineBounds(i, textRect)
                // lineLeft starts at the centred line's left edge and is moved to each word's
                // starting x as the scan reaches that word.
                var lineLeft = textLayout.getLineLeft(i) // x of the current word
                val lineTop = textLayout.getLineTop(i)
                val lineBottom = textLayout.getLineBottom(i)
                textLayout.getLineWidth(i)
                // Each word records the layout line's full top-to-bottom height, while its bounds
                // use the rectangle from getLineBounds.
                val lineHeight = (lineBottom - lineTop).toFloat()
                val text1: String
                text1 = text.substring(lineS, lineE)

                // clean any single trailing newline detected on line here
                val line = if (text1.length > 1 && text1.substring(text1.length - 1) == "\n") text1.substring(0, text1.length - 1) else text1
                // Lines with nothing left after newline removal give no words.
                if (line.isEmpty()) continue

                val lineChars = line.toCharArray()
                var word = ""
                // true while the scan is between words
                var clearWordOnNext: Boolean
                // charMeasureLeft adds up the width of each character scanned; a line that starts
                // with a space begins in the between-words state.
                charMeasureLeft = lineLeft // x of the current char
                when (lineChars[0])
                {
                    '\n', ' ' -> clearWordOnNext = true
                    else -> clearWordOnNext = false
                }
                var i1 = 0
                while (i1 < lineChars.size)
                {
                    when (lineChars[i1])
                    {
                        '\n', ' ' -> { // a space or newline ends the current word
                            // A second space in a row finds clearWordOnNext already set, so it
                            // only resets word and emits nothing.
                            if (!clearWordOnNext)
                            {
                                val finished = word.trim()
                                if (!finished.isEmpty())
                                {
                                    val wordWidth = tPaint.measureText(finished)
                                    val position = RectF(lineLeft, textRect.top.toFloat(), wordWidth + lineLeft, textRect.bottom.toFloat())
                                    lines.add(TextLine(i, textSize, finished, font, position, lineHeight))
                                }
                                clearWordOnNext = true
                            }
                            word = ""
                        }
                        else -> {
                            if (clearWordOnNext)
                            { // first char of a new word
                                // The word's x is the running char offset at its first letter. For
                                // "ab cd", "cd" starts after the widths of 'a', 'b' and ' ' have
                                // been added.
                                lineLeft = charMeasureLeft
                                clearWordOnNext = false
                            }
                            word += lineChars[i1].toString()
                        }
                    }

                    // Every character advances the offset, spaces included, so the gaps between
                    // words stay in place.
                    charMeasureLeft += tPaint.measureText(lineChars[i1].toString())
                    // The last word on a line has no space after it, so it is written here; when
                    // the line ends in a space, word is already empty and nothing is added twice.
                    if (i1 == lineChars.size - 1)
                    { // write last word on line after reaching the end of lineChars
                        word = word.trim()
                        if (!word.isEmpty())
                        {
                            val wordWidth = tPaint.measureText(word)
                            val position = RectF(lineLeft, textRect.top.toFloat(), wordWidth + lineLeft, textRect.bottom.toFloat())
                            lines.add(TextLine(i, textSize, word, font, position, lineHeight))
                        }
                    }
                    i1++
                }
            }

            return lines
        }

        // Binary search for the largest text size whose lines each fit an equal share of the bounds height
        @JvmStatic
        fun fitTextSize(text: String, mBounds: RectF, mTextPaint: TextPaint): Int
        {
            // Searches sizes 10 to 999, changing mTextPaint.textSize as it goes. When all lines
            // fit, lastBest takes the current low before low moves past mid; when one does not, it
            // takes the new high.
            var low = 10
            var high = 999
            var lastBest = 10

            while (low <= high)
            {
                // Unsigned shift right by one halves the sum, giving the midpoint.
                val mid = (high + low).ushr(1)

                mTextPaint.textSize = mid.toFloat()
                // A trailing "\n" gets a space after it so the split still yields a last line, and
                // a lone "\n" becomes one space, counting as a single line.
                val mText = if (text.length > 1) if (text.substring(text.length - 1) == "\n") "$text " else text
                else if (text.length == 1) text.replace('\n', ' ') else text

                val linesOrig: Array<String> = mText.split("\n").toTypedArray()
                val numLines: Int = linesOrig.size
                // Each hard line gets an equal integer share of the height. Example: height 300
                // with 3 lines gives 100, so a size fits only if fontSpacing is at most 100 and
                // every line is no wider than the bounds.
                val verticalSpaceLimit: Int = mBounds.height().toInt() / numLines // split bounds height by number of lines
                val virtualRect = RectF(0f, 0f, mBounds.width(), verticalSpaceLimit.toFloat())

                var compareVal = -1
                val textRect = RectF()
                for (j in 0 until numLines)
                { // measure each line until one does not fit
                    // The test box is one line's font spacing high and its measured text wide,
                    // anchored at the origin like virtualRect.
                    textRect.bottom = mTextPaint.fontSpacing
                    textRect.right = mTextPaint.measureText(linesOrig[j])
                    textRect.offsetTo(0f, 0f)

                    // RectF.contains fails whenever virtualRect is empty, so a height share of 0
                    // pushes the search toward smaller sizes.
                    if (!virtualRect.contains(textRect))
                    {
                        compareVal = 1
                        break
                    }
                }

                if (compareVal < 0) { // all lines fit, try larger sizes
                    lastBest = low
                    low = mid + 1
                } else if (compareVal > 0) { // a line did not fit, try smaller sizes
                    high = mid - 1
                    lastBest = high
                } else {
                    return mid
                }
            }
            return lastBest
        }

        /**
         * Draws title.text, using its font, size and bounds width, into a new ARGB bitmap as tall
         * as the first layout line, with the glyphs centred vertically; returns null if the bitmap
         * cannot be created.
         */
        @JvmStatic
        fun renderTextBitmap(context: Context, title: TextLine, txtColor: Int): Bitmap?
        {
            val mFontName = title.font // get font name from TextLine
            // The name "default" or no name selects the system default; an asset that fails to
            // load is recorded to Crashlytics, and the default typeface is used instead.
            val mTypeface: Typeface = if (mFontName == "default" || mFontName == "") Typeface.DEFAULT else try
            {
                Typeface.createFromAsset(context.assets, mFontName)
            } catch (e: Exception)
            {
                FirebaseCrashlytics.getInstance().recordException(e)
                FirebaseCrashlytics.getInstance().log("Exception")
                e.printStackTrace()
                Typeface.DEFAULT // otherwise use default font as fallback
            }

            val tPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
            tPaint.density = context.resources.displayMetrics.density
            tPaint.isAntiAlias = true
            tPaint.typeface = mTypeface
            val fontSize = title.textSize
            tPaint.textSize = fontSize.toFloat()
            tPaint.color = txtColor

            val bounds = title.bounds
            val label = title.text

            // Layout drawn into the bitmap, in the requested colour
            val textLayout = StaticLayout(label, tPaint, bounds.width().toInt(), Layout.Alignment.ALIGN_CENTER, 1f, 0f, true)
            val mWidth = bounds.width()


            // This paint matches the drawing paint except for colour and is used only to measure
            // glyph bounds and line metrics.
            val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
                density = context.resources.displayMetrics.density
                isAntiAlias = true
                typeface = mTypeface
                textSize = fontSize.toFloat()
            }

            val textRect = Rect()
            paint.getTextBounds(label, 0, label.length, textRect)

            // Second layout only measures the line for the bitmap height and vertical offset
            val textViewStaticLayout = StaticLayout(label, paint, mWidth.toInt(), Layout.Alignment.ALIGN_CENTER, 1f, 0f, true)

            // The bitmap height is the bottom of the first layout line only.
            val mLineHeight = textViewStaticLayout.getLineBottom(0)
            textViewStaticLayout.getLineRight(0)
            val lineBaseline = textViewStaticLayout.getLineBaseline(0)
            // Glyph bounds are relative to the baseline, so adding the baseline puts them in
            // layout coordinates.
            val textTop = (textRect.top + lineBaseline).toFloat()
            val textBottom = (lineBaseline + textRect.bottom).toFloat()

            var textBitmap: Bitmap? = null
            try
            {
                // Bounds widths that are not even whole numbers get one extra pixel. Example: a
                // width of 101 gives a 102-pixel bitmap and a 0.5 shift when drawing.
                textBitmap = if (bounds.width() % 2f == 0f) Bitmap.createBitmap(bounds.width().toInt(), mLineHeight, Bitmap.Config.ARGB_8888)
                else Bitmap.createBitmap(bounds.width().toInt() + 1, mLineHeight, Bitmap.Config.ARGB_8888)

                // The vertical shift centres the glyph box in the line. Example: line height 60,
                // baseline 45 and glyph bounds -30..10 give textTop 15 and textBottom 55, so the
                // shift is (60-40)/2-15 = -5 and the glyphs land at 10..50.
                val titleCanvas = Canvas(textBitmap)
                titleCanvas.save()
                // half-pixel shift on odd widths; centre the glyphs vertically in the line
                titleCanvas.translate(if (bounds.width() % 2f != 0f) 0.5f else 0f, (mLineHeight - (textBottom - textTop)) / 2f - textTop)
                textLayout.draw(titleCanvas)

                titleCanvas.restore()
            } catch (e: Error)
            {
                // Only Errors such as OutOfMemoryError are caught; other exceptions from
                // createBitmap or drawing reach the caller.
                FirebaseCrashlytics.getInstance().recordException(e)
                FirebaseCrashlytics.getInstance().log("Error")
                e.printStackTrace()
            }
            // Null if createBitmap failed; if drawing failed, the bitmap as drawn so far.
            return textBitmap
        }

        // Initial hash map capacity for expectedSize entries at the default load factor
        fun mapCapacity(expectedSize: Int): Int
        {
            // Sizes a map so that expectedSize entries stay under the 0.75 load factor. Example:
            // 12 gives (int)(16 + 1) = 17 and 2 gives 3; negative input is returned as it is, and
            // very large input becomes Int.MAX_VALUE.
            var capacity = expectedSize
            if (capacity >= 0) {
                if (capacity < 3) {
                    capacity++
                } else if (capacity < 1073741824) {
                    capacity = (capacity / 0.75f + 1.0f).toInt()
                } else {
                    capacity = Int.MAX_VALUE
                }
            }
            return capacity
        }

        /**
         * Empty input gives an empty map and one pair gives a singleton map; more pairs go into a
         * LinkedHashMap that keeps insertion order.
         */
        fun <K, V> toMap(pairs: ArrayList<Pair<K, V>>): Map<K, V>
        {
            var map: Map<K, V> = emptyMap()
            val size = pairs.size
            if (size != 0) {
                if (size != 1) {
                    // Sized in advance through mapCapacity so that inserting all the pairs never
                    // forces a rehash.
                    val linked = LinkedHashMap<K, V>(mapCapacity(pairs.size))
                    for (pair in pairs) {
                        // A repeated key keeps its first position, but its value is replaced by
                        // the later pair's value.
                        linked[pair.first] = pair.second
                    }
                    map = linked
                } else {
                    val pair = pairs[0]
                    map = Collections.singletonMap(pair.first, pair.second)
                }
            }
            return map
        }

    }
}
