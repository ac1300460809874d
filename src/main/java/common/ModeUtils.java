package common;

/**
 * The drag-selection modes are numbered from 1 (ItemSelector.state); the switches over them use
 * the 0-based ordinal.
 */
public final class ModeUtils {
    private ModeUtils() {
    }

    /** Mode 1 gives ordinal 0, mode 4 gives 3. */
    public static int ordinal(int mode) {
        return mode - 1;
    }
}
