/*
 * A plain mutable holder for two pieces of geometry: the edges of a non-transparent region and a
 * boundary size. The fields are public and are also exposed through getters and setters that only
 * read or assign them, so both routes reach the same state. Nothing is validated or derived.
 */
package com.dorvinia.textro.model;

public class ContentRect {

    /**
     * Left and right are int while top and bottom are float. A fractional top or bottom such as
     * 12.5f is kept as is, but left and right hold only whole values.
     */
    public int nonTransparentLeft;
    public float nonTransparentTop;
    public int nonTransparentRight;
    public float nonTransparentBottom;
    /**
     * Height is int and width is float, so only the width can hold a fractional size.
     */
    public int boundaryHeight;
    public float boundaryWidth;

    public int getBoundaryHeight() {
        return boundaryHeight;
    }

    public void setBoundaryHeight(int boundaryHeight) {
        this.boundaryHeight = boundaryHeight;
    }

    public float getBoundaryWidth() {
        return boundaryWidth;
    }

    public void setBoundaryWidth(float boundaryWidth) {
        this.boundaryWidth = boundaryWidth;
    }

    public int getNonTransparentLeft() {
        return nonTransparentLeft;
    }

    public void setNonTransparentLeft(int nonTransparentLeft) {
        this.nonTransparentLeft = nonTransparentLeft;
    }

    public float getNonTransparentTop() {
        return nonTransparentTop;
    }

    public void setNonTransparentTop(float nonTransparentTop) {
        this.nonTransparentTop = nonTransparentTop;
    }

    public int getNonTransparentRight() {
        return nonTransparentRight;
    }

    public void setNonTransparentRight(int nonTransparentRight) {
        this.nonTransparentRight = nonTransparentRight;
    }

    public float getNonTransparentBottom() {
        return nonTransparentBottom;
    }

    public void setNonTransparentBottom(float nonTransparentBottom) {
        this.nonTransparentBottom = nonTransparentBottom;
    }
}
