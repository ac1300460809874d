/*
 * Drags one side of the crop rectangle while keeping a fixed aspect ratio. The dragged edge is
 * clamped to the touch, then the two perpendicular edges are spread or pulled in equally around
 * the centre so width over height matches aspectRatio. If either perpendicular edge reaches the
 * image limit and canMoveWith returns false, that edge is snapped, its opposite moves inward by
 * the same amount, and the dragged edge is recomputed.
 */
package app.ui.crop;

import android.graphics.Rect;

/**
 * Handler untuk 4 edges (top, bottom, left, right)
 */
public final class EdgeHandle extends HandleBase {

    public final CropEdge edge;
    public final int mode; // 0 = tepi atas/bawah (lebar disesuaikan), 1 = tepi kiri/kanan (tinggi disesuaikan)

    public EdgeHandle(CropEdge mainEdge, int mode) {
        // Mode 1 stores the edge in edge2 and mode 0 in edge1, leaving the other slot null, which
        // HandleBase.resize skips.
        super(mode == 1 ? null : mainEdge, mode == 1 ? mainEdge : null);
        this.mode = mode;
        this.edge = mainEdge;
    }

    @Override 
    public final void constrain(Rect imgBounds, float oldX, float oldY, float aspectRatio, float minCropWidth) {
        switch (mode) {
            case 0: {
                this.edge.clampTo(imgBounds, oldX, oldY, minCropWidth, aspectRatio);
                float left = CropEdge.LEFT.position;
                float top = CropEdge.TOP.position;
                float right = CropEdge.RIGHT.position;
                float bottom = CropEdge.BOTTOM.position;
                // This is the width the ratio needs minus the current width. For example, a height
                // of 120, an aspect of 1 and a width of 100 give 20, so LEFT moves out by 10 and
                // RIGHT by 10.
                float newWidth = ((bottom - top) * aspectRatio) - (right - left);
                float widthChange = newWidth / 2.0f;
                CropEdge.LEFT.position -= widthChange;
                CropEdge.RIGHT.position = right + widthChange;
                if (CropEdge.LEFT.isAtLimit(imgBounds, minCropWidth) && !this.edge.canMoveWith(CropEdge.LEFT, imgBounds, aspectRatio)) {
                    // snapToBounds returns LEFT's movement, and RIGHT moves by the negative of it.
                    // The width shrinks symmetrically, so the dragged edge must be recomputed to
                    // restore the ratio.
                    CropEdge.RIGHT.shift(-CropEdge.LEFT.snapToBounds(imgBounds));
                    this.edge.alignToRatio(aspectRatio);
                }
                if (CropEdge.RIGHT.isAtLimit(imgBounds, minCropWidth) && !this.edge.canMoveWith(CropEdge.RIGHT, imgBounds, aspectRatio)) {
                    CropEdge.LEFT.shift(-CropEdge.RIGHT.snapToBounds(imgBounds));
                    this.edge.alignToRatio(aspectRatio);
                }
                return;
            }

            default: {
                this.edge.clampTo(imgBounds, oldX, oldY, minCropWidth, aspectRatio);
                float left = CropEdge.LEFT.position;
                float top = CropEdge.TOP.position;
                float right = CropEdge.RIGHT.position;
                float bottom = CropEdge.BOTTOM.position;
                // This is the mirror of mode 0: the height the ratio needs minus the current
                // height, split evenly between TOP and BOTTOM.
                float newHeight = ((right - left) / aspectRatio) - (bottom - top);
                float heightChange = newHeight / 2.0f;
                CropEdge.TOP.position = top - heightChange;
                CropEdge.BOTTOM.position = bottom + heightChange;
                if (CropEdge.TOP.isAtLimit(imgBounds, minCropWidth) && !this.edge.canMoveWith(CropEdge.TOP, imgBounds, aspectRatio)) {
                    CropEdge.BOTTOM.shift(-CropEdge.TOP.snapToBounds(imgBounds));
                    this.edge.alignToRatio(aspectRatio);
                }
                if (CropEdge.BOTTOM.isAtLimit(imgBounds, minCropWidth) && !this.edge.canMoveWith(CropEdge.BOTTOM, imgBounds, aspectRatio)) {
                    CropEdge.TOP.shift(-CropEdge.BOTTOM.snapToBounds(imgBounds));
                    this.edge.alignToRatio(aspectRatio);
                }
            }
        }

        return;

    }
}
