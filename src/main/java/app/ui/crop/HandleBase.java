/*
 * Base for crop handles: it keeps the edge or edges a handle moves and a primary/secondary pair of
 * them in edges. resize clamps each non-null stored edge to the touch point, and subclasses supply
 * constrain for ratio-locked dragging.
 */
package app.ui.crop;

import android.graphics.Rect;

import app.config.TaskDispatcher;

/**
 * Base handler untuk crop handle.
 */
public abstract class HandleBase {

    public final CropEdge edge1;
    public final CropEdge edge2;
    public final TaskDispatcher edges;

    public HandleBase(CropEdge edge1, CropEdge edge2) {
        this.edge1 = edge1;
        this.edge2 = edge2;
        // The pair starts as edge1 then edge2. CornerHandle.constrain may swap it, and resize
        // reads whatever order was last stored.
        this.edges = new TaskDispatcher(7, false);
        TaskDispatcher pair = this.edges;
        pair.primary = edge1;
        pair.secondary = edge2;
    }

    public void resize(float touchX, float touchY, Rect imgBounds, float minCropWidth) {
        TaskDispatcher pair = this.edges;
        CropEdge first = (CropEdge) pair.primary;
        CropEdge second = (CropEdge) pair.secondary;

        if (first != null) {
            // An aspect of 1.0 makes the clamp's aspect limit equal the fixed 40 minimum.
            first.clampTo(imgBounds, touchX, touchY, minCropWidth, 1.0f);
        }
        if (second != null) {
            second.clampTo(imgBounds, touchX, touchY, minCropWidth, 1.0f);
        }
    }

    public abstract void constrain(Rect bounds, float x, float y, float aspectRatio, float minCropWidth);
}
