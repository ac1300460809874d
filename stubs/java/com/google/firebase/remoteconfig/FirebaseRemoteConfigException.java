package com.google.firebase.remoteconfig;

/**
 * Stand-in for the Remote Config error. The real one extends FirebaseException, which is not on
 * the class path here, so this one extends Exception directly.
 */
public class FirebaseRemoteConfigException extends Exception {

    private static final long serialVersionUID = 1L;

    public FirebaseRemoteConfigException(String message) {
        super(message);
    }
}
