package com.netflix.msl;

/**
 * A failure of the client's own making, such as a URL it built that does not parse.
 */
public class MslInternalException extends RuntimeException {
    public MslInternalException(String message, Throwable cause) {
        super(message, cause);
    }
}
