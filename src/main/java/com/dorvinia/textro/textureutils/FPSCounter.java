package com.dorvinia.textro.textureutils;

import android.util.Log;

/**
 * Manually log frames to count the current FPS
 */
public class FPSCounter {

    /**
     * The time at which the last fps counting finished
     */
    public long startTime = System.nanoTime();

    /**
     * The number of frames since the last fps counting ended
     */
    public int frames = 0;

    /**
     * The fps since the last fps counting ended
     */
    int fps = 0;

    /**
     * Public constructor
     */
    public FPSCounter() {

    }

    /**
     * @return The current fps
     */
    public int getFps() {
        return fps;
    }

    /**
     * Count a frame. If 1 second has passed, log
     */
    public void logFrame() {

        frames++;

        // The window is one second in nanoseconds. fps keeps its previous value until a window
        // closes, so it reads 0 during the first second.
        if (System.nanoTime() - startTime >= 1000000000) {
            fps = frames;
            Log.d("FPSCounter", "fps: " + frames);
            frames = 0;
            startTime = System.nanoTime();
        }
    }
}
