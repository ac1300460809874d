package app.ui.crop;

/**
 * CropHandle Enum maps logical handle positions (Corners, Edges, Center) 
 * to their specific behavior implementations (HandleBase subclasses).
 */
public enum CropHandle {
    /**
     * Each constant keeps one handler instance, so state stored in a handler carries over between
     * drags.
     */
    TOP_LEFT(new CornerHandle(CropEdge.TOP, CropEdge.LEFT, 1)),
    TOP_RIGHT(new CornerHandle(CropEdge.TOP, CropEdge.RIGHT, 1)),
    BOTTOM_LEFT(new CornerHandle(CropEdge.BOTTOM, CropEdge.LEFT, 1)),
    BOTTOM_RIGHT(new CornerHandle(CropEdge.BOTTOM, CropEdge.RIGHT, 1)),
    LEFT(new EdgeHandle(CropEdge.LEFT, 1)),
    TOP(new EdgeHandle(CropEdge.TOP, 0)),
    RIGHT(new EdgeHandle(CropEdge.RIGHT, 1)),
    BOTTOM(new EdgeHandle(CropEdge.BOTTOM, 0)),
    /**
     * Both edges are null, so HandleBase.resize skips them and mode 0 moves all four edges.
     */
    CENTER(new CornerHandle(null, null, 0)); // Center moves the whole crop area

    public final HandleBase handler;

    CropHandle(HandleBase handler) {
        this.handler = handler;
    }
}
