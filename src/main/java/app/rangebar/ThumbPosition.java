/*
 * Two constants, MIN and MAX, naming the two ends of the range.
 */
package app.rangebar;

public enum ThumbPosition {
    MIN,
    MAX
}
