package app.rangebar;

/** Bounds of the range highlight region, updated by RangeAnimUpdater. */
public final class RangeBounds {

    public float left;
    public float right;
    public float top;
    public float bottom;
    /**
     * width and height are stored on their own, never computed from left, right, top or bottom
     * here.
     */
    public float width;
    public float height;
}
