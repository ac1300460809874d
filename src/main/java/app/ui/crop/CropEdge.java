/*
 * Represents the four sides of the crop rectangle as enum constants, each holding a mutable
 * position. Because enum constants are single instances, every handle reads and writes the same
 * four positions, so there is one crop rectangle at a time. The methods test an edge against the
 * image bounds, clamp it to a touch point with a minimum size, snap it to the bounds, shift it, or
 * recompute it from the other three edges and an aspect ratio taken as width over height.
 */
package app.ui.crop;

import android.graphics.Rect;

/**
 * CropEdge - One of four edges of the crop rectangle.
 */
public enum CropEdge {
    LEFT,    // Left edge of crop area
    TOP,     // Top edge of crop area
    RIGHT,   // Right edge of crop area
    BOTTOM;  // Bottom edge of crop area

    /**
     * This is shared by every user of the enum. Callers must set all four positions before any
     * handle logic runs.
     */
    public float position; // Current position of this edge

    /**
     * Returns true when this edge is closer than minCropWidth to the matching side of rect, or
     * lies beyond it, because the distance is then negative. For example, LEFT at 15 with
     * rect.left 0 and a minimum of 20 gives true.
     */
    public final boolean isAtLimit(Rect rect, float minCropWidth) {
        switch (this) {
            case LEFT:
                return this.position - ((float) rect.left) < minCropWidth;
            case TOP:
                return this.position - ((float) rect.top) < minCropWidth;
            case RIGHT:
                return ((float) rect.right) - this.position < minCropWidth;
            case BOTTOM:
                return ((float) rect.bottom) - this.position < minCropWidth;
            default:
                return false;
        }
    }

    /**
     * Builds the rectangle that would result if edge were snapped to its side of imgBounds, the
     * side opposite edge moved the same distance the other way, and this edge recomputed from the
     * new span and aspectRatio. Returns true when that rectangle crosses imgBounds, and also for
     * parallel or unlisted pairs.
     */
    public final boolean canMoveWith(CropEdge edge, Rect imgBounds, float aspectRatio) {
        CropEdge top = TOP;
        CropEdge bottom = BOTTOM;
        CropEdge right = RIGHT;
        CropEdge left = LEFT;

        float otherEdgePos = 0;
        // This is the signed distance edge would travel to reach its image side, the same value
        // snapToBounds returns.
        switch (edge) {
            case LEFT: otherEdgePos = ((float) imgBounds.left) - edge.position; break;
            case TOP: otherEdgePos = ((float) imgBounds.top) - edge.position; break;
            case RIGHT: otherEdgePos = ((float) imgBounds.right) - edge.position; break;
            case BOTTOM: otherEdgePos = ((float) imgBounds.bottom) - edge.position; break;
        }

        // Example with bounds 0..100, this TOP, edge LEFT at -10, RIGHT at 90, BOTTOM at 80 and
        // aspect 1. The distance is 10, so RIGHT becomes 80 and TOP becomes 80 - 80 = 0. The
        // rectangle fits, so the method returns false.
        switch (this) {
            case LEFT:
                if (edge.equals(top)) {
                    float cornerLeft = imgBounds.top;
                    float cornerRight = bottom.position - otherEdgePos;
                    float latRight = right.position;
                    return isOutside(imgBounds, cornerLeft, latRight - ((cornerRight - cornerLeft) * aspectRatio), cornerRight, latRight);
                } 

                if (edge.equals(bottom)) {
                    float cornerLeft = imgBounds.bottom;
                    float cornerRight = top.position - otherEdgePos;
                    float latRight = right.position;
                    return isOutside(imgBounds, cornerRight, latRight - ((cornerLeft - cornerRight) * aspectRatio), cornerLeft, latRight);
                } 

                return true; 
            case TOP:
                if (edge.equals(left)) {
                    float cornerRight = imgBounds.left;
                    float cornerLeft = right.position - otherEdgePos;
                    float latRight = bottom.position;
                    return isOutside(imgBounds, latRight - ((cornerLeft - cornerRight) / aspectRatio), cornerRight, latRight, cornerLeft);
                } 

                if (edge.equals(right)) {
                    float cornerRight = imgBounds.right;
                    float cornerLeft = left.position - otherEdgePos;
                    float latRight = bottom.position;
                    return isOutside(imgBounds, latRight - ((cornerRight - cornerLeft) / aspectRatio), cornerLeft, latRight, cornerRight);
                }
                return true; 
            case RIGHT:
                if (edge.equals(top)) {
                    float cornerRight = imgBounds.top;
                    float cornerLeft = bottom.position - otherEdgePos;
                    float latRight = left.position;
                    return isOutside(imgBounds, cornerRight, latRight, cornerLeft, latRight + ((cornerLeft - cornerRight) * aspectRatio));
                } 

                if (edge.equals(bottom)) {
                    float cornerRight = imgBounds.bottom;
                    float cornerLeft = top.position - otherEdgePos;
                    float latRight = left.position;
                    return isOutside(imgBounds, cornerLeft, latRight, cornerRight, latRight + ((cornerRight - cornerLeft) * aspectRatio));
                }
                return true; 
            case BOTTOM:
                if (edge.equals(left)) {
                    float cornerRight = imgBounds.left;
                    float cornerLeft = right.position - otherEdgePos;
                    float latRight = top.position;
                    return isOutside(imgBounds, latRight, cornerRight, latRight + ((cornerLeft - cornerRight) / aspectRatio), cornerLeft);
                } 

                if (edge.equals(right)) {
                    float cornerRight = imgBounds.right;
                    float cornerLeft = left.position - otherEdgePos;
                    float latRight = top.position;
                    return isOutside(imgBounds, latRight, cornerLeft, latRight + ((cornerRight - cornerLeft) / aspectRatio), cornerRight);
                }
                return true; 
            default:
                return true;
        }
    }

    /**
     * Moves only this edge so that width divided by height equals aspectRatio, keeping the other
     * three edges fixed. For example, with TOP 0, BOTTOM 100, LEFT 0 and aspect 1.5, RIGHT becomes
     * 150.
     */
    public final void alignToRatio(float aspectRatio) {
        float left = LEFT.position;
        float top = TOP.position;
        float right = RIGHT.position;
        float bottom = BOTTOM.position;

        switch (this) {
            case LEFT:
                this.position = right - ((bottom - top) * aspectRatio);
                return;
            case TOP:
                this.position = bottom - ((right - left) / aspectRatio);
                return;
            case RIGHT:
                this.position = ((bottom - top) * aspectRatio) + left;
                return;
            case BOTTOM:
                this.position = ((right - left) / aspectRatio) + top;
                return;
        }
    }

    // Tepi dijaga minimal 40 dari tepi seberangnya, juga setelah disesuaikan dengan aspect ratio
    public final void clampTo(Rect imgBounds, float newPointX, float newPointY, float minCropWidth, float aspectRatio) {
        // A touch within minCropWidth of the image side, or past it, snaps the edge onto that
        // side. Otherwise the touch is limited by the opposite edge.
        switch (this) {
            case LEFT:
                if (newPointX - ((float) imgBounds.left) < minCropWidth) {
                    newPointX = imgBounds.left;
                } else {
                    float r = RIGHT.position;
                    float maxX = r - 40.0F;
                    // The aspect limit checks the height implied by the width. For example, with
                    // RIGHT at 200, a touch at 180 and aspect 2, the height would be 10, which is
                    // at most 40, so the limit becomes 200 - 80 = 120. Combined with maxX 160,
                    // LEFT ends at 120.
                    float maxXForAspect = (r - newPointX) / aspectRatio <= 40.0F ? r - aspectRatio * 40.0F : Float.POSITIVE_INFINITY;
                    newPointX = Math.min(newPointX, Math.min(newPointX >= maxX ? maxX : Float.POSITIVE_INFINITY, maxXForAspect));
                }
                this.position = newPointX;
                return;
            case TOP:
                if (newPointY - ((float) imgBounds.top) < minCropWidth) {
                    newPointY = imgBounds.top;
                } else {
                    float b = BOTTOM.position;
                    float maxY = b - 40.0F;
                    // For vertical edges, the implied width is height times aspectRatio. Once it
                    // reaches 40 or less, the edge is held where the width is exactly 40.
                    float maxYForAspect = (b - newPointY) * aspectRatio <= 40.0F ? b - 40.0F / aspectRatio : Float.POSITIVE_INFINITY;
                    newPointY = Math.min(newPointY, Math.min(newPointY >= maxY ? maxY : Float.POSITIVE_INFINITY, maxYForAspect));
                }
                this.position = newPointY;
                return;
            case RIGHT:
                if (((float) imgBounds.right) - newPointX < minCropWidth) {
                    newPointX = imgBounds.right;
                } else {
                    float l = LEFT.position;
                    float minX = l + 40.0F;
                    float minXForAspect = (newPointX - l) / aspectRatio <= 40.0F ? aspectRatio * 40.0F + l : Float.NEGATIVE_INFINITY;
                    // This mirrors LEFT using max, so RIGHT stays at least 40, and at least 40
                    // times aspectRatio, to the right of LEFT.
                    newPointX = Math.max(newPointX, Math.max(newPointX <= minX ? minX : Float.NEGATIVE_INFINITY, minXForAspect));
                }
                this.position = newPointX;
                return;
            case BOTTOM:
                if (((float) imgBounds.bottom) - newPointY < minCropWidth) {
                    newPointY = imgBounds.bottom;
                } else {
                    float t = TOP.position;
                    float minY = t + 40.0F;
                    float minYForAspect = (newPointY - t) * aspectRatio <= 40.0F ? 40.0F / aspectRatio + t : Float.NEGATIVE_INFINITY;
                    // This mirrors TOP using max, so BOTTOM stays below TOP by at least 40, and at
                    // least 40 over aspectRatio.
                    newPointY = Math.max(newPointY, Math.max(minYForAspect, newPointY <= minY ? minY : Float.NEGATIVE_INFINITY));
                }
                this.position = newPointY;
                return;
        }
    }

    /**
     * Returns the signed change made, so callers can move the opposite edge by the same amount.
     * For example, LEFT at -12 with a bounds left of 0 returns 12.
     */
    public final float snapToBounds(Rect imgBounds) {
        float oldX = this.position;
        switch (this) {
            case LEFT:
                this.position = imgBounds.left;
                return this.position - oldX;
            case TOP:
                this.position = imgBounds.top;
                return this.position - oldX;
            case RIGHT:
                this.position = imgBounds.right;
                return this.position - oldX;
            case BOTTOM:
                this.position = imgBounds.bottom;
                return this.position - oldX;
            default:
                return 0;
        }
    }

    /**
     * The argument is added as an offset, not set as a new position.
     */
    public final void shift(float newX) {
        this.position += newX;
    }

    /**
     * The arguments are compared in the order top, left, bottom, right against bounds, whatever
     * their names, and canMoveWith passes them in that order. The method returns true if any side
     * lies beyond bounds.
     */
    public static boolean isOutside(Rect bounds, float left, float top, float right, float bottom) {
        return left < ((float) bounds.top) || top < ((float) bounds.left) || right > ((float) bounds.bottom) || bottom > ((float) bounds.right);
    }
}
