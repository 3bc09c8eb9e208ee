/*
 * Carries a secure-message failure whose text is the error's message, a space and the details,
 * with an optional cause.
 */
package com.netflix.msl;

/**
 * A secure-message failure with its error.
 */
public class MslException extends Exception {
    public MslException(MslError error, String details) {
        super(error.getMessage() + " " + details);
    }

    public MslException(MslError error, String details, Throwable cause) {
        super(error.getMessage() + " " + details, cause);
    }
}
