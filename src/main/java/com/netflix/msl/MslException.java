package com.netflix.msl;

/**
 * A secure-message failure with its error.
 */
public class MslException extends Exception {
    public MslException(setIsValid error, String details) {
        super(error.getMessage() + " " + details);
    }

    public MslException(setIsValid error, String details, Throwable cause) {
        super(error.getMessage() + " " + details, cause);
    }
}
