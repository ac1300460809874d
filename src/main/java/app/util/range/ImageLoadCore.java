/*
 * Empty abstract subclass of ImageLoadExt; it adds no members to the chain.
 */
package app.util.range;

public abstract class ImageLoadCore extends ImageLoadExt {}
