package com.netflix.msl;

/**
 * An error of the secure-message layer: a numeric code and its message.
 */
public class MslError {
    private final int code;
    private final String message;

    public MslError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
