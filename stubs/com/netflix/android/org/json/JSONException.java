// Stand-in for the repackaged org.json library's JSONException; wraps org.json's own.
package com.netflix.android.org.json;

/**
 * A JSON text could not be read or a value was missing or of the wrong type.
 */
public class JSONException extends Exception {
    public JSONException(String message) {
        super(message);
    }

    public JSONException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
