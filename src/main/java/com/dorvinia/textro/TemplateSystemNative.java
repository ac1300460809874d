/*
 * Builds an animated text scene in a native renderer from a stored template. The constructor
 * creates the native object, loads the template, its color option and its elements from
 * TemplateDatabase, and turns each element into native components (backgrounds, text textures,
 * lines, rectangles, a watermark) through JNI calls keyed by nativeHandle. Text is laid out and
 * drawn into bitmaps on the Java side, uploaded through TextureAssets, and placed with
 * normalizeRect. Element builders record the animation length in elapsedTime and, for some styles,
 * key times in timeArray; the constructor passes both to native code only after every element is
 * added. Afterwards the caller drives rendering with onSurfaceCreated, onSurfaceChanged and
 * drawFrame, and frees the native object with release.
 */
package com.dorvinia.textro;

import app.media.MediaUtils;
import app.media.SignatureVerifier;

import app.listeners.TextureAssets;

import com.dorvinia.textro.model.ColorOption;
import com.dorvinia.textro.model.TemplateItem;
import com.dorvinia.textro.model.TemplateElement;
import com.dorvinia.textro.model.TextLine;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.dorvinia.textro.textureutils.FPSCounter;

import app.util.DensityUtil;

import database.TemplateDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

public class TemplateSystemNative {

    /**
     * Used for assets, fonts, display density, the template database and Crashlytics; every
     * builder reads it rather than taking a context argument.
     */
    public final Context context;
    /**
     * Opaque value returned by CreateObjectNative and passed as the first argument of every native
     * call. It stays 0 if CreateObjectNative throws, because the constructor's catch block does
     * not reset it.
     */
    public long nativeHandle = 0;
    /**
     * User text shared by all element builders. The TEXT_BLINK, TEXT_TREND and TEXT_FRAMED cases
     * pass it as an argument; the other cases read the field directly.
     */
    public String text;
    /**
     * Total animation length, in the same units as element startTime, step, hold and fade. Each
     * builder overwrites it rather than adding to it, so the last element that sets it decides the
     * value sent to SetAnimationTotalTime.
     */
    public float elapsedTime = 0;

    /**
     * Frame counter whose start time is set in the constructor; drawFrame calls logFrame on it
     * before each native draw.
     */
    public final FPSCounter timer;
    /**
     * Template size in pixels. Element fractions are multiplied by these, and normalizeRect
     * divides by height to get native coordinates.
     */
    public float height;
    public float width;
    /**
     * Incremented by checkBitmapError once per null bitmap; construction still continues after
     * each failure.
     */
    public int failureCount = 0;
    /**
     * Created on the first bitmap failure with a header holding the template size and text; later
     * failures are appended with a blank line between entries.
     */
    public StringBuilder errorLog = null;
    /**
     * Holds whatever the constructor caught, Error or Exception; it stays null when construction
     * completes.
     */
    public Throwable error = null;

    /**
     * Static passthrough to the native getVideoRecorderParamsJNI; the array returned is whatever
     * the native side produces and needs no instance or handle.
     */
    public static int[] getRecorderParams(MainActivity context){
        int[] recorderParams = getVideoRecorderParamsJNI(context);
        return recorderParams;
    }

    /**
     * Starts empty so SetTimeArray always receives an array, even when no element style fills it.
     * Only addTextAsBlink and the TEXT_MASK case replace it.
     */
    public float[] timeArray = new float[0];
    /**
     * Set to false by the constructor's catch block; callers can test it to learn whether
     * construction completed.
     */
    public boolean valid = true;

    /**
     * Layers are added bottom to top: a magenta unit square, a green rectangle over the template
     * area, a black texture, the optional user image, then every template element in database
     * order, and finally the optional watermark. Any Error or Exception is caught, so the
     * constructor never throws.
     */
    public TemplateSystemNative(Context context, String userImagePath, int templateId, int colorOptionId, String fontName, String text, float width, float height, float surfaceWidth, float surfaceHeight, boolean addWaterMark) {
        // The timer is built before the try block so the final field is assigned even if native
        // setup fails.
        FPSCounter frameTimer = new FPSCounter();
        frameTimer.startTime = System.nanoTime();
        frameTimer.frames = 0;
        this.timer = frameTimer;
        this.context = context;
        try {
            // Must run first, since every Create call below needs the handle it returns.
            nativeHandle = CreateObjectNative(context, context.getAssets(), context.getFilesDir().getAbsolutePath());
            this.text = text;
            this.width = width;
            this.height = height;

            //create initial backgrounds
            float[] posData = normalizeRect(0, 0, width, height);
            // Passes the whole unit square 0,0,1,1 directly instead of going through
            // normalizeRect, so it covers the full native area whatever the template size.
            CreateColorBackgroundComponent(nativeHandle, 0, 0, 1, 1, Color.MAGENTA);
            CreateColorBackgroundComponent(nativeHandle, posData[0], posData[1], posData[2], posData[3], Color.GREEN);

            //Create Background Bitmap
            Bitmap bgBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
            // The numbers passed to checkBitmapError are tags written into errorLog; when the
            // bitmap is null the black layer is skipped and construction goes on.
            if (!checkBitmapError(159, bgBitmap, "Creating Black Bg for Base")) {
                bgBitmap.eraseColor(Color.BLACK);
                int texture = TextureAssets.createTexture(bgBitmap);
                CreateTextureBackgroundComponent(nativeHandle, posData[0], posData[1], posData[2], posData[3], texture);
            }

            //create userImage Bitmap as Background
            if (userImagePath != null) {
                // The user image fills the template area, drawn over the black layer; a null path
                // skips it, and a null decoded bitmap is only logged.
                float[] componentData = normalizeRect(0, 0, width, height);
                Bitmap mUserImage = MediaUtils.decodeBitmapFromSpec(context, userImagePath);
                if (!checkBitmapError(174, mUserImage, "Creating user image bg bitmap. \n UserImagePath : " + userImagePath)) {
                    int texture1 = TextureAssets.createTexture(mUserImage);
                    CreateTextureBackgroundComponent(nativeHandle, componentData[0], componentData[1], componentData[2], componentData[3], texture1);
                }
            }


            // The database is closed in the finally block even when a lookup throws; that
            // exception then reaches the outer catch and marks the object invalid.
            TemplateDatabase db = TemplateDatabase.getInstance(context);
            TemplateItem templateItem;
            ColorOption colorOption;
            ArrayList<TemplateElement> components;
            try {
                templateItem = db.getTemplate(templateId);
                // A colorOptionId of 0 or less falls back to the template's default color option.
                colorOption = (colorOptionId > 0) ? db.getColorOption(colorOptionId) : db.getColorOption(templateItem.defaultColorId);

                components = db.getComponents(templateItem.id);
            } finally {
                db.close();
            }

            // Elements are added in list order. A non-null fontName replaces each element's own
            // font before it is added; null keeps the stored font.
            for (int i = 0; i < components.size(); i++) {
                TemplateElement element = components.get(i);
                if (fontName != null) element.fontName = fontName;
                addComponent(element, colorOption);
            }

            // Sent only after all elements are added, because addComponent and its helpers set
            // timeArray and elapsedTime as they go.
            SetTimeArray(nativeHandle, timeArray);
            SetAnimationTotalTime(nativeHandle, elapsedTime);
            if (addWaterMark) {
                // The watermark is sized from the surface rather than the template. For example, a
                // 1080 wide surface over a 720 wide template gives a ratio of 1.5, which scales
                // both the bitmap and the 2 dp margin.
                float ratio = surfaceWidth / width;
                Bitmap bmp = MediaUtils.createTextBitmap(context, (int) surfaceWidth, ratio);

                if (!checkBitmapError(209, bmp, "Creating Watermark Bitmap. \nRatio : " + ratio)) {
                    float margin = DensityUtil.dpToPx(context, 2) * ratio;
                    // Places the watermark in the bottom right corner, one margin in from the
                    // right and bottom edges, using surface dimensions.
                    posData = normalizeRect(surfaceWidth - bmp.getWidth() - margin, surfaceHeight - bmp.getHeight() - margin, bmp.getWidth(), bmp.getHeight());
                    CreateWatermarkComponent(nativeHandle, posData[0], posData[1], posData[2], posData[3], TextureAssets.createTexture(bmp));

                }
            }
        } catch (Error | Exception exception) {
            error = exception;
            this.valid = false;
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.recordException(exception);
            crashlytics.log("Error | Exception");
        }
    }

    /**
     * Shows the upper-cased text one word at a time. The first word blinks as a whole, every later
     * word appears in quick chunks, and the last word is shown once more as a whole at the end.
     * currStartTime moves forward after each word, and each key time is collected into timeArray.
     */
    public final void addTextAsBlink(String text, TemplateElement element, ColorOption colorOption, float width, float height) {
        String upperText = text.toUpperCase();
        int fontColor = Color.parseColor(colorOption.textColor);
        int bgColor = Color.parseColor(colorOption.backgroundColor);
        // A recognised style replaces the background color with its own color; any other style
        // keeps backgroundColor. The same rule is used in the TEXT_MASK, TEXT_COUNT_DOWN and
        // TEXT_DISPLAY cases.
        switch (colorOption.style) {
            case "SOLID":
                bgColor = Color.parseColor(colorOption.solidColor);
                break;
            case "GRADIENT":
                bgColor = Color.parseColor(colorOption.gradientStart);
                break;
            case "ANIMATED":
                bgColor = Color.parseColor(colorOption.solidColor);
                break;
        }
        // one word per line
        String[] words = upperText.trim().replace('\n', ' ').replaceAll(" +", " ").replace(' ', '\n').split("\n");
        // For example, "hello  big\nworld" becomes the three words HELLO, BIG and WORLD, because
        // newlines become spaces, runs of spaces collapse, and each space becomes a line break
        // before the split.
        int wordCount = words.length;

        // Element geometry is stored as fractions of the template. For example, x 0.1 on a 720
        // pixel wide template puts the container at 72 pixels.
        float xPos = element.x * width;
        float yPos = element.y * height;
        float containerWidth = element.width * width;
        float containerHeight = element.height * height;
        RectF containerBounds = new RectF(xPos, yPos, containerWidth + xPos, containerHeight + yPos);

        float currStartTime = element.startTime;
        float step = element.step;
        float hold = element.hold;
        float fade = element.fade;
        ArrayList<Float> times = new ArrayList<>();

        for (int i = 0; i < wordCount; i++) {
            String word = words[i];
            String fontName = element.fontName;
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            Context context = this.context;
            textPaint.density = context.getResources().getDisplayMetrics().density;
            textPaint.setAntiAlias(true);
            textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
            // The text size is fitted to the whole container box, and the layout is centred at
            // container width, so each word is as large as the container allows.
            int textSize = SignatureVerifier.fitTextSize(word, new RectF(0, 0, containerBounds.width(), containerBounds.height()), textPaint);
            textPaint.setTextSize(textSize);
            StaticLayout layout = new StaticLayout(word, textPaint, (int) containerBounds.width(), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);

            TextLine wordLine;
            // Only the first layout line is kept, so wordLine holds that line's text with its left
            // offset, measured width and line height.
            if (layout.getLineCount() > 0) {
                int lineStart = layout.getLineStart(0);
                int lineEnd = layout.getLineEnd(0);
                Rect lineRect = new Rect();
                layout.getLineBounds(0, lineRect);
                float lineLeft = layout.getLineLeft(0);
                String lineText = word.substring(lineStart, lineEnd).trim();
                if (lineText.length() > 1 && lineText.substring(lineText.length() - 1).equals("\n")) {
                    lineText = lineText.substring(0, lineText.length() - 1);
                }
                // Uses the measured width of the trimmed text rather than the layout line width,
                // so the bounds hug the glyphs and start at the centred left offset.
                float lineWidth = textPaint.measureText(lineText);
                wordLine = new TextLine(0, textSize, lineText, fontName, new RectF(lineLeft, lineRect.top, lineWidth + lineLeft, lineRect.bottom), lineRect.height());
            } else {
                wordLine = null;
            }

            RectF wordBounds = wordLine.bounds;
            // Centres the word vertically in the container. For example, a container 200 high and
            // a word 80 high give an offset of 60.
            float offsetY = (containerBounds.height() - wordBounds.height()) / 2f;

            if (i == 0) {
                Bitmap textBitmap = SignatureVerifier.renderTextBitmap(context, wordLine, fontColor);
                if (!checkBitmapError(1383, textBitmap, "text bitmap in TextAsBlink.\n" + wordLine.toString())) {
                    int texture = TextureAssets.createTexture(textBitmap);
                    float animX = containerBounds.left + wordBounds.left;
                    float animY = containerBounds.top + offsetY;
                    float animW = wordBounds.width();
                    float animH = wordBounds.height();
                    // Records four times for the first word: its start, one third and two thirds
                    // of the step, and half way through the hold. With start 1, step 0.6 and hold
                    // 1 these are 1, 1.2, 1.4 and 1.9, and the next word then starts at 2.6.
                    float thirdStep = step / 3f;
                    times.add(currStartTime);
                    float time1 = currStartTime + thirdStep;
                    times.add(time1);
                    float time2 = time1 + thirdStep;
                    times.add(time2);
                    times.add(hold / 2f + time2);
                    float[] posData = normalizeRect(animX, animY, animW, animH);
                    CreateBlinkTextComponent(nativeHandle, posData[0], posData[1], posData[2], posData[3], animX, animY, animW, animH, 0, texture, new int[]{fontColor, bgColor}, currStartTime, step, hold, fade, 16, 0, 0, 16, 0, 0);
                    // Placed inside the null check, so a failed bitmap neither advances
                    // currStartTime nor adds times.
                    currStartTime = step + hold + currStartTime;
                }
            } else {
                // split the word into chunks that appear one after another
                String lineText = wordLine.text;
                // Words of two characters form one chunk, words of one or three characters use
                // single characters, and longer words use a third of their length rounded down.
                // For example, AMAZING has 7 characters, so the size is 2 and the chunks are AM,
                // AZ, IN and G.
                int chunkSize;
                if (lineText.length() == 2) {
                    chunkSize = 2;
                } else {
                    chunkSize = 1;
                }
                if (lineText.length() > 3) {
                    chunkSize = lineText.length() / 3;
                }
                String chunkFont = element.fontName;
                ArrayList<TextLine> chunks = new ArrayList<>();
                TextPaint chunkPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                chunkPaint.density = context.getResources().getDisplayMetrics().density;
                chunkPaint.setAntiAlias(true);
                chunkPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), chunkFont));
                // The word is laid out again inside its own bounds, so chunk positions are
                // measured against the word's box and not the container.
                int chunkTextSize = SignatureVerifier.fitTextSize(lineText, new RectF(0, 0, wordBounds.width(), wordBounds.height()), chunkPaint);
                chunkPaint.setTextSize(chunkTextSize);
                StaticLayout chunkLayout = new StaticLayout(lineText, chunkPaint, (int) wordBounds.width(), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
                for (int lineIndex = 0; lineIndex < chunkLayout.getLineCount(); lineIndex++) {
                    int lineStart = chunkLayout.getLineStart(lineIndex);
                    int lineEnd = chunkLayout.getLineEnd(lineIndex);
                    Rect lineRect = new Rect();
                    chunkLayout.getLineBounds(lineIndex, lineRect);
                    float chunkLeft = chunkLayout.getLineLeft(lineIndex);
                    int lineTop = chunkLayout.getLineTop(lineIndex);
                    int lineBottom = chunkLayout.getLineBottom(lineIndex);
                    chunkLayout.getLineWidth(lineIndex);
                    float lineHeight = lineBottom - lineTop;
                    String chunkLineText = lineText.substring(lineStart, lineEnd);
                    if (chunkLineText.length() > 1 && chunkLineText.substring(chunkLineText.length() - 1).equals("\n")) {
                        chunkLineText = chunkLineText.substring(0, chunkLineText.length() - 1);
                    }
                    // Kept as a float so the division is not truncated before Math.ceil. Seven
                    // characters with size 2 give 4 parts, and the last part holds the single
                    // leftover character.
                    float chunkLength = chunkSize;
                    int chunkCount = (int) Math.ceil(chunkLineText.length() / chunkLength);
                    String[] parts = new String[chunkCount];
                    for (int k = 0; k < chunkCount; k++) {
                        parts[k] = chunkLineText.substring((int) (k * chunkLength), Math.min((int) ((k + 1) * chunkLength), chunkLineText.length()));
                    }
                    for (int k = 0; k < chunkCount; k++) {
                        // A part that is a single space only moves the x position by its measured
                        // width; it gets no component.
                        if (parts[k].equals(" ")) {
                            chunkLeft = chunkPaint.measureText(parts[k]) + chunkLeft;
                        } else {
                            float partWidth = chunkPaint.measureText(parts[k]);
                            chunkLayout.getOffsetForHorizontal(lineIndex, k);
                            chunkPaint.getTextBounds(chunkLineText, k, k + 1, new Rect());
                            float partRight = partWidth + chunkLeft;
                            RectF partBounds = new RectF(chunkLeft, lineRect.top, partRight, lineRect.bottom);
                            chunks.add(new TextLine(lineIndex, chunkTextSize, parts[k], chunkFont, partBounds, lineHeight));
                            chunkLeft = partRight;
                        }
                    }
                }

                int chunkTotal = chunks.size();
                float baseX = containerBounds.left + wordBounds.left;
                float baseY = containerBounds.top + offsetY;
                for (int k = 0; k < chunkTotal; k++) {
                    TextLine chunk = chunks.get(k);
                    Bitmap textBitmap = SignatureVerifier.renderTextBitmap(context, chunk, fontColor);
                    if (!checkBitmapError(1422, textBitmap, "text bitmap in TextAsBlink.\n" + wordLine.toString())) {
                        int texture = TextureAssets.createTexture(textBitmap);
                        RectF chunkBounds = chunk.bounds;
                        float animX = baseX + chunkBounds.left;
                        float animW = chunkBounds.width();
                        float animH = chunkBounds.height();
                        float chunkHold;
                        float chunkStart;
                        float chunkStep;
                        // In words longer than two characters the first chunk gets a 0.25 step;
                        // every other chunk appears at once, 0.25 after the previous one. The
                        // holds end all chunks together: with 4 chunks starting at 3, the start
                        // plus step plus hold is 4 for each, which matches the advance below.
                        if (k == 0 && lineText.length() > 2) {
                            times.add(currStartTime);
                            times.add(currStartTime + 0.125f);
                            chunkHold = (chunkTotal - (k + 1)) * 0.25f;
                            chunkStart = currStartTime;
                            chunkStep = 0.25f;
                        } else {
                            chunkStart = k * 0.25f + currStartTime;
                            chunkHold = 0.25f * (chunkTotal - k);
                            times.add(chunkStart);
                            chunkStep = 0f;
                        }
                        float[] posData = normalizeRect(animX, baseY, animW, animH);
                        CreateBlinkTextComponent(nativeHandle, posData[0], posData[1], posData[2], posData[3], animX, baseY, animW, animH, 0, texture, new int[]{fontColor, bgColor}, chunkStart, chunkStep, chunkHold, 0, 18, 0, 0, 18, 0, 0);
                    }
                }
                // Advances by 0.25 per chunk even for chunks whose bitmap failed, so later words
                // keep their timing.
                currStartTime = chunkTotal * 0.25f + currStartTime;
            }

            // Runs for the last word even when it is also the first, so a one-word text blinks and
            // is then shown again. The final display adds four times one third apart and moves
            // currStartTime about one unit later.
            if (i == wordCount - 1) {
                Bitmap textBitmap = SignatureVerifier.renderTextBitmap(context, wordLine, fontColor);
                if (!checkBitmapError(1466, textBitmap, "text bitmap in TextAsBlink.\n" + wordLine.toString())) {
                    int texture = TextureAssets.createTexture(textBitmap);
                    float animX = containerBounds.left + wordBounds.left;
                    float animY = containerBounds.top + offsetY;
                    float animW = wordBounds.width();
                    float animH = wordBounds.height();
                    float[] posData = normalizeRect(animX, animY, animW, animH);
                    CreateBlinkTextComponent(nativeHandle, posData[0], posData[1], posData[2], posData[3], animX, animY, animW, animH, 0, texture, new int[]{fontColor, bgColor}, currStartTime, 0, 0, 1, 0, 0, 15, 0, 0, 15);
                    times.add(currStartTime);
                    float time1 = currStartTime + 0.33333334f;
                    times.add(time1);
                    float time2 = time1 + 0.33333334f;
                    times.add(time2);
                    currStartTime = time2 + 0.33333334f;
                    times.add(currStartTime);
                }
            }
            // Updated every word, so after the loop it equals the end of the last word's timing.
            elapsedTime = currStartTime;
        }
        // Replaces any earlier timeArray with every time collected here, in the order they were
        // added.
        this.timeArray = new float[times.size()];
        for (int i = 0; i < times.size(); i++) {
            this.timeArray[i] = times.get(i);
        }
    }

    /**
     * Draws the upper-cased text inside a frame. All lines share one width and a common frame
     * rectangle, given as fractions of template width and height. Two lines grow from the frame
     * centre toward two corners, and a rectangle outlines the frame.
     */
    public final void addTextAsFramed(String text, TemplateElement element, ColorOption colorOption, float width, float height) {
        // Changes element.height and element.y in place, so the element keeps its adjusted
        // geometry after this call.
        adjustForLineCount(element, text);
        String upperText = text.toUpperCase();
        int fontColor = Color.parseColor(colorOption.textColor);

        float xPos = element.x * width;
        float yPos = element.y * height;
        float containerWidth = element.width * width;
        float containerHeight = element.height * height;
        RectF containerBounds = new RectF(xPos, yPos, xPos + containerWidth, yPos + containerHeight);

        ArrayList<TextLine> linesAll = SignatureVerifier.layoutText(this.context, upperText, element.fontName, containerBounds, false, false);

        int n = linesAll.size();
        if (n == 0) {
            return;
        }

        // Starting the minimums at the container size lets any line inside the container lower
        // them. totalHeight adds up the line heights as if the lines were stacked.
        float left = containerWidth;
        float top = containerHeight;
        float maxWidth = 0;
        float totalHeight = 0;
        for (TextLine chunkLine : linesAll) {
            RectF chunkBounds = chunkLine.bounds;
            left = Math.min(left, chunkBounds.left);
            top = Math.min(top, chunkBounds.top);
            maxWidth = Math.max(maxWidth, chunkBounds.width());
            totalHeight += chunkBounds.height();
        }

        float offsetY = (containerBounds.height() - totalHeight) / 2f;
        float frameX = ((containerWidth - maxWidth) / 2f + xPos) / width;
        float frameY = (yPos + top + offsetY) / height;
        float frameW = maxWidth / width;
        float frameH = totalHeight / height;

        float x1;
        float y1;
        float x2;
        float y2;
        // Padding is equal in pixels on both axes: 2.5% of the longer side on each edge. On a 1280
        // by 720 template both margins are 32 pixels. x1 and y1 are the frame origin, while x2 and
        // y2 hold the frame width and height.
        if (width > height) {
            x1 = frameX - 0.025f;
            float padding = width / height * 0.05f;
            y1 = frameY - padding / 2f;
            x2 = frameW + 0.05f;
            y2 = frameH + padding;
        } else {
            float padding = height / width * 0.05f;
            x1 = frameX - padding / 2f;
            y1 = frameY - 0.025f;
            x2 = frameW + padding;
            y2 = frameH + 0.05f;
        }
        float hold = element.hold;
        float fade = element.fade;

        // Each line's bounds are widened to maxWidth from the common left edge. The bounds object
        // is changed in place, so every rendered bitmap has the same width and the lines line up.
        for (int i = 0; i < n; i++) {
            TextLine line = linesAll.get(i);
            RectF textLineBounds = line.bounds;
            textLineBounds.left = left;
            textLineBounds.right = left + maxWidth;
            line.bounds = textLineBounds;
            Bitmap textBitmap = SignatureVerifier.renderTextBitmap(this.context, line, fontColor);
            if (!checkBitmapError(1114, textBitmap, "text bitmap in TextAsFramed.\n" + line.toString())) {
                float bitmapWidth = textBitmap.getWidth();
                int texture = TextureAssets.createTexture(textBitmap);
                // On the first drawn line this moves xPos so the bitmap is centred in the
                // container. containerWidth then becomes the line width, so later lines move only
                // by half of any gap between line width and bitmap width.
                xPos += (containerWidth - bitmapWidth) / 2f;
                float lineY = containerBounds.top + textLineBounds.top + offsetY;
                containerWidth = textLineBounds.width();
                float[] posData = normalizeRect(xPos, lineY, containerWidth, textLineBounds.height());
                // Two components share one texture. The first starts at 0.5 with step 1 and the
                // second starts at 1 with step 0.5, so both finish their step at 1.5.
                CreateTextComponent(nativeHandle, posData[0], posData[1], posData[2], posData[3], x1, y1, x2, y2, 0, texture, 0.5f, 1f, hold, fade, 6, 0, 0, 12, 0, -1);
                CreateTextComponent(nativeHandle, posData[0], posData[1], posData[2], posData[3], x1, y1, x2, y2, 0, texture, 1f, 0.5f, hold, fade, 8, 0, 908, 13, 0, 908);
            }
        }

        // Once any line has been drawn, containerWidth equals maxWidth and calcX equals x1. If no
        // line was drawn, it is moved left by the unused container width.
        float calcX = x1 - (containerWidth - maxWidth) / width;
        // Both lines start at the frame centre. One runs to the corner at (calcX, y1 + y2) and the
        // other to (calcX + x2, y1).
        float[] lineStart = new float[]{x2 / 2f + calcX, y2 / 2f + y1};
        float[] lineLeftEnd = new float[]{calcX, y1 + y2};
        float[] lineTopEnd = new float[]{calcX + x2, y1};
        float[] latestPosData = normalizeRect(0, 0, width, height);
        CreateLineComponent(nativeHandle, latestPosData[0], latestPosData[1], latestPosData[2], latestPosData[3], lineStart, lineLeftEnd, 0.005f, fontColor, 0, 1, 0.25f, 1);
        CreateLineComponent(nativeHandle, latestPosData[0], latestPosData[1], latestPosData[2], latestPosData[3], lineStart, lineTopEnd, 0.005f, fontColor, 0, 1, 0.25f, 1);
        float[] origin = new float[]{calcX, y1};
        // The rectangle starts at the frame origin with width x2 and a negative height of -y2.
        CreateRectangleComponent(nativeHandle, latestPosData[0], latestPosData[1], latestPosData[2], latestPosData[3], origin, x2, -y2, 0.005f, fontColor, 2, 1, 2, 1);

        // A fixed length for this style, whatever the element's own timing values.
        elapsedTime = 5.5f;
    }

    /**
     * Lines appear one after another, spaced step divided by the line count apart. Lines
     * containing '#' are split into words: each word containing '#' gets a box in the background
     * color with its text appearing one step later. All other lines or words get a single text
     * component.
     */
    public final void addTrendLines(String text, TemplateElement element, ColorOption colorOption, float width, float height) {
        adjustForLineCount(element, text);
        int fontColor = Color.parseColor(colorOption.textColor);
        String upperText = text.trim().toUpperCase();

        float xPos = element.x * width;
        float yPos = element.y * height;
        float containerWidth = element.width * width;
        float containerHeight = element.height * height;
        RectF containerBounds = new RectF(xPos, yPos, xPos + containerWidth, yPos + containerHeight);
        ArrayList<TextLine> linesAll = SignatureVerifier.layoutText(this.context, upperText, element.fontName, containerBounds, false, true);
        int n = linesAll.size();
        if (n == 0) {
            return;
        }

        float left = containerWidth;
        float top = containerHeight;
        float right = 0;
        float bottom = 0;
        for (TextLine line : linesAll) {
            left = Math.min(left, line.bounds.left);
            top = Math.min(top, line.bounds.top);
            // Despite the names, right ends up as the widest line width and bottom as the sum of
            // line heights; both are turned into fractions below.
            right = Math.max(right, line.bounds.width());
            bottom += line.bounds.height();
        }

        // Vertical offset that centres the stacked lines in the container. For example, container
        // 300 high and lines totalling 180 give 60.
        float totalHeight = ((containerBounds.height() - bottom) / 2f);
        left = left / width;
        top = top / height;
        right = right / width;
        bottom = bottom / height;

        float startTime = element.startTime;
        float step = element.step;
        float hold = element.hold;
        float fade = element.fade;
        // Each line starts lineStep after the previous one, and every line holds for hold times
        // the line count.
        float lineStep = step / n;
        float totalHold = hold * n;

        for (int i = 0; i < n; i++) {
            TextLine currentLine = linesAll.get(i);
            boolean isSpecial = currentLine.text.contains("#");
            Context context = this.context;
            if (isSpecial) {
                ArrayList<TextLine> linesWords = SignatureVerifier.layoutWords(context, currentLine.text, element.fontName, currentLine.bounds);
                float currStartTime = i * lineStep + startTime;
                RectF textLineBounds = currentLine.bounds;
                for (int j = 0; j < linesWords.size(); j++) {
                    TextLine chunkLine = linesWords.get(j);
                    RectF wordBounds = chunkLine.bounds;
                    float wordX = containerBounds.left + textLineBounds.left + wordBounds.left;
                    float wordY = containerBounds.top + textLineBounds.top + totalHeight;
                    float wordWidth = wordBounds.width();
                    float wordHeight = textLineBounds.height();
                    float[] posData = normalizeRect(wordX, wordY, wordWidth, wordHeight);
                    if (chunkLine.text.contains("#")) {
                        Bitmap dynamicBitmap = Bitmap.createBitmap((int) wordWidth, (int) wordHeight, Bitmap.Config.ARGB_8888);

                        if (!checkBitmapError(576, dynamicBitmap, "text bg bitmap in TrendLines.\n" + chunkLine.toString())) {
                            dynamicBitmap.eraseColor(Color.parseColor(colorOption.backgroundColor));
                            int texture = TextureAssets.createTexture(dynamicBitmap);
                            // The box is 0.002 shorter than the word's slot, in normalized units.
                            CreateTextComponent(nativeHandle, posData[0], posData[1], posData[2], posData[3] - 0.002f, left, top, right, bottom, 0, texture, currStartTime, step, totalHold, fade, 6, 0, 907, 6, 0, 907);
                        }
                        Bitmap textBitmap = SignatureVerifier.renderTextBitmap(context, chunkLine, fontColor);
                        if (!checkBitmapError(576, textBitmap, "text bitmap in TrendLines.\n" + chunkLine.toString())) {
                            int texture = TextureAssets.createTexture(textBitmap);
                            // Starts one step after the box and holds one step less, so the text
                            // and its box end at the same time.
                            CreateTextComponent(nativeHandle, posData[0], posData[1], posData[2], posData[3], left, top, right, bottom, 0, texture, currStartTime + step, step, totalHold - step, fade, 9, 0, 907, 9, 0, 907);
                        }
                    } else {
                        Bitmap textBitmap = SignatureVerifier.renderTextBitmap(context, chunkLine, fontColor);
                        if (!checkBitmapError(596, textBitmap, "text bitmap in TrendLines.\n" + chunkLine.toString())) {
                            int texture = TextureAssets.createTexture(textBitmap);
                            CreateTextComponent(nativeHandle, posData[0], posData[1], posData[2], posData[3], left, top, right, bottom, 0, texture, currStartTime, step, totalHold, fade, 6, 0, 907, 6, 0, 907);
                        }
                    }
                }
            } else {
                Bitmap textBitmap = SignatureVerifier.renderTextBitmap(context, currentLine, fontColor);
                if (!checkBitmapError(607, textBitmap, "text bitmap in TrendLines.\n" + currentLine.toString())) {
                    int texture = TextureAssets.createTexture(textBitmap);
                    float[] posData = normalizeRect(containerBounds.left + currentLine.bounds.left, containerBounds.top + currentLine.bounds.top + totalHeight, currentLine.bounds.width(), currentLine.bounds.height());
                    CreateTextComponent(nativeHandle, posData[0], posData[1], posData[2], posData[3], left, top, right, bottom, 0, texture, i * lineStep + startTime, step, totalHold, fade, 6, 0, 907, 6, 0, 907);
                }
            }
        }

        // The last line starts at step minus lineStep, then runs step, hold and fade. With step 1,
        // 4 lines, start 0, hold 0.5 and fade 0.5 this is 0.75 + 1 + 2 + 0.5 = 4.25.
        elapsedTime = step - lineStep + startTime + step + totalHold + fade;
    }

    /**
     * Dispatches on element.type. Background types add one native background and text types build
     * text components. Types not listed add nothing, and backgrounds with an unrecognised style
     * add nothing either.
     */
    public final void addComponent(TemplateElement element, ColorOption colorOption) {
        switch (element.type) {
            case "BACKGROUND": {
                float[] posData = normalizeRect(element.x * width, element.y * height, element.width * width, element.height * height);
                switch (colorOption.style) {
                    case "SOLID":
                        CreateColorBackgroundComponent(nativeHandle, posData[0], posData[1], posData[2], posData[3], Color.parseColor(colorOption.solidColor));
                        break;
                    case "GRADIENT":
                        CreateGradientBackgroundComponent(nativeHandle, posData[0], posData[1], posData[2], posData[3], Color.parseColor(colorOption.gradientStart), Color.parseColor(colorOption.gradientEnd), colorOption.animationSpeed);
                        break;
                    case "ANIMATED":
                        CreateAnimatedBackgroundComponent(nativeHandle, posData[0], posData[1], posData[2], posData[3], Color.parseColor(colorOption.solidColor), colorOption.animationSpeed);
                        break;
                }
                break;
            }
            case "BACKGROUND_BLINK": {
                // Only the SOLID style passes the element's timing; the other styles pass
                // animationSpeed instead. In each case the color array pairs the background color
                // with the text color.
                float startTime = element.startTime;
                float step = element.step;
                float hold = element.hold;
                float fade = element.fade;
                int fontColor = Color.parseColor(colorOption.textColor);
                float[] posData = normalizeRect(element.x * width, element.y * height, element.width * width, element.height * height);
                switch (colorOption.style) {
                    case "SOLID":
                        int[] colors = {Color.parseColor(colorOption.solidColor), fontColor};
                        CreateColorBlinkBackgroundComponent(nativeHandle, posData[0], posData[1], posData[2], posData[3], colors, startTime, step, hold, fade);
                        break;
                    case "GRADIENT":
                        CreateGradientBlinkBackgroundComponent(nativeHandle, posData[0], posData[1], posData[2], posData[3], new int[]{Color.parseColor(colorOption.gradientStart), fontColor}, Color.parseColor(colorOption.gradientEnd), colorOption.animationSpeed);
                        break;
                    case "ANIMATED":
                        CreateAnimatedBlinkBackgroundComponent(nativeHandle, posData[0], posData[1], posData[2], posData[3], new int[]{Color.parseColor(colorOption.solidColor), fontColor}, colorOption.animationSpeed);
                        break;
                }
                break;
            }
            case "TEXT_DOWN_TOWN": {
                // Here text is still the field, because the local copy is declared on the next
                // line; the element's height and y are changed in place.
                adjustForLineCount(element,text);
                int fontColor = Color.parseColor(colorOption.textColor);
                String text = this.text.toUpperCase();

                float xPos = element.x * width;
                float yPos = element.y * height;
                float containerWidth = element.width * width;
                float containerHeight = element.height * height;
                RectF containerBounds = new RectF(xPos, yPos, xPos + containerWidth, yPos + containerHeight);

                // Passing true as the first flag gives a different layout from the other styles,
                // which pass false; each line is then placed at the container's left edge.
                ArrayList<TextLine> lines = SignatureVerifier.layoutText(this.context, text, element.fontName, containerBounds, true,false);

                int n = lines.size();
                if (n == 0) {
                    break;
                }
                float left = containerWidth;
                float top = containerHeight;
                float right = 0;
                float bottom = 0;
                for (TextLine line : lines) {
                    left = Math.min(left, line.bounds.left);
                    top = Math.min(top, line.bounds.top);
                    right = Math.max(right, line.bounds.width());
                    bottom += line.bounds.height();
                }

                float totalHeight = (containerBounds.height() - bottom) / 2f;
                left = left / width;
                top = top / height;
                right = right / width;
                bottom = bottom / height;

                float startTime = element.startTime;
                float step = element.step;
                float hold = element.hold;
                float fade = element.fade;
                // Same staggering as addTrendLines: line i starts at i times step divided by the
                // line count, and every line holds for hold times the line count.
                float currStep = step / n;
                float currHold = hold * n;

                for (int i = 0; i < n; i++) {
                    TextLine textLine = lines.get(i);
                    Bitmap textBitmap = SignatureVerifier.renderTextBitmap(this.context, textLine, fontColor);
                    if (!checkBitmapError(479, textBitmap, "Creating textBitmap in addTextAsDownTown.\n" + textLine.toString())) {
                        int texture = TextureAssets.createTexture(textBitmap);
                        float[] posData = normalizeRect(containerBounds.left, containerBounds.top + textLine.bounds.top + totalHeight, textLine.bounds.width(), textLine.bounds.height());
                        CreateTextComponent(nativeHandle, posData[0], posData[1], posData[2], posData[3], left, top, right, bottom, 0, texture, i * currStep + startTime, step, currHold, fade, 7, 0, 907, 7, 0, 907);
                    }
                }

                // Ends when the last line finishes its step, hold and fade, using the same formula
                // as addTrendLines.
                elapsedTime = step - currStep + startTime + step + currHold + fade;

                break;
            }
            case "MAGIC_LINE": {
                adjustForLineCount(element,text);
                String text = this.text.toUpperCase();
                int fontColor = Color.parseColor(colorOption.textColor);

                float xPos = element.x * width;
                float yPos = element.y * height;
                float containerWidth = element.width * width;
                float containerHeight = element.height * height;
                RectF containerBounds = new RectF(xPos, yPos, xPos + containerWidth, yPos + containerHeight);
                // Uses the same union of line bounds and the same equal-pixel frame padding as
                // addTextAsFramed.
                ArrayList<TextLine> linesAll = SignatureVerifier.layoutText(this.context, text, element.fontName, containerBounds, false,false);
                int n = linesAll.size();
                if (n == 0) {
                    break;
                }

                float left = containerWidth;
                float top = containerHeight;
                float right = 0;
                float bottom = 0;

                for (TextLine line : linesAll) {
                    left = Math.min(left, line.bounds.left);
                    top = Math.min(top, line.bounds.top);
                    right = Math.max(right, line.bounds.width());
                    bottom += line.bounds.height();
                }

                float totalHeight = ((containerBounds.height() - bottom) / 2f);
                float frameX = ((containerWidth - right) / 2f + xPos) / width;
                float frameY = (yPos + top + totalHeight) / height;
                float frameW = right / width;
                float frameH = bottom / height;
                float x1;
                float x2;
                float y1;
                float y2;

                if (width > height) {
                    x1 = frameX - 0.025f;
                    float padding = width / height * 0.05f;
                    y1 = frameY - padding / 2f;
                    x2 = frameW + 0.05f;
                    y2 = frameH + padding;
                } else {
                    float padding = height / width * 0.05f;
                    x1 = frameX - padding / 2f;
                    y1 = frameY - 0.025f;
                    x2 = frameW + padding;
                    y2 = frameH + 0.05f;
                }

                float startTime = element.startTime;
                float step = element.step;
                float hold = element.hold;
                float fade = element.fade;

                for (int i = 0; i < n; i++) {
                    TextLine textLine = linesAll.get(i);
                    RectF lineBounds = textLine.bounds;
                    lineBounds.left = left;
                    lineBounds.right = left + right;
                    textLine.bounds = lineBounds;
                    Bitmap textBitmap = SignatureVerifier.renderTextBitmap(this.context, textLine, fontColor);
                    if (!checkBitmapError(902, textBitmap, "text bitmap in MagicLines.\n" + textLine.toString())) {
                        // Each line is drawn centred into a bitmap as wide as the frame. For
                        // example, a frame width fraction of 0.6 on a 720 pixel template gives 432
                        // pixels, so a 400 pixel text bitmap is drawn at x 16.
                        float inputBitmapWidth = x2 * width;
                        Bitmap outputBitmap = Bitmap.createBitmap((int) inputBitmapWidth, textBitmap.getHeight(), textBitmap.getConfig());
                        if (!checkBitmapError(904, outputBitmap, "text bitmap in MagicLines.\n" + textLine.toString())) {
                            Canvas canvas = new Canvas(outputBitmap);
                            canvas.drawBitmap(textBitmap, (int) (inputBitmapWidth - textBitmap.getWidth()) / 2f, 0, null);
                            // The source bitmap is recycled once copied; only the padded copy is
                            // uploaded.
                            textBitmap.recycle();
                            if (!checkBitmapError(908, outputBitmap, "text bitmap in MagicLines.\n" + textLine.toString())) {
                                int texture = TextureAssets.createTexture(outputBitmap);
                                float lineY = containerBounds.top + lineBounds.top + totalHeight;
                                containerWidth = lineBounds.width();
                                float[] posData = normalizeRect(x1 * width, lineY, inputBitmapWidth, lineBounds.height());
                                // Every line shares the element's start, step, hold and fade, so
                                // all lines animate together.
                                CreateTextComponent(nativeHandle, posData[0], posData[1], posData[2], posData[3], x1, y1, x2, y2, 0, texture, startTime, step, hold, fade, 0, 0, 0, 10, 0, 910f);
                            }
                        }
                    }
                }
                // After any line is drawn, containerWidth equals right, so editedLeft equals x1;
                // the diagonal then runs across the frame from its top left corner to its bottom
                // right corner.
                float editedLeft = x1 - (containerWidth - right) / width;
                float[] line1 = new float[]{editedLeft, y1};
                float[] line2 = new float[]{editedLeft + x2, y1 + y2};
                float[] posData = normalizeRect(0, 0, width, height);
                CreateMagicLineComponent(nativeHandle, posData[0], posData[1], posData[2], posData[3], line1, line2, 0.005f, fontColor, 0, 4, 0, 1, 4);
                // Fixed length for this style, as in addTextAsFramed.
                elapsedTime = 9f;
                break;
            }
            case "TEXT_BLINK":
                addTextAsBlink(text, element, colorOption, width, height);
                break;
            case "TEXT_TREND":
                addTrendLines(text, element, colorOption, width, height);
                break;
            case "TEXT_FRAMED":
                addTextAsFramed(text, element, colorOption, width, height);
                break;
            case "TEXT_DISPLAY": {
                // The text color comes from the background color or from the style's color. The
                // textColor setting is used for the moving rectangle instead.
                int fontColor = Color.parseColor(colorOption.backgroundColor);
                switch (colorOption.style) {
                    case "SOLID":
                        fontColor = Color.parseColor(colorOption.solidColor);
                        break;
                    case "GRADIENT":
                        fontColor = Color.parseColor(colorOption.gradientStart);
                        break;
                    case "ANIMATED":
                        fontColor = Color.parseColor(colorOption.solidColor);
                        break;
                }

                // Only runs of spaces are collapsed; newlines are left in place for the layout.
                String text = this.text.trim().replaceAll(" +", " ");

                float xPos = element.x * width;
                float yPos = element.y * height;
                float containerWidth = element.width * width;
                float containerHeight = element.height * height;
                RectF containerBounds = new RectF(xPos, yPos, containerWidth + xPos, containerHeight + yPos);

                ArrayList<TextLine> linesAll = SignatureVerifier.layoutText(this.context, text, element.fontName, containerBounds, true,false);

                int n = linesAll.size();

                float startTime = element.startTime;
                float step = element.step;
                float hold = element.hold;
                float fade = element.fade;

                // horizontal extent of the previous rectangle
                float currX2 = 0;
                float currX = 0;
                for (int i = 0; i < n; i++) {
                    TextLine textLine = linesAll.get(i);
                    RectF lineBounds = textLine.bounds;
                    // Every line is centred vertically in the whole container, so each line takes
                    // the same spot as the one before it.
                    float yYy = (containerBounds.height() - lineBounds.height()) / 2f;
                    Bitmap textBitmap = SignatureVerifier.renderTextBitmap(this.context, textLine, fontColor);
                    if (!checkBitmapError(666, textBitmap, "text bitmap in DisplayWords.\n" + textLine.toString())) {
                        int texture = TextureAssets.createTexture(textBitmap);
                        float animX = (containerBounds.left + lineBounds.left) / width;
                        float animY = (containerBounds.top + yYy) / height;
                        float animW = lineBounds.width() / width;
                        float animH = lineBounds.height() / height;
                        // Lines follow one another with no overlap: each starts after the previous
                        // one's step and hold. With start 0, step 0.5 and hold 1 the starts are 0,
                        // 1.5 and 3.
                        float lineStartTime = i * hold + (step * i + startTime);
                        // The rectangle reaches 0.02 past the text on each side. For the first
                        // line it grows from the full width 0 to 1.
                        float displayLineXPos_Left = animX - 0.02f;
                        float displayLineXPos_Right = animX + animW + 0.02f;
                        if (i == 0) {
                            currX2 = 1.0f;
                            currX = 0.0f;
                        }
                        float[] posData = normalizeRect(0, 0, width, height);
                        CreateAnimatedRectComponent(nativeHandle, posData[0], posData[1], posData[2], posData[3], animY, animH, currX, currX2, displayLineXPos_Left, displayLineXPos_Right, Color.parseColor(colorOption.textColor), lineStartTime, step, hold, fade);
                        float[] posData2 = normalizeRect(animX * width, animY * height, animW * width, animH * height);
                        // Only the last line's text gets no fade. Its rectangle was already
                        // created with the element's fade.
                        if (n - 1 == i) {
                            fade = 0.0f;
                        }
                        CreateTextComponent(nativeHandle, posData2[0], posData2[1], posData2[2], posData2[3], animX, animY, animW, animH, 0, texture, lineStartTime, step, hold, fade, 7, 0, 907, 7, 0, 907);
                        // Updated only when the bitmap succeeded, so the next rectangle starts
                        // from the last line that was drawn.
                        currX = displayLineXPos_Left;
                        currX2 = displayLineXPos_Right;
                    }
                }
                float lineCount = n;
                // Each of the n lines uses one step and one hold after the start time; no fade is
                // added.
                elapsedTime = lineCount * hold + (lineCount * step + startTime);
                break;
            }
            case "TEXT_DASH": {
                int fontColor = Color.parseColor(colorOption.textColor);

                float xPos = element.x * width;
                float yPos = element.y * height;
                float containerWidth = element.width * width;
                float containerHeight = element.height * height;
                RectF containerBounds = new RectF(xPos, yPos, xPos + containerWidth, yPos + containerHeight);

                // Uses the field text as stored, without upper-casing, and does not adjust the
                // element for line count.
                ArrayList<TextLine> linesAll = SignatureVerifier.layoutText(this.context, this.text, element.fontName, containerBounds, false,false);
                int n = linesAll.size();
                if (n == 0) {
                    break;
                }
                float maxWidth = 0;
                float totalHeight = 0;
                float left = containerWidth;
                float top = containerHeight;
                for (TextLine textLine : linesAll) {
                    RectF textLineBounds = textLine.bounds;
                    left = Math.min(left, textLineBounds.left);
                    top = Math.min(top, textLineBounds.top);
                    maxWidth = Math.max(maxWidth, textLineBounds.width());
                    totalHeight = textLineBounds.height() + totalHeight;
                }
                float lineOffsetY = (containerBounds.height() - totalHeight) / 2f;
                float frameX = ((containerWidth - maxWidth) / 2f + xPos) / width;
                float frameY = (yPos + top + lineOffsetY) / height;
                float frameW = maxWidth / width;
                float frameH = totalHeight / height;

                float x1f;
                float y1f;
                float x2f;
                float y2f;
                // Same equal-pixel padding as the framed style, giving frame origin x1f, y1f and
                // size x2f, y2f as fractions of the template.
                if (width > height) {
                    x1f = frameX - 0.025f;
                    float padding = width / height * 0.05f;
                    y1f = frameY - padding / 2f;
                    x2f = frameW + 0.05f;
                    y2f = frameH + padding;
                } else {
                    float padding = height / width * 0.05f;
                    x1f = frameX - padding / 2f;
                    y1f = frameY - 0.025f;
                    x2f = frameW + padding;
                    y2f = frameH + 0.05f;
                }

                float startTime = element.startTime;
                float step = element.step;
                float hold = element.hold;
                float fade = element.fade;
                float currStep = step / n;
                for (int i = 0; i < n; i++) {
                    TextLine line = linesAll.get(i);
                    Bitmap textBitmap = SignatureVerifier.renderTextBitmap(this.context, line, fontColor);
                    if (!checkBitmapError(1462, textBitmap, "text bitmap in TextAsDash \n" + line.toString())) {
                        int texture = TextureAssets.createTexture(textBitmap);
                        RectF lineBounds = line.bounds;
                        float[] posData = normalizeRect((containerBounds.left + lineBounds.left) / width * width, (containerBounds.top + lineBounds.top + lineOffsetY) / height * height, lineBounds.width() / width * width, lineBounds.height() / height * height);
                        CreateTextComponent(nativeHandle, posData[0], posData[1], posData[2], posData[3], x1f, y1f, x2f, y2f, 0, texture, i * currStep + startTime, step, hold, fade, 9, 0, 909, 9, 0, 909);
                    }
                }

                float lineStartTime = startTime + step;
                // Lines start currStep apart, but the style length is counted from one step after
                // the start, plus another step, hold and fade.
                elapsedTime = lineStartTime + step + hold + fade;

                int color = Color.parseColor(colorOption.textColor);
                String fontDash_Name = element.fontName;
                // Words are measured at the first line's text size to find the widest word, which
                // sets the length of the dashes.
                float textSize = linesAll.get(0).textSize;
                TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                Context context = this.context;
                textPaint.density = context.getResources().getDisplayMetrics().density;
                textPaint.setAntiAlias(true);
                textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), fontDash_Name));
                textPaint.setTextSize(textSize);
                // For example, "GO\nFAST  NOW" splits into GO, FAST and NOW.
                String[] words = this.text.replace("\n", " ").replaceAll(" +", " ").split(" ");
                float maxWordWidth = 0;
                for (int i = 0; i < words.length; i++) {
                    maxWordWidth = Math.max(maxWordWidth, textPaint.measureText(words[i]));
                }
                float wordWidth = maxWordWidth / width;
                // The dash span is as wide as the widest word, centred in the frame.
                float dashXStart = x2f / 2f - wordWidth / 2f + x1f;
                float dashXEnd = dashXStart + wordWidth;
                // The y values are flipped as 1 minus the frame edge, so the dash ends use a y
                // axis that runs the other way from the text placement.
                float lineTopY = 1f - y1f;
                float lineBottomY = 1f - (y1f + y2f);
                // Each pair runs from just right of centre (0.505) to the span's left end, or from
                // just left of centre (0.495) to its right end, along the frame's top and bottom
                // edges.
                float[] dash1 = new float[]{0.505f, lineTopY};
                float[] dash2 = new float[]{dashXStart, lineTopY};
                float[] dash3 = new float[]{0.495f, lineTopY};
                float[] dash4 = new float[]{dashXEnd, lineTopY};
                float[] dash5 = new float[]{0.505f, lineBottomY};
                float[] dash6 = new float[]{dashXStart, lineBottomY};
                float[] dash7 = new float[]{0.495f, lineBottomY};
                float[] dash8 = new float[]{dashXEnd, lineBottomY};
                // Dashes start one step after the element start and hold for step minus two
                // staggers plus hold. With step 1, 4 lines and hold 2 this is 1 - 0.5 + 2 = 2.5.
                float totalHoldTime = step - currStep * 2f + hold;
                float[] posData = normalizeRect(0, 0, width, height);
                CreateLineComponent(nativeHandle, posData[0], posData[1], posData[2], posData[3], dash1, dash2, 0.005f, color, 0, lineStartTime, totalHoldTime, fade);
                CreateLineComponent(nativeHandle, posData[0], posData[1], posData[2], posData[3], dash3, dash4, 0.005f, color, 0, lineStartTime, totalHoldTime, fade);
                CreateLineComponent(nativeHandle, posData[0], posData[1], posData[2], posData[3], dash5, dash6, 0.005f, color, 0, lineStartTime, totalHoldTime, fade);
                CreateLineComponent(nativeHandle, posData[0], posData[1], posData[2], posData[3], dash7, dash8, 0.005f, color, 0, lineStartTime, totalHoldTime, fade);
                break;
            }
            case "TEXT_SPLIT_LINE": {
                adjustForLineCount(element, text);
                int fontColor = Color.parseColor(colorOption.textColor);
                String text = this.text;

                float xPos = element.x * width;
                float yPos = element.y * height;
                float containerWidth = element.width * width;
                float containerHeight = element.height * height;
                RectF containerBounds = new RectF(xPos, yPos, xPos + containerWidth, yPos + containerHeight);

                // Here left and top include the container offset, unlike the other styles.
                ArrayList<TextLine> linesAll = SignatureVerifier.layoutSplitLines(this.context, text, element.fontName, containerBounds);

                int n = linesAll.size();
                if (n == 0) {
                    break;
                }
                float left = containerWidth;
                float top = containerHeight;
                float right = 0;
                float bottom = 0;
                for (TextLine line : linesAll) {
                    left = Math.min(left, containerBounds.left + line.bounds.left);
                    top = Math.min(top, containerBounds.top + line.bounds.top);
                    right = Math.max(right, line.bounds.width());
                    bottom += line.bounds.height();
                }
                float offsetY = (containerBounds.height() - bottom) / 2f;
                left = left / width;
                top = top / height;
                right = right / width;
                bottom = bottom / height;

                float startTime = element.startTime;
                float step = element.step;
                float hold = element.hold;
                float fade = element.fade;

                for (int i = 0; i < n; i++) {
                    TextLine line = linesAll.get(i);
                    Bitmap textBitmap = SignatureVerifier.renderTextBitmap(this.context, line, fontColor);
                    if (!checkBitmapError(754, textBitmap, "text bitmap in SplitLines.\n" + line.toString())) {
                        // The line bitmap is cut into two halves of equal width, each uploaded as
                        // its own texture, and the full bitmap is then recycled.
                        Bitmap leftBitmap = Bitmap.createBitmap(textBitmap, 0, 0, (int) (textBitmap.getWidth() / 2f), textBitmap.getHeight());
                        int leftTexture = TextureAssets.createTexture(leftBitmap);
                        Bitmap rightBitmap = Bitmap.createBitmap(textBitmap, (int) (textBitmap.getWidth() / 2f), 0, (int) (textBitmap.getWidth() / 2f), textBitmap.getHeight());
                        int rightTexture = TextureAssets.createTexture(rightBitmap);
                        textBitmap.recycle();
                        RectF lineBounds = line.bounds;
                        float lineX = containerBounds.left + lineBounds.left;
                        float lineY = containerBounds.top + lineBounds.top + offsetY;
                        float lineWidth = lineBounds.width();
                        float lineHeight = lineBounds.height();

                        // Any width that is not an even whole number is increased by 1 before
                        // being normalized.
                        if (lineWidth % 2 != 0) {
                            lineWidth++;
                        }
                        // The half that enters first holds one extra step, so both halves end at
                        // start + 2 × step + hold.
                        float lineDuration = hold + step;

                        float[] posData = normalizeRect(lineX, lineY, lineWidth, lineHeight);
                        // On even lines the right half comes first; on odd lines the left half
                        // does. The right half is placed at x 0.5, and the left half is made
                        // 0.0008 wider so the halves overlap slightly.
                        if (i % 2 == 0) {
                            CreateTextComponent(nativeHandle, 0.5f, posData[1], posData[2] / 2f, posData[3], left, top, right, bottom, 0, rightTexture, startTime, step, lineDuration, fade, 6, 0, 906, 6, 0, 906);
                            CreateTextComponent(nativeHandle, posData[0], posData[1], posData[2] / 2f + 0.0008f, posData[3], left, top, right, bottom, 0, leftTexture, startTime + step, step, hold, fade, 8, 0, 908, 8, 0, 908);
                        } else {
                            CreateTextComponent(nativeHandle, posData[0], posData[1], posData[2] / 2f + 0.0008f, posData[3], left, top, right, bottom, 0, leftTexture, startTime, step, lineDuration, fade, 8, 0, 908, 8, 0, 908);
                            CreateTextComponent(nativeHandle, 0.5f, posData[1], posData[2] / 2f, posData[3], left, top, right, bottom, 0, rightTexture, startTime + step, step, hold, fade, 6, 0, 906, 6, 0, 906);
                        }
                    }

                }
                // Half the normalized text height sets where the vertical lines at x 0.5 end. For
                // example, a height of 0.4 gives ends at 0.7 and 0.3 and midpoints at 0.6 and 0.4.
                bottom = bottom / 2f;
                float intermediateTop = bottom + 0.5f;
                float intermediateBottom2 = 0.5f - bottom;
                float midTop = (intermediateTop - 0.5f) / 2f + 0.5f;
                float midBottom = 0.5f - (0.5f - intermediateBottom2) / 2f;
                float[] latestPosData = normalizeRect(0, 0, width, height);
                // Four short segments, each 0.005 from the neighbouring one, run from the
                // midpoints toward the text edges and toward the centre around 0.5.
                CreateLineComponent(nativeHandle, latestPosData[0], latestPosData[1], latestPosData[2], latestPosData[3], new float[]{0.5f, midTop}, new float[]{0.5f, intermediateTop - 0.005f}, 0.005f, fontColor, 0, 1, 1, 1);
                CreateLineComponent(nativeHandle, latestPosData[0], latestPosData[1], latestPosData[2], latestPosData[3], new float[]{0.5f, midTop + 0.005f}, new float[]{0.5f, 0.495f}, 0.005f, fontColor, 0, 1, 1, 1);
                CreateLineComponent(nativeHandle, latestPosData[0], latestPosData[1], latestPosData[2], latestPosData[3], new float[]{0.5f, midBottom - 0.005f}, new float[]{0.5f, 0.505f}, 0.005f, fontColor, 0, 1, 1, 1);
                CreateLineComponent(nativeHandle, latestPosData[0], latestPosData[1], latestPosData[2], latestPosData[3], new float[]{0.5f, midBottom + 0.005f}, new float[]{0.5f, intermediateBottom2}, 0.005f, fontColor, 0, 1, 1, 1);
                elapsedTime = step * 2 + startTime + hold + fade;
                break;
            }

            case "TEXT_COUNT_DOWN": {
                adjustForLineCount(element,text);
                int fontColor = Color.parseColor(colorOption.textColor);
                int bgColor = Color.parseColor(colorOption.backgroundColor);
                switch (colorOption.style) {
                    case "SOLID":
                        bgColor = Color.parseColor(colorOption.solidColor);
                        break;
                    case "GRADIENT":
                        bgColor = Color.parseColor(colorOption.gradientStart);
                        break;
                    case "ANIMATED":
                        bgColor = Color.parseColor(colorOption.solidColor);
                        break;
                }
                String text = this.text.trim().replaceAll(" +", " ");

                float xPos = element.x * width;
                float yPos = element.y * height;
                float containerWidth = element.width * width;
                float containerHeight = element.height * height;
                RectF containerBounds = new RectF(xPos, yPos, containerWidth + xPos, containerHeight + yPos);

                ArrayList<TextLine> linesAll = SignatureVerifier.layoutText(this.context, text, element.fontName, containerBounds, false,false);
                int n = linesAll.size();
                float startTime = element.startTime;
                float step = element.step;
                float hold = element.hold;
                float fade = element.fade;
                float[] fullPosData = normalizeRect(0, 0, width, height);

                for (int i = 0; i < n; i++) {
                    TextLine line = linesAll.get(i);

                    RectF lineBounds = line.bounds;
                    float yYy = (containerBounds.height() - lineBounds.height()) / 2f;
                    // colors swap on every other line
                    int fontColor2 = i % 2 == 0 ? fontColor : bgColor;
                    int bgColor2 = fontColor2 == fontColor ? bgColor : fontColor;
                    Bitmap textBitmap = SignatureVerifier.renderTextBitmap(this.context, line, bgColor2);
                    if (!checkBitmapError(933, textBitmap, "text bitmap in Count Down.\n" + line.toString())) {
                        int texture = TextureAssets.createTexture(textBitmap);
                        float animX = (containerBounds.left + lineBounds.left) / width;
                        float animY = (containerBounds.top + yYy) / height;
                        float animW = lineBounds.width() / width;
                        float animH = lineBounds.height() / height;
                        // Lines follow one another with no overlap, each starting after the
                        // previous one's step and hold, as in TEXT_DISPLAY.
                        float lineStartTime = i * hold + (step * i + startTime);
                        // The colored square is a fixed 300 by 300 bitmap, stretched over the full
                        // native area by the first clock component.
                        Bitmap bgBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
                        if (!checkBitmapError(933, bgBitmap, "text bitmap in Count Down")) {
                            bgBitmap.eraseColor(fontColor2);
                            int bgTexture = TextureAssets.createTexture(bgBitmap);
                            float fmm = 0.0f;
                            // The start angle follows i mod 4 as 0, 180, 90, 270, and the end
                            // angle uses the next index. So each line ends at the angle where the
                            // next line begins: 0 to 180, 180 to 90, 90 to 270, then 270 to 0.
                            switch (i % 4) {
                                case 1:
                                    fmm = 180.0f;
                                    break;
                                case 2:
                                    fmm = 90.0f;
                                    break;
                                case 3:
                                    fmm = 270.0f;
                                    break;
                            }
                            float temp = 0.0f;
                            switch ((i + 1) % 4) {
                                case 1:
                                    temp = 180.0f;
                                    break;
                                case 2:
                                    temp = 90.0f;
                                    break;
                                case 3:
                                    temp = 270.0f;
                                    break;
                            }
                            float[] posData = normalizeRect(animX * width, animY * height, animW * width, animH * height);
                            CreateClockTextComponent(nativeHandle, fullPosData[0], fullPosData[1], fullPosData[2], fullPosData[3], 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, bgTexture, fmm, temp, lineStartTime, step, hold, fade, 0.0f, 0.0f, 0.0f, 11.0f, 0.0f, 911f);
                            CreateClockTextComponent(nativeHandle, posData[0], posData[1], posData[2], posData[3], animX, animY, animW, animH, 0, texture, fmm, temp, lineStartTime, step, hold, fade, 0.0f, 0.0f, 0.0f, 11.0f, 0.0f, 911f);
                        }
                    }

                }

                float lineCount = n;
                // Like TEXT_DISPLAY, but the fade is added once at the end.
                elapsedTime = lineCount * hold + (lineCount * step + startTime) + fade;
                break;
            }

            case "TEXT_MASK": {
                String text = this.text.toUpperCase();
                int fontColor = Color.parseColor(colorOption.textColor);
                int bgColor = Color.parseColor(colorOption.backgroundColor);
                switch (colorOption.style) {
                    case "SOLID":
                        bgColor = Color.parseColor(colorOption.solidColor);
                        break;
                    case "GRADIENT":
                        bgColor = Color.parseColor(colorOption.gradientStart);
                        break;
                    case "ANIMATED":
                        bgColor = Color.parseColor(colorOption.solidColor);
                        break;
                }

                float xPos = element.x * width;
                float yPos = element.y * height;
                float containerWidth = element.width * width;
                float containerHeight = element.height * height;
                RectF containerBounds = new RectF(xPos, yPos, containerWidth + xPos, containerHeight + yPos);

                ArrayList<TextLine> chunks = new ArrayList<>();
                // Phase one lays the whole text out as a single row: the font is fitted to the
                // container height with unlimited width, and the layout is as wide as the measured
                // text.
                String text2 = text.trim().replace("\n", " ").replaceAll(" +", " ");
                TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                Context context = this.context;
                textPaint.density = context.getResources().getDisplayMetrics().density;
                textPaint.setAntiAlias(true);
                textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), element.fontName));
                int textFillImg_Size = SignatureVerifier.fitTextSize(text2, new RectF(0, 0, Float.POSITIVE_INFINITY, containerBounds.height()), textPaint);
                textPaint.setTextSize(textFillImg_Size);
                textPaint.setColor(-65536);
                float textFillImg_L = textPaint.measureText(text2);
                String[] words = text2.split(" ");
                StaticLayout sl = new StaticLayout(text2, textPaint, (int) textFillImg_L, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
                Rect textFillImg_Bounds = new Rect();
                sl.getLineBounds(0, textFillImg_Bounds);
                // Each word becomes a chunk at left 0 with its own measured width and the row's
                // top and bottom.
                for (int i = 0; i < words.length; i++) {
                    float chunkW2 = textPaint.measureText(words[i]);
                    RectF bounds = new RectF(0.0f, textFillImg_Bounds.top, chunkW2, textFillImg_Bounds.bottom);
                    chunks.add(new TextLine(i, textFillImg_Size, words[i], element.fontName, bounds, textFillImg_Bounds.height()));
                }

                int n = chunks.size();
                if (n == 0) {
                    break;
                }
                float currStartTime = element.startTime;
                float currDuration = element.step;
                float hold = element.hold;
                float fade = element.fade;

                // Holds n word start times, the end of phase one, then the second phase's
                // highlight times and its end time.
                this.timeArray = new float[(n * 2) + 1];

                for (int i = 0; i < n; i++) {
                    TextLine line = chunks.get(i);
                    Bitmap textBitmap = SignatureVerifier.renderTextBitmap(context, line, fontColor);
                    if (!checkBitmapError(1199, textBitmap, "text bitmap in TextAsMask.\n" + line.toString())) {
                        int texture = TextureAssets.createTexture(textBitmap);
                        RectF lineBounds = line.bounds;
                        float textContainer_Yy = (containerBounds.height() - lineBounds.height()) / 2f;
                        float animX = containerBounds.left + lineBounds.left;
                        float yYy = containerBounds.top + lineBounds.top + textContainer_Yy;
                        float animW = lineBounds.width();
                        float animH = lineBounds.height();
                        // Display time is step multiplied by the word's length. With step 0.1, HI
                        // lasts 0.2 and THERE lasts 0.5. Every word is placed at a quarter of the
                        // template width.
                        float lineDuration = currDuration * line.text.length();
                        this.timeArray[i] = currStartTime;
                        float[] posData = normalizeRect(0.25f * width, yYy, animW, animH);
                        CreateBlinkTextComponent(nativeHandle, posData[0], posData[1], posData[2], posData[3], animX, yYy, animW, animH, 0, texture, new int[]{fontColor, bgColor}, currStartTime, lineDuration, hold, fade, 14, 0, 0, 903, 0, 0);
                        currStartTime += lineDuration;
                    }
                }

                this.timeArray[n] = currStartTime;

                this.elapsedTime = currStartTime;

                // Phase two resizes the shared element in place to the middle 80% of the template
                // before laying the text out again.
                element.x = 0.1f;
                element.y = 0.1f;
                element.width = 0.8f;
                element.height = 0.8f;

                int fontColor1 = Color.parseColor(colorOption.textColor);
                int bgColor1 = Color.parseColor(colorOption.backgroundColor);
                switch (colorOption.style) {
                    case "SOLID":
                        bgColor1 = Color.parseColor(colorOption.solidColor);
                        break;
                    case "GRADIENT":
                        bgColor1 = Color.parseColor(colorOption.gradientStart);
                        break;
                    case "ANIMATED":
                        bgColor1 = Color.parseColor(colorOption.solidColor);
                        break;
                }

                float xPos2 = element.x * width;
                float yPos2 = element.y * height;
                float containerWidth2 = element.width * width;
                float containerHeight2 = element.height * height;
                RectF containerBounds2 = new RectF(xPos2, yPos2, xPos2 + containerWidth2, yPos2 + containerHeight2);
                // The split-line layout gives only the bounding box used as the highlight frame;
                // the words themselves come from layoutWords below.
                ArrayList<TextLine> bglinesAll = SignatureVerifier.layoutSplitLines(context, text, element.fontName, containerBounds2);
                int bgLineCount = bglinesAll.size();
                if (bgLineCount == 0) {
                    break;
                }
                float left = containerWidth2;
                float top = containerHeight2;
                float right = 0;
                float bottom = 0;
                for (TextLine bgLine : bglinesAll) {
                    left = Math.min(left, bgLine.bounds.left);
                    top = Math.min(top, bgLine.bounds.top);
                    right = Math.max(right, bgLine.bounds.width());
                    bottom = bgLine.bounds.height() + bottom;
                }

                float left2 = left / width;
                float top2 = top / height;
                float right2 = right / width;
                float bottom2 = bottom / height;
                float offsetY2 = (containerBounds2.height() - bottom) / 2f;

                ArrayList<TextLine> bghighLights = SignatureVerifier.layoutWords(context, text, element.fontName, containerBounds2);

                int n2 = bghighLights.size();
                float trickyLeftTime2 = this.elapsedTime;
                float currDuration2 = element.step;

                for (int i2 = 0; i2 < n2; i2++) {
                    TextLine line2 = bghighLights.get(i2);
                    Bitmap textBitmap2 = SignatureVerifier.renderTextBitmap(context, line2, fontColor1);
                    if (!checkBitmapError(1303, textBitmap2, "text bitmap in TextAsMask_bk.\n" + line2.toString())) {
                        int texture2 = TextureAssets.createTexture(textBitmap2);
                        float animX2 = containerBounds2.left + line2.bounds.left;
                        float yYy2 = containerBounds2.top + line2.bounds.top + offsetY2;
                        float animW2 = line2.bounds.width();
                        float animH2 = line2.bounds.height();
                        // Highlights start one step apart from the end of phase one. Slot n is
                        // written again with that same time when i2 is 0.
                        float lineStartTime2 = i2 * currDuration2 + trickyLeftTime2;
                        this.timeArray[n2 + i2] = lineStartTime2;
                        float[] posData2 = normalizeRect(animX2, yYy2, animW2, animH2);
                        // Each hold covers the remaining words plus 1.5, so every highlight ends
                        // together. With 3 words and step 0.2 each one ends 2.1 after phase one,
                        // then fades for 0.5.
                        CreateBlinkTextComponent(nativeHandle, posData2[0], posData2[1], posData2[2], posData2[3], left2, top2, right2, bottom2, 0, texture2, new int[]{fontColor1, bgColor1}, lineStartTime2, currDuration2, ((n2 - (i2 + 1)) * currDuration2) + 1.5f, 0.5f, 0, 0, 15, 0, 0, 15);
                    }
                }

                float[] times = this.timeArray;
                float highlightDuration = currDuration2 * n2;
                times[n2 + n2] = trickyLeftTime2 + highlightDuration;

                // Phase one's end plus one step per highlighted word, the shared 1.5 hold and the
                // 0.5 fade.
                this.elapsedTime = highlightDuration + 1.5f + 0.5f + this.elapsedTime;

                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns true for a null bitmap, which makes every caller skip that component. The integer
     * tag and msg are added to errorLog, and failureCount goes up by one. A non-null bitmap
     * returns false and logs nothing.
     */
    public final boolean checkBitmapError(int lineNumber, Bitmap bitmap, String msg) {
        if(bitmap == null) {
            this.failureCount++;
            if(this.errorLog == null) {
                this.errorLog = new StringBuilder();
                this.errorLog.append("Template Width : " + width + " and Height : " + height);
                this.errorLog.append("\n");
                this.errorLog.append("Text : " + text);
                this.errorLog.append("\n");
            } else {
                this.errorLog.append("\n\n");
            }
            this.errorLog.append("LineNumber : " + lineNumber);
            this.errorLog.append("\n");
            this.errorLog.append("ExtraLogMsg : " + msg);
            return true;
        }
        return false;
    }

    // converts a rect in pixels to coordinates relative to the template height, centred horizontally
    public final float[] normalizeRect(float x, float y, float w, float h) {
        // For a 720 by 1280 template, x 0 gives (0 + 280) / 1280 = 0.21875 and width 720 gives
        // 0.5625. The template then spans 0.21875 to 0.78125 across a square whose side is the
        // height. On a wider template the offset is negative.
        float[] pos = new float[4];

        float xLeft = (x + (this.height-this.width)/2);
        float top = (y+(this.height-this.height)/2);

        pos[0] = xLeft / this.height;
        pos[1] = top / this.height;
        pos[2] = w/ this.height;
        pos[3] = h/ this.height;
        return pos;
    }

    // Create and release native handle
    private native long CreateObjectNative(Context context, AssetManager assets, String path);

    /**
     * Other methods keep passing the same nativeHandle, so this belongs after rendering has ended.
     */
    public final void release() {
        DeleteObjectNative(nativeHandle);
    }

    private native void DeleteObjectNative(long handle);

    // Proxy Graphics call to native.
    private native void SurfaceCreatedNative(long handle);

    private native void SurfaceChangedNative(long handle, int width, int height);

    private native void DrawFrameNative(long handle, float w, float h);

    // Native-side animation time
    private native void SetAnimationTotalTime(long handle, float totalTime);

    /**
     * Receives the constructor's timeArray once, after every element has been added.
     */
    private native void SetTimeArray(long handle, float[] timeArray);

    // JNI methods for creating the various animated components at the native side
    private native void CreateMagicLineComponent(long handle, float validLeft, float delta, float x2, float y1, float[] point1, float[] point2, float thickness, int color, float delayTime, float step, float hold, float fade, float snapInTime);

    private native void CreateRectangleComponent(long handle, float left, float xValue, float validRight, float validBottom, float[] pointA, float widthA, float heightA, float thickness, int color, float strokeWidth, float widthB, float left1, float delta);

    private native void CreateLineComponent(long handle, float left, float delta, float right, float y2, float[] startPoint, float[] endPoint, float thickness, int color, float startTime, float step, float hold, float fade);

    // Components
    private native void CreateTextureBackgroundComponent(long handle, float left, float top, float right, float bottom, int textureId);

    // JNI methods for creating basic components
    private native void CreateColorBackgroundComponent(long handle, float left, float top, float right, float bottom, int color);

    private native void CreateAnimatedBackgroundComponent(long handle, float left, float top, float right, float bottom, int color, int duration);

    private native void CreateColorBlinkBackgroundComponent(long handle, float left, float top, float right, float bottom, int color[], float startTime, float step, float holdTime, float fadeTime);

    private native void CreateAnimatedBlinkBackgroundComponent(long handle, float left, float top, float right, float bottom, int color[], int animStyle);

    private native void CreateAnimatedRectComponent(long handle, float left, float delta, float x2, float y1, float x1, float y2, float right, float top, float delta2, float left1, int color, float visibleStart, float step, float hold, float pauseTime);

    private native void CreateGradientBackgroundComponent(long handle, float left, float top, float right, float bottom, int startColor, int endColor, int duration);

    private native void CreateGradientBlinkBackgroundComponent(long handle, float left, float top, float right, float bottom, int startColor[], int endColor, int duration);

    private native void CreateTextComponent(long handle, float left, float top, float right, float bottom, float left2, float bottom2, float right2, float top2, float angle, int textureId, float startTime, float step, float hold, float fade, float x1, float y1, float x2, float y2, float x3, float y3);

    private native void CreateWatermarkComponent(long handle, float left, float top, float right, float bottom, int textureId);

    private native void CreateClockTextComponent(long handle, float left, float top, float right, float bottom, float left2, float bottom2, float right2, float top2, float angle, int textureId, float startRotation, float endRotation, float startTime, float step, float hold, float fade, float x1, float y1, float x2, float y2, float x3, float y3);

    private native void CreateBlinkTextComponent(long handle, float left, float top, float right, float bottom, float left2, float bottom2, float right2, float top2, float angle, int textureId, int color[], float startTime, float step, float hold, float fade, float x1, float y1, float x2, float y2, float x3, float y3);

    private native static int[] getVideoRecorderParamsJNI(Context context);

    public static void adjustForLineCount(TemplateElement el, String text) {
        float bookTitle = el.height;
        // Trailing empty lines are dropped by split. Text made only of newlines gives 0 and
        // returns unchanged, as does text of more than four lines.
        int lineCount = text.split("\n").length;
        if (lineCount > 4 || lineCount <= 0) return;

        float lineHeight = bookTitle / 5f;
        float singleLine = lineHeight * 2f;
        float twoLines = lineHeight * 3f;
        float multiLines = lineHeight * lineCount;

        float newHeight = multiLines;
        if (lineCount == 2) newHeight = twoLines;
        else if (lineCount == 1) newHeight = singleLine;

        el.height = newHeight;
        el.y = el.y + ((bookTitle - newHeight) / 2f);
    }

    public final void onSurfaceChanged(int width, int height) {
        SurfaceChangedNative(nativeHandle, width, height);
    }

    public final void onSurfaceCreated() {
        SurfaceCreatedNative(nativeHandle);
    }

    /**
     * Counts the frame before drawing. Only an Error from the native draw is caught and reported,
     * so the render loop keeps running; an Exception still reaches the caller.
     */
    public final void drawFrame(float w, float h) {
        try {
            timer.logFrame();
            DrawFrameNative(nativeHandle, w, h);
        } catch (Error error) {
            error.printStackTrace();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.recordException(error);
            crashlytics.log("Error");
        }
    }

    /**
     * Passes the handle to native ResetComponent; no Java-side fields such as elapsedTime or
     * timeArray are changed.
     */
    public final void reset() {
        ResetComponent(nativeHandle);
    }

    private native void ResetComponent(long handle);
}
