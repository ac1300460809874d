/*
 * Declares an empty abstract subclass of a Glide package class, adding no members.
 */
package app.util.range;

public abstract class ImageLoadBase extends com.bumptech.glide.c {}
