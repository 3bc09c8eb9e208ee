package com.netflix.msl;

/**
 * The server answered a secure message with an error message.
 */
public class MslErrorException extends Exception {
    public MslErrorException(int code, String message) {
        super("Server error " + code + ": " + message);
    }
}
