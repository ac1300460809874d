package listeners;

/**
 * Set on a GLTextureView once its surface is prepared. The render thread shows its failure and
 * log prompts only while one is set, reaching the screen through it.
 */
public interface TextureFrameListener {
}
