/*
 * Empty abstract layer between ImageLoadBase and ImageLoadCore; it adds no members.
 */
package app.util.range;

public abstract class ImageLoadExt extends ImageLoadBase {}
