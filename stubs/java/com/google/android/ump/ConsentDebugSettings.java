package com.google.android.ump;

import android.content.Context;

/**
 * Stand-in for the User Messaging Platform debug settings. They only matter to a consent server,
 * which does not exist here, so they are built and kept but change nothing.
 */
public final class ConsentDebugSettings {

    private ConsentDebugSettings() {
    }

    /** Debug geography values for Builder.setDebugGeography. */
    public @interface DebugGeography {
        int DEBUG_GEOGRAPHY_DISABLED = 0;
        int DEBUG_GEOGRAPHY_EEA = 1;
        int DEBUG_GEOGRAPHY_NOT_EEA = 2;
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder setDebugGeography(int debugGeography) {
            return this;
        }

        public Builder addTestDeviceHashedId(String hashedDeviceId) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
