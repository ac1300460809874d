package com.dorvinia.textro;

/** Reads back a native-lib2 stand-in scene (stubs/c/native-lib2.c); for tests only. */
final class NativeScene {
    static final int MAGIC_LINE = 1;
    static final int GRADIENT_BACKGROUND = 10;
    static final int BLINK_TEXT = 15;

    private NativeScene() {
    }

    /** Kind, first colour and second colour of each component, in the order they were added. */
    static native int[] components(long handle);

    /** Frames drawn since the scene was made or last reset. */
    static native long frames(long handle);
}
