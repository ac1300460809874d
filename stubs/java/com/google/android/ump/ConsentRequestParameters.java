package com.google.android.ump;

/** Stand-in for the User Messaging Platform consent request parameters; only defaults are used. */
public final class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static final class Builder {

        public Builder() {
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
