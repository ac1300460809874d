package common;

/**
 * Bit-flag test for the carousel's layout and orientation values.
 */
public final class FlagHelper {
    private FlagHelper() {
    }

    /** True when value has every bit of flag set: 3 has flags 1 and 2. */
    public static boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }
}
