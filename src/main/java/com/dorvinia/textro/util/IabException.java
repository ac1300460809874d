package com.dorvinia.textro.util;

import shared.editor.core.billing.IabResult;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 * To get the IAB result that caused this exception to be thrown,
 * call {@link #getResult()}.
 */
public class IabException extends Exception {
    /**
     * Holds the billing response code and message behind this exception.
     */
    public IabResult result;

    public IabException(IabResult r, Exception cause) {
        // The exception message is the result's message, so r must not be null.
        super(r.message, cause);
        result = r;
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message), null);
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /**
     * Returns the IAB result (error) that this exception signals.
     */
    public IabResult getResult() {
        return result;
    }
}
