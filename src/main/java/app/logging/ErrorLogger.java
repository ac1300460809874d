package app.logging;

import app.listeners.CrashReporter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * The app's shared static error-logging helper: it reports caught exceptions and
 * "should not happen" states to Crashlytics (directly or through a {@link CrashReporter}), and
 * holds the small StringBuilder helpers that build log and report texts.
 */
public final class ErrorLogger {

    private ErrorLogger() {
    }

    // ---- Throwable reports: (exception to print, exception to record, Crashlytics log line) ----

    /**
     * Prints {@code printed}'s stack trace, records {@code recorded} in Crashlytics and adds
     * {@code message} as a Crashlytics log line. Callers pass the same exception twice.
     */
    public static void logException(Throwable printed, Throwable recorded, String message) {
        if (printed != null) {
            printed.printStackTrace();
        }
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        if (recorded != null) {
            crashlytics.recordException(recorded);
        }
        crashlytics.log(message);
    }

    /** Same as {@link #logException(Throwable, Throwable, String)}. */
    public static void report(Throwable printed, Throwable recorded, String message) {
        logException(printed, recorded, message);
    }

    // ---- State reports: (what went wrong, reporter, where it happened) ----

    /**
     * Reports a state that should not happen: {@code reporter} records a new Exception carrying
     * {@code error} (e.g. "context is null"), with {@code details} (e.g. the method name) as the
     * log message. A null reporter reports straight to Crashlytics.
     */
    public static void reportError(String error, CrashReporter reporter, String details) {
        Exception exception = new Exception(error);
        if (reporter != null) {
            reporter.logError(details, exception);
        } else {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.recordException(exception);
            crashlytics.log(details);
        }
    }

    /** Same as {@link #reportError(String, CrashReporter, String)}. */
    public static void report(String error, CrashReporter reporter, String details) {
        reportError(error, reporter, details);
    }

    // ---- Text helpers ----

    /** Returns a builder holding {@code a + b}, ready for more appends. */
    public static StringBuilder concat(String a, String b) {
        StringBuilder builder = new StringBuilder();
        builder.append(a);
        builder.append(b);
        return builder;
    }

    /** Returns {@code a + b + c} as a String, e.g. ("Error", "\n\n", "Retry") gives "Error\n\nRetry". */
    public static String concat(String a, String b, String c) {
        return concat(a, b).append(c).toString();
    }

    /** Returns a builder holding {@code a + b}. */
    public static StringBuilder startBuilder(String a, String b) {
        return concat(a, b);
    }

    /** Returns a builder holding {@code a + b + c}. */
    public static StringBuilder startLog(String a, String b, String c) {
        return concat(a, b).append(c);
    }

    /** Returns a builder holding {@code a + b + c + d + e}. */
    public static StringBuilder startMessage(String a, String b, String c, String d, String e) {
        return concat(a, b).append(c).append(d).append(e);
    }

    /**
     * Returns a builder holding {@code before + number + after}, e.g. (3, " centerPos ",
     * " prevPos ") gives " centerPos 3 prevPos ".
     */
    public static StringBuilder buildMessage(int number, String before, String after) {
        StringBuilder builder = new StringBuilder();
        builder.append(before);
        builder.append(number);
        builder.append(after);
        return builder;
    }

}
