/*
 * Drags one corner of the crop rectangle, or moves the whole rectangle when mode is 0. Both modes
 * work on the four shared CropEdge positions. resize follows the touch point freely, and constrain
 * does the same while also keeping the rectangle at a fixed aspect ratio. In mode 1, resize falls
 * through to HandleBase, which clamps both stored edges to the touch point.
 */
package app.ui.crop;

import android.graphics.Rect;

/**
 * Handler untuk 4 corner handles (top-left, top-right, bottom-left, bottom-right) dan handle tengah.
 * Mendukung 2 mode:
 * - Mode 0 (Center): geser seluruh area crop tanpa mengubah ukuran
 * - Mode 1 (Corner): resize dari corner dengan batas bounds dan aspect ratio
 */
public final class CornerHandle extends HandleBase {

    /**
     * Only 0 is handled specially. Any other value takes the corner path.
     */
    public final int mode; // 0 = center (geser), 1 = corner (resize)

    public CornerHandle(CropEdge firstEdge, CropEdge secondEdge, int mode) {
        super(firstEdge, secondEdge);
        this.mode = mode;
    }

    @Override 
    public void resize(float x, float y, Rect imgBounds, float minCropWidth) {
        // Mode 0: geser seluruh area crop ke titik sentuh, lalu tahan di dalam bounds
        switch (mode) {
            case 0:
                float newCenterX = x;
                float newCenterY = y;

                // These are the current centre coordinates, so the deltas move the centre onto the
                // touch point while keeping width and height unchanged.
                float curCenterX = (CropEdge.LEFT.position + CropEdge.RIGHT.position) / 2;
                float curCenterY = (CropEdge.TOP.position + CropEdge.BOTTOM.position) / 2;

                float deltaX = newCenterX - curCenterX;
                float deltaY = newCenterY - curCenterY;

                CropEdge.LEFT.shift(deltaX);
                CropEdge.TOP.shift(deltaY);
                CropEdge.RIGHT.shift(deltaX);
                CropEdge.BOTTOM.shift(deltaY);

                // isAtLimit is also true when the edge is still inside but closer than
                // minCropWidth to the image side. For example, with a bounds left of 0, a minimum
                // of 10 and LEFT at 5, LEFT snaps to 0 and RIGHT moves by the returned -5, so the
                // width is kept.
                if (CropEdge.LEFT.isAtLimit(imgBounds, minCropWidth)) {
                    CropEdge.RIGHT.shift(CropEdge.LEFT.snapToBounds(imgBounds));
                } else if (CropEdge.RIGHT.isAtLimit(imgBounds, minCropWidth)) {
                    CropEdge.LEFT.shift(CropEdge.RIGHT.snapToBounds(imgBounds));
                }

                // Vertical correction is done independently of the horizontal one, so a move into
                // a corner is corrected on both axes.
                if (CropEdge.TOP.isAtLimit(imgBounds, minCropWidth)) {
                    CropEdge.BOTTOM.shift(CropEdge.TOP.snapToBounds(imgBounds));
                } else if (CropEdge.BOTTOM.isAtLimit(imgBounds, minCropWidth)) {
                    CropEdge.TOP.shift(CropEdge.BOTTOM.snapToBounds(imgBounds));
                }
                return;
        }

        // Mode lain: implementasi default dari parent
        super.resize(x, y, imgBounds, minCropWidth);
    }

    @Override 
    public final void constrain(Rect imgBounds, float newPointX, float newPointY, float aspectRatio, float minCropWidth) {
        switch (mode) {
            case 0:
                resize(newPointX, newPointY, imgBounds, minCropWidth);
                return;

            default:
                // This builds the rectangle the touch would give, where edge2 is the horizontal
                // side and edge1 the vertical side being dragged, as the constants in CropHandle
                // pair them.
                float l = this.edge2 == CropEdge.LEFT ? newPointX : CropEdge.LEFT.position;
                float t = this.edge1 == CropEdge.TOP ? newPointY : CropEdge.TOP.position;
                float r = this.edge2 == CropEdge.RIGHT ? newPointX : CropEdge.RIGHT.position;
                float b = this.edge1 == CropEdge.BOTTOM ? newPointY : CropEdge.BOTTOM.position;

                float newRatio = (r - l) / (b - t);
                // When the candidate is wider than the ratio, the horizontal edge follows the
                // touch and the vertical edge is recomputed. For example, with an aspect of 1 and
                // a 300 by 200 candidate, the ratio is 1.5, so height becomes 300. This order is
                // stored in edges and stays there for later resize calls.
                if (newRatio > aspectRatio) {
                    this.edges.primary = this.edge2;
                    this.edges.secondary = this.edge1;
                } else {
                    this.edges.primary = this.edge1;
                    this.edges.secondary = this.edge2;
                }

                CropEdge resizableEdge = (CropEdge) this.edges.primary;
                CropEdge dependentEdge = (CropEdge) this.edges.secondary;

                resizableEdge.clampTo(imgBounds, newPointX, newPointY, minCropWidth, aspectRatio);
                dependentEdge.alignToRatio(aspectRatio);

                // If the recomputed edge lands within minCropWidth of the image side, it is pinned
                // there and the leading edge is recomputed from it instead, so the ratio still
                // holds.
                if (dependentEdge.isAtLimit(imgBounds, minCropWidth)) {
                    dependentEdge.snapToBounds(imgBounds);
                    resizableEdge.alignToRatio(aspectRatio);
                }
                return;
        }
    }
}
