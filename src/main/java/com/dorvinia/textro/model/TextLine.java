/*
 * Holds one line of text with its index, size, font, line height and bounding rectangle; lineIndex
 * and lineHeight are private with accessors, and the others are public fields that also have
 * accessors.
 */
package com.dorvinia.textro.model;

import android.graphics.RectF;

public class TextLine {

    /**
     * -1 until set, so a line made with the no-argument constructor can be told apart from one
     * given index 0.
     */
    private int lineIndex = -1;
    public int textSize = 1;
    private float lineHeight = 1;
    public String text = "";
    public String font = "";
    /**
     * Null until set, so callers of getBoundingRect must handle null for a line built without a
     * rectangle.
     */
    public RectF bounds = null;


    public TextLine() {

    }


    /**
     * Keeps a reference to boundingRect, not a copy, so later changes to that RectF show through
     * getBoundingRect.
     */
    public TextLine(int lineIndex, int textSize, String text, String fontName, RectF boundingRect, float lineHeight) {
        this.lineIndex = lineIndex;
        this.textSize = textSize;
        this.text = text;
        this.font = fontName;
        this.bounds = boundingRect;
        this.lineHeight = lineHeight;
    }

    public int getLineIndex() {
        return lineIndex;
    }

    public void setLineIndex(int lineIndex) {
        this.lineIndex = lineIndex;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontName() {
        return font;
    }

    public void setFontName(String fontName) {
        this.font = fontName;
    }

    public RectF getBoundingRect() {
        return bounds;
    }

    public void setBoundingRect(RectF boundingRect) {
        this.bounds = boundingRect;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }
}
