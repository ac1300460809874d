package listeners;

/**
 * The owner of a GLTextureView's template animation (the editor screen): GLTextureView and the
 * frame runnable reach the screen's player, dialogs and template fields through it.
 */
public interface TextureAnimListener {
}
