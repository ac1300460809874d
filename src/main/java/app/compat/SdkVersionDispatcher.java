package app.compat;

import dispatch.BaseDispatcher;

import braleto.ThreadLocalRandomSource;
import random.RandomSource;
import random.RandomStorage;

/**
 * A simple class that dispatches {@link RandomSource} instance based on the SDK version.
 */
public class SdkVersionDispatcher extends BaseDispatcher {

    /**
     * Returns a {@link RandomSource} instance chosen by the current SDK version.
     */
    @Override
    public final RandomSource getRandomSource() {
        Integer sdk = SdkVersion.value;
        // An unknown SDK version (null) gets the same ThreadLocalRandomSource as version 34 and
        // above.
        if (sdk == null || sdk >= 34) {
            return new ThreadLocalRandomSource();
        }

        return new RandomStorage();
    }
}
