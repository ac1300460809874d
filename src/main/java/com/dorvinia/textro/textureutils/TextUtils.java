/*
 * Fits text into a target rectangle and turns it into font sizes, positioned TextLine records and
 * rendered bitmaps on Android. Each layout method loads a typeface from the app assets and picks a
 * size with getOptimumTextSize, which binary-searches sizes using onTestSize. It then lays the
 * text out with a centred StaticLayout wrapped at the area width and emits TextLine entries per
 * line, word or character chunk, with rects in layout coordinates. The bitmap methods take a
 * TextLine or raw text and draw it into ARGB_8888 bitmaps; some centre the ink vertically using
 * the ContentRect from getTextRectSizeFromFontSize. No state is shared between calls, because
 * every method builds its own TextPaint.
 */
package com.dorvinia.textro.textureutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.dorvinia.textro.model.ContentRect;
import com.dorvinia.textro.model.TextLine;

import java.util.ArrayList;
import java.util.Random;
import java.util.StringTokenizer;

public class TextUtils
{
    /**
     * Fits text into area, then returns one TextLine per layout line. Each rect starts at the
     * centred line left and is as wide as getLineWidth reports for that line. Top and bottom come
     * from the line bounds, so they are relative to the layout's top rather than to area's
     * position.
     */
    public static ArrayList<TextLine> getStringTrendLineInfoList(Context context, String text, String fontName, RectF area)
    {
        ArrayList<TextLine> lineInfoList = new ArrayList<>();
        TextPaint textPaint = new TextPaint(1);
        textPaint.density = context.getResources().getDisplayMetrics().density;
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
        int textSize = getOptimumTextSize(10, 1000, text, new RectF(0.0F, 0.0F, area.width(), area.height()), textPaint);
        // The size search leaves textPaint at whatever size it tried last, so the chosen size must
        // be set again here before the layout is built.
        textPaint.setTextSize(textSize);
        // Wraps at area width truncated to int; centre alignment makes getLineLeft return each
        // line's centring offset.
        StaticLayout layout = new StaticLayout(text, textPaint, (int)area.width(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        for (int lineIndex = 0; lineIndex < layout.getLineCount(); lineIndex++)
        {
            int lineStart = layout.getLineStart(lineIndex);
            int lineEnd = layout.getLineEnd(lineIndex);
            Rect lineBounds = new Rect();
            layout.getLineBounds(lineIndex, lineBounds);
            float lineLeft = layout.getLineLeft(lineIndex);
            layout.getLineRight(lineIndex);
            float lineWidth = layout.getLineWidth(lineIndex);
            String line = text.substring(lineStart, lineEnd);
            // Only a trailing newline is stripped, and only when the line has other characters; a
            // line that is exactly "\n" keeps it.
            if ((line.length() > 1) && (line.substring(line.length() - 1).equals("\n")))
                line = line.substring(0, line.length() - 1);
            StringTokenizer tokenizer = new StringTokenizer(line);
            while (tokenizer.hasMoreTokens())
                tokenizer.nextToken().startsWith("#");
            line.contains("#");
            lineInfoList.add(new TextLine(lineIndex, textSize, line, fontName, new RectF(lineLeft, lineBounds.top, lineWidth + lineLeft, lineBounds.bottom), lineBounds.height()));
        }
        return lineInfoList;
    }

    /**
     * Uses the same fit and layout as the trend variant, but each rect's width is remeasured from
     * the cleaned line text, so spaces removed by trim no longer widen it. alignLeft pins every
     * rect at x 0 instead of the centred offset. When trimLines skips a blank line, lineIndex
     * still advances, so the indexes stored in the result can have gaps.
     */
    public static ArrayList<TextLine> getStringDisplayLineInfoList(Context context, String text, String fontName, RectF area, boolean trimLines, boolean alignLeft)
    {
        ArrayList<TextLine> lineInfoList = new ArrayList<>();
        TextPaint textPaint = new TextPaint(1);
        textPaint.density = context.getResources().getDisplayMetrics().density;
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
        int textSize = getOptimumTextSize(10, 1000, text, new RectF(0.0F, 0.0F, area.width(), area.height()), textPaint);
        textPaint.setTextSize(textSize);
        StaticLayout layout = new StaticLayout(text, textPaint, (int)area.width(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        for (int lineIndex = 0; lineIndex < layout.getLineCount(); lineIndex++)
        {
            int lineStart = layout.getLineStart(lineIndex);
            int lineEnd = layout.getLineEnd(lineIndex);
            Rect lineBounds = new Rect();
            layout.getLineBounds(lineIndex, lineBounds);
            float lineLeft = layout.getLineLeft(lineIndex);
            if (alignLeft)
                lineLeft = 0.0F;
            String line = text.substring(lineStart, lineEnd);
            // Trimming runs before the newline check, so with trimLines a lone "\n" line becomes
            // empty here and is handled by the empty-line branch below.
            if (trimLines)
                line = line.trim();
            if ((line.length() > 1) && (line.substring(line.length() - 1).equals("\n")))
                line = line.substring(0, line.length() - 1);
            if (line.length() == 0)
            {
                // Empty lines are skipped when trimming, otherwise kept as a single space
                if (trimLines)
                    continue;
                line = " ";
            }
            // Measured from the final string, so a kept blank line gets the width of one space.
            float lineWidth = textPaint.measureText(line);
            lineInfoList.add(new TextLine(lineIndex, textSize, line, fontName, new RectF(lineLeft, lineBounds.top, lineWidth + lineLeft, lineBounds.bottom), lineBounds.height()));
        }
        return lineInfoList;
    }

    /**
     * Returns the width of the widest single word at textSize. Newlines become spaces and runs of
     * spaces collapse to one before splitting. A leading space leaves an empty first word that
     * measures 0, and empty text returns 0.
     */
    public static float getMaxWidth(Context context, String text, String fontName, float textSize)
    {
        TextPaint textPaint = new TextPaint(1);
        textPaint.density = context.getResources().getDisplayMetrics().density;
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
        textPaint.setTextSize(textSize);
        String [] words = text.replace("\n", " ").replaceAll(" +", " ").split(" ");
        float maxWidth = 0.0F;
        for (int i = 0; i < words.length; i++)
            maxWidth = Math.max(maxWidth, textPaint.measureText(words[i]));
        return maxWidth;
    }

    /**
     * Uses the same fit and layout as the display variant but returns only the first layout line,
     * or null when the layout reports no lines. Unlike the display variant, an empty trimmed line
     * is returned as "" instead of being skipped.
     */
    public static TextLine getStringBlinkWordInfo(Context context, String text, String fontName, RectF area, boolean trimLine)
    {
        TextPaint textPaint = new TextPaint(1);
        textPaint.density = context.getResources().getDisplayMetrics().density;
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
        int textSize = getOptimumTextSize(10, 1000, text, new RectF(0.0F, 0.0F, area.width(), area.height()), textPaint);
        textPaint.setTextSize(textSize);
        StaticLayout layout = new StaticLayout(text, textPaint, (int)area.width(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        if (layout.getLineCount() > 0)
        {
            int lineStart = layout.getLineStart(0);
            int lineEnd = layout.getLineEnd(0);
            Rect lineBounds = new Rect();
            layout.getLineBounds(0, lineBounds);
            float lineLeft = layout.getLineLeft(0);
            String line = text.substring(lineStart, lineEnd);
            if (trimLine)
                line = line.trim();
            if ((line.length() > 1) && (line.substring(line.length() - 1).equals("\n")))
                line = line.substring(0, line.length() - 1);
            if ((line.length() == 0) && (!trimLine))
                line = " ";
            float lineWidth = textPaint.measureText(line);
            return new TextLine(0, textSize, line, fontName, new RectF(lineLeft, lineBounds.top, lineWidth + lineLeft, lineBounds.bottom), lineBounds.height());
        }
        return null;
    }

    /**
     * Line rects come straight from getLineBounds, whose left and right cover the whole layout
     * width. Every rect therefore spans the full wrap width whatever the line's text length, and
     * the stored text keeps its surrounding spaces.
     */
    public static ArrayList<TextLine> getStringLineInfoList(Context context, String text, String fontName, RectF area)
    {
        ArrayList<TextLine> lineInfoList = new ArrayList<>();
        TextPaint textPaint = new TextPaint(1);
        textPaint.density = context.getResources().getDisplayMetrics().density;
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
        int textSize = getOptimumTextSize(10, 1000, text, new RectF(0.0F, 0.0F, area.width(), area.height()), textPaint);
        textPaint.setTextSize(textSize);
        StaticLayout layout = new StaticLayout(text, textPaint, (int)area.width(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        for (int lineIndex = 0; lineIndex < layout.getLineCount(); lineIndex++)
        {
            int lineStart = layout.getLineStart(lineIndex);
            int lineEnd = layout.getLineEnd(lineIndex);
            Rect lineBounds = new Rect();
            layout.getLineBounds(lineIndex, lineBounds);
            String line = text.substring(lineStart, lineEnd);
            if ((line.length() > 1) && (line.substring(line.length() - 1).equals("\n")))
                line = line.substring(0, line.length() - 1);
            lineInfoList.add(new TextLine(lineIndex, textSize, line, fontName, new RectF(lineBounds.left, lineBounds.top, lineBounds.right, lineBounds.bottom), lineBounds.height()));
        }
        return lineInfoList;
    }

    /**
     * Splits each layout line into words at spaces and newlines, giving each word a rect at its x
     * position inside the centred line. Positions are built by adding per-character widths from
     * getLineLeft, while each rect's width is the whole word measured at once.
     */
    public static ArrayList<TextLine> getStringWordsInfoList(Context context, String text, String fontName, RectF area)
    {
        ArrayList<TextLine> wordInfoList = new ArrayList<>();
        TextPaint textPaint = new TextPaint(1);
        textPaint.density = context.getResources().getDisplayMetrics().density;
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
        int textSize = getOptimumTextSize(10, 1000, text, new RectF(0.0F, 0.0F, area.width(), area.height()), textPaint);
        textPaint.setTextSize(textSize);
        StaticLayout layout = new StaticLayout(text, textPaint, (int)area.width(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        for (int lineIndex = 0; lineIndex < layout.getLineCount(); lineIndex++)
        {
            int lineStart = layout.getLineStart(lineIndex);
            int lineEnd = layout.getLineEnd(lineIndex);
            Rect lineBounds = new Rect();
            layout.getLineBounds(lineIndex, lineBounds);
            float wordLeft = layout.getLineLeft(lineIndex);
            int lineTop = layout.getLineTop(lineIndex);
            int lineBottom = layout.getLineBottom(lineIndex);
            layout.getLineWidth(lineIndex);
            float lineHeight = lineBottom - lineTop;
            String line = text.substring(lineStart, lineEnd);
            if ((line.length() > 1) && (line.substring(line.length() - 1).equals("\n")))
                line = line.substring(0, line.length() - 1);
            if (line.length() > 0)
            {
                char[] chars = line.toCharArray();
                // Starting in the space state when the line begins with a blank makes the first
                // letter set wordLeft; otherwise wordLeft keeps the line's left edge.
                boolean inSpace = (chars[0] == ' ') || (chars[0] == '\n');
                String word = "";
                float charLeft = wordLeft;
                // Trace for the line "hi yo" with left L: "hi" starts at L and is emitted at the
                // space, 'y' starts at L + w(h) + w(i) + w(space), and the last character flushes
                // "yo".
                for (int charIndex = 0; charIndex < chars.length; charIndex++)
                {
                    if ((chars[charIndex] != ' ') && (chars[charIndex] != '\n'))
                    {
                        // A new word starts at the current character position
                        if (inSpace)
                        {
                            wordLeft = charLeft;
                            inSpace = false;
                        }
                        word = word + chars[charIndex];
                    }
                    else
                    {
                        // Only the first blank after a word emits it; further consecutive blanks
                        // just keep word cleared.
                        if (!inSpace)
                        {
                            String trimmedWord = word.trim();
                            if (trimmedWord.length() > 0)
                            {
                                float wordWidth = textPaint.measureText(trimmedWord);
                                RectF wordRect = new RectF(wordLeft, lineBounds.top, wordWidth + wordLeft, lineBounds.bottom);
                                wordInfoList.add(new TextLine(lineIndex, textSize, trimmedWord, fontName, wordRect, lineHeight));
                            }
                            inSpace = true;
                        }
                        word = "";
                    }
                    // The position advances after the character is handled, so a new word's left
                    // is the x before its first letter.
                    charLeft += textPaint.measureText(String.valueOf(chars[charIndex]));
                    // The last word has no blank after it and must be flushed here. If the final
                    // character was a blank, word is already empty and nothing is added.
                    if (charIndex == chars.length - 1)
                    {
                        word = word.trim();
                        if (word.length() > 0)
                        {
                            float wordWidth = textPaint.measureText(word);
                            RectF wordRect = new RectF(wordLeft, lineBounds.top, wordWidth + wordLeft, lineBounds.bottom);
                            wordInfoList.add(new TextLine(lineIndex, textSize, word, fontName, wordRect, lineHeight));
                        }
                    }
                }
            }
        }
        return wordInfoList;
    }

    /**
     * Splits each layout line into pieces of chunkSize characters and places their rects end to
     * end, starting at the centred line left. A piece equal to a single space only advances x and
     * adds no entry, while a piece containing a space among other characters is kept. Each piece
     * is measured on its own, so the summed widths can differ from the width of the whole line.
     */
    public static ArrayList<TextLine> getStringCharInfoList(Context context, String text, String fontName, RectF area, int chunkSize)
    {
        ArrayList<TextLine> charInfoList = new ArrayList<>();
        TextPaint textPaint = new TextPaint(1);
        textPaint.density = context.getResources().getDisplayMetrics().density;
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
        int textSize = getOptimumTextSize(10, 1000, text, new RectF(0.0F, 0.0F, area.width(), area.height()), textPaint);
        textPaint.setTextSize(textSize);
        StaticLayout layout = new StaticLayout(text, textPaint, (int)area.width(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        for (int lineIndex = 0; lineIndex < layout.getLineCount(); lineIndex++)
        {
            int lineStart = layout.getLineStart(lineIndex);
            int lineEnd = layout.getLineEnd(lineIndex);
            Rect lineBounds = new Rect();
            layout.getLineBounds(lineIndex, lineBounds);
            float charLeft = layout.getLineLeft(lineIndex);
            int lineTop = layout.getLineTop(lineIndex);
            int lineBottom = layout.getLineBottom(lineIndex);
            layout.getLineWidth(lineIndex);
            float lineHeight = lineBottom - lineTop;
            String line = text.substring(lineStart, lineEnd);
            if ((line.length() > 1) && (line.substring(line.length() - 1).equals("\n")))
                line = line.substring(0, line.length() - 1);
            String[] chunks = getStringsArray(line, chunkSize);
            for (int chunkIndex = 0; chunkIndex < chunks.length; chunkIndex++)
            {
                if (chunks[chunkIndex].equals(" "))
                {
                    charLeft += textPaint.measureText(chunks[chunkIndex]);
                }
                else
                {
                    float chunkWidth = textPaint.measureText(chunks[chunkIndex]);
                    layout.getOffsetForHorizontal(lineIndex, chunkIndex);
                    textPaint.getTextBounds(line, chunkIndex, chunkIndex + 1, new Rect());
                    float chunkRight = chunkWidth + charLeft;
                    RectF chunkRect = new RectF(charLeft, lineBounds.top, chunkRight, lineBounds.bottom);
                    charInfoList.add(new TextLine(lineIndex, textSize, chunks[chunkIndex], fontName, chunkRect, lineHeight));
                    charLeft = chunkRight;
                }
            }
        }
        return charInfoList;
    }

    /**
     * Uses float division so a partial remainder rounds up; empty text gives zero chunks.
     */
    public static String[] getStringsArray(String text, float chunkSize)
    {
        // The last chunk holds what is left. Example: length 7 with chunkSize 3 gives "abc", "def"
        // and "g".
        int count = (int)Math.ceil(text.length() / chunkSize);
        String [] chunks = new String[count];
        for (int j = 0; j < count; j++)
            chunks[j] = text.substring((int)(j * chunkSize), Math.min((int)((j + 1) * chunkSize), text.length()));
        return chunks;
    }

    /**
     * Draws the TextLine's text in color into a bitmap sized to its bounding rect, wrapping at the
     * rect width. The canvas is shifted vertically so the text's ink box sits centred within the
     * first layout line's height, which is taken from ContentRect.
     */
    public static Bitmap getTrendyLineInfoBitmap(Context context, TextLine lineInfo, int color, ArrayList<TextLine> lineInfoList)
    {
        TextPaint textPaint = new TextPaint(1);
        textPaint.density = context.getResources().getDisplayMetrics().density;
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), lineInfo.getFontName()));
        textPaint.setTextSize(lineInfo.getTextSize());
        textPaint.setColor(color);
        RectF boundingRect = lineInfo.getBoundingRect();
        String text = lineInfo.getText();
        ContentRect contentRect = getTextRectSizeFromFontSize(context, lineInfo.getFontName(), text, lineInfo.getTextSize(), boundingRect.width(), textPaint);
        StaticLayout layout = new StaticLayout(text, textPaint, (int)boundingRect.width(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        try
        {
            Bitmap bitmap = Bitmap.createBitmap((int)boundingRect.width(), (int)boundingRect.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.save();
            // Example: boundaryHeight 60 with ink top 15 and bottom 55 gives ink height 40 and
            // offset (60 - 40) / 2 - 15 = -5, so the ink lands at 10..50.
            float offsetY = (contentRect.boundaryHeight - (contentRect.nonTransparentBottom - contentRect.nonTransparentTop)) / 2.0F - contentRect.nonTransparentTop;
            canvas.translate(0.0F, offsetY);
            layout.draw(canvas);
            canvas.restore();
            return bitmap;
        }
        catch (Error error)
        {
            error.printStackTrace();
            throw error;
        }
    }

    /**
     * Works like getTrendyLineInfoBitmap but builds the layout with include-padding on. The bitmap
     * height is ContentRect.boundaryHeight instead of the rect height, so the bitmap is one first
     * line tall.
     */
    public static Bitmap getLineInfoBitmap(Context context, TextLine lineInfo, int color)
    {
        TextPaint textPaint = new TextPaint(1);
        textPaint.density = context.getResources().getDisplayMetrics().density;
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), lineInfo.getFontName()));
        textPaint.setTextSize(lineInfo.getTextSize());
        textPaint.setColor(color);
        RectF boundingRect = lineInfo.getBoundingRect();
        String text = lineInfo.getText();
        StaticLayout layout = new StaticLayout(text, textPaint, (int)boundingRect.width(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
        ContentRect contentRect = getTextRectSizeFromFontSize(context, lineInfo.getFontName(), text, lineInfo.getTextSize(), boundingRect.width(), textPaint);
        try
        {
            Bitmap bitmap;
            // Odd widths get one extra pixel and the text is shifted by half a pixel
            if (boundingRect.width() % 2.0F == 0.0F)
                bitmap = Bitmap.createBitmap((int)boundingRect.width(), contentRect.boundaryHeight, Bitmap.Config.ARGB_8888);
            else
                bitmap = Bitmap.createBitmap((int)boundingRect.width() + 1, contentRect.boundaryHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.save();
            float offsetY = (contentRect.boundaryHeight - (contentRect.nonTransparentBottom - contentRect.nonTransparentTop)) / 2.0F - contentRect.nonTransparentTop;
            float offsetX = 0.0F;
            if (boundingRect.width() % 2.0F != 0.0F)
                offsetX = 0.5F;
            canvas.translate(offsetX, offsetY);
            layout.draw(canvas);
            canvas.restore();
            return bitmap;
        }
        catch (Error error)
        {
            error.printStackTrace();
            throw error;
        }
    }

    public static ArrayList<TextLine> getMaskWordInfoList(Context context, String text, String fontName, RectF area)
    {
        ArrayList<TextLine> wordInfoList = new ArrayList<>();
        String singleLine = text.trim().replace("\n", " ").replaceAll(" +", " ");
        TextPaint textPaint = new TextPaint(1);
        textPaint.density = context.getResources().getDisplayMetrics().density;
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
        int textSize = getOptimumTextSize(10, 1000, singleLine, new RectF(0.0F, 0.0F, Float.POSITIVE_INFINITY, area.height()), textPaint);
        textPaint.setTextSize(textSize);
        textPaint.setColor(-65536);
        float textWidth = textPaint.measureText(singleLine);
        String [] words = singleLine.split(" ");
        StaticLayout layout = new StaticLayout(singleLine, textPaint, (int)textWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        Rect lineBounds = new Rect();
        layout.getLineBounds(0, lineBounds);
        for (int m = 0; m < words.length; m++)
        {
            float wordWidth = textPaint.measureText(words[m]);
            wordInfoList.add(new TextLine(m, textSize, words[m], fontName, new RectF(0.0F, lineBounds.top, wordWidth, lineBounds.bottom), lineBounds.height()));
        }
        return wordInfoList;
    }

    /**
     * Renders text fitted to area into a bitmap of area's size. Taking the absolute width and
     * height means an inverted rect still yields positive dimensions. The whole laid-out block is
     * centred vertically using the layout's total height.
     */
    public static Bitmap getTextBitmap(Context context, String text, RectF area, String fontName, int color)
    {
        TextPaint textPaint = new TextPaint(1);
        textPaint.density = context.getResources().getDisplayMetrics().density;
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
        RectF bitmapRect = new RectF(0.0F, 0.0F, Math.abs(area.width()), Math.abs(area.height()));
        int textSize = getOptimumTextSize(10, 1000, text, bitmapRect, textPaint);
        textPaint.setTextSize(textSize);
        textPaint.setColor(color);
        // Alpha is forced to 255 after setColor, replacing whatever alpha color carried.
        textPaint.setAlpha(255);
        StaticLayout layout = new StaticLayout(text, textPaint, (int)bitmapRect.width(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        getTextRectSizeFromFontSize(context, fontName, text, textSize, bitmapRect.width(), textPaint);
        try
        {
            Bitmap bitmap = Bitmap.createBitmap((int)bitmapRect.width(), (int)bitmapRect.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.save();
            // Example: bitmap height 200 and layout height 120 give offset (200 - 120) / 2 = 40.
            float offsetY = (bitmapRect.height() - layout.getHeight()) / 2.0F;
            canvas.translate(0.0F, offsetY);
            layout.draw(canvas);
            canvas.restore();
            return bitmap;
        }
        catch (Error error)
        {
            error.printStackTrace();
            throw error;
        }
    }

    /**
     * Works like getTextBitmap but always uses the impact.ttf asset and the paint's default
     * colour. It also lays out with include-padding on and uses area's width and height without
     * taking absolute values.
     */
    public static Bitmap getTextBitmapBK(Context context, String text, RectF area)
    {
        TextPaint textPaint = new TextPaint(1);
        textPaint.density = context.getResources().getDisplayMetrics().density;
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "impact.ttf"));
        textPaint.setTextSize(getOptimumTextSize(10, 1000, text, new RectF(0.0F, 0.0F, area.width(), area.height()), textPaint));
        StaticLayout layout = new StaticLayout(text, textPaint, (int)area.width(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
        try
        {
            Bitmap bitmap = Bitmap.createBitmap((int)area.width(), (int)area.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.save();
            float offsetY = (area.height() - layout.getHeight()) / 2.0F;
            canvas.translate(0.0F, offsetY);
            layout.draw(canvas);
            canvas.restore();
            return bitmap;
        }
        catch (Error error)
        {
            error.printStackTrace();
            throw error;
        }
    }

    /**
     * Measures the ink box of text at textSize and the size of the first layout line. The names
     * "default" and "" select Typeface.DEFAULT, and an asset that fails to load falls back to it
     * as well. getTextBounds measures the whole string on a single baseline, which is then placed
     * at the first layout line's baseline.
     */
    public static ContentRect getTextRectSizeFromFontSize(Context context, String fontName, String text, int textSize, float width, TextPaint paint)
    {
        Typeface typeface;
        if ((!fontName.equals("default")) && (!fontName.equals("")))
        {
            try
            {
                typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            }
            catch (Exception exception)
            {
                typeface = Typeface.DEFAULT;
                exception.printStackTrace();
            }
        }
        else
        {
            typeface = Typeface.DEFAULT;
        }
        TextPaint textPaint = new TextPaint(1);
        textPaint.density = context.getResources().getDisplayMetrics().density;
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(textSize);
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        StaticLayout layout = new StaticLayout(text, textPaint, (int)width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
        ContentRect contentRect = new ContentRect();
        contentRect.boundaryHeight = layout.getLineBottom(0);
        contentRect.boundaryWidth = layout.getLineRight(0);
        int baseline = layout.getLineBaseline(0);
        // Ink top and bottom are converted to layout coordinates by adding the baseline. Example:
        // baseline 40 with bounds top -30 and bottom 8 gives 10 and 48. Left and right stay
        // relative to the drawing origin.
        float top = textBounds.top + baseline;
        float bottom = baseline + textBounds.bottom;
        contentRect.nonTransparentLeft = textBounds.left;
        contentRect.nonTransparentTop = top;
        contentRect.nonTransparentRight = textBounds.right;
        contentRect.nonTransparentBottom = bottom;
        return contentRect;
    }

    /**
     * Searches sizes from minSize through maxSize - 1. The paint is left at the last size tested,
     * not at the returned size.
     */
    public static int getOptimumTextSize(int minSize, int maxSize, String text, RectF area, TextPaint textPaint)
    {
        return binarySearch(minSize, maxSize, text, area, textPaint);
    }

    /**
     * Trace with low 10 and maxSize 13, so high is 12: mid 11 fits, recording lastBest 10 and
     * setting low 12; mid 12 does not fit, setting high 11 and lastBest 11; the loop ends and
     * returns 11.
     */
    private static int binarySearch(int low, int maxSize, String text, RectF area, TextPaint textPaint)
    {
        int high = maxSize - 1;
        int lastBest = low;
        while (low <= high)
        {
            // + binds tighter than >>>, so this halves low + high; the unsigned shift keeps the
            // midpoint non-negative even if the sum overflows.
            int mid = low + high >>> 1;
            int result = onTestSize(mid, text, area, textPaint);
            // onTestSize returns only -1 or 1, so with it the loop runs until low passes high.
            if (result < 0)
            {
                lastBest = low;
                low = mid + 1;
            }
            else if (result > 0)
            {
                high = mid - 1;
                lastBest = high;
            }
            else
            {
                return mid;
            }
        }
        return lastBest;
    }

    /**
     * Returns -1 when every newline-separated line, measured unwrapped and one font spacing tall,
     * fits in area's full width and an equal share of its height. Returns 1 at the first line that
     * does not fit.
     */
    public static int onTestSize(int textSize, String text, RectF area, TextPaint textPaint)
    {
        textPaint.setTextSize(textSize);
        // String.split drops trailing empty strings, so a final newline gets a trailing space to
        // keep its empty last line counted: "ab\n" becomes "ab\n " and splits into 2 lines. A lone
        // "\n" becomes a space so the split yields one line instead of none.
        if (text.length() > 1)
        {
            if (text.substring(text.length() - 1).equals("\n"))
                text = text + " ";
        }
        else if (text.length() == 1)
            text = text.replace('\n', ' ');
        String [] lines = text.split("\n");
        int lineCount = lines.length;
        // Integer division: a height of 100 shared by 3 lines gives 33 per line.
        int lineHeight = (int)area.height() / lineCount;
        RectF lineArea = new RectF(0.0F, 0.0F, area.width(), lineHeight);
        RectF textRect = new RectF();
        for (int k = 0; k < lineCount; k++)
        {
            textRect.bottom = textPaint.getFontSpacing();
            textRect.right = textPaint.measureText(lines[k]);
            textRect.offsetTo(0.0F, 0.0F);
            // RectF.contains also fails when lineArea is empty, for example when lineHeight is 0
            // because there are more lines than pixels of height; every size then returns 1.
            if (!lineArea.contains(textRect))
                return 1;
        }
        return -1;
    }

    private static int getOptimumAutoTextSize(int minSize, int maxSize, String text, RectF area, TextPaint textPaint)
    {
        return binaryAutoSearch(minSize, maxSize, text, area, textPaint);
    }

    private static int binaryAutoSearch(int low, int maxSize, String text, RectF area, TextPaint textPaint)
    {
        int high = maxSize - 1;
        int lastBest = low;
        while (low <= high)
        {
            int mid = low + high >>> 1;
            int result = onTestAutoSize(mid, text, area, textPaint);
            if (result < 0)
            {
                lastBest = low;
                low = mid + 1;
            }
            else if (result > 0)
            {
                high = mid - 1;
                lastBest = high;
            }
            else
            {
                return mid;
            }
        }
        return lastBest;
    }

    /**
     * Wraps the text at area width and treats the layout's total height and widest line as the
     * text's box. The widest line is truncated to int, and the method returns -1 when that box
     * fits inside area, otherwise 1.
     */
    public static int onTestAutoSize(int textSize, String text, RectF area, TextPaint textPaint)
    {
        textPaint.setTextSize(textSize);
        StaticLayout layout = new StaticLayout(text, textPaint, (int)area.width(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
        RectF textRect = new RectF();
        textRect.bottom = layout.getHeight();
        int maxLineWidth = -1;
        for (int j = 0; j < layout.getLineCount(); j++)
            if (maxLineWidth < layout.getLineWidth(j))
                maxLineWidth = (int)layout.getLineWidth(j);
        textRect.right = maxLineWidth;
        textRect.offsetTo(0.0F, 0.0F);
        if (area.contains(textRect))
            return -1;
        return 1;
    }

    private static int onTestSizebk(int textSize, String text, RectF area, TextPaint textPaint)
    {
        textPaint.setTextSize(textSize);
        RectF textRect = new RectF();
        StaticLayout layout = new StaticLayout(text, textPaint, (int)area.width(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        textRect.bottom = layout.getHeight();
        int lineCount = layout.getLineCount();
        int maxLineWidth = -1;
        for (int k = 0; k < lineCount; k++)
        {
            int lineEnd = layout.getLineEnd(k);
            if ((k < lineCount - 1) && (lineEnd > 0) && (!isValidWordWrap(text.charAt(lineEnd - 1), text.charAt(lineEnd))))
                return 1;
            if (maxLineWidth < layout.getLineRight(k) - layout.getLineLeft(k))
                maxLineWidth = (int)layout.getLineRight(k) - (int)layout.getLineLeft(k);
        }
        textRect.right = maxLineWidth;
        textRect.offsetTo(0.0F, 0.0F);
        if (area.contains(textRect))
            return -1;
        return 1;
    }

    /**
     * Returns a value from min to max, both inclusive: min 3 and max 5 gives nextInt(3) + 3, one
     * of 3, 4 or 5. If max - min + 1 overflows to a non-positive number, nextInt throws
     * IllegalArgumentException.
     */
    public static int getRandomNumberInRange(int min, int max)
    {
        if (min >= max)
            throw new IllegalArgumentException("max must be greater than min");
        return new Random().nextInt(max - min + 1) + min;
    }

    private static boolean isValidWordWrap(char before, char after)
    {
        return (before == ' ') || (before == '-');
    }
}
