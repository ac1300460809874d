package app.listeners;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashReporter {
    /**
     * Records an exception in Firebase Crashlytics and logs a message.
     * @param message A custom message to describe the error context.
     * @param error The exception/throwable.
     */
    public void logError(String message, Throwable error) {
        // The message goes to the log, not into the exception, and both calls use the same shared
        // Crashlytics instance.
        FirebaseCrashlytics.getInstance().recordException(error);
        FirebaseCrashlytics.getInstance().log(message);
    }
}
