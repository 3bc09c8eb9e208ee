/*
 * A failed handle save, typed DiscreteEvent then SavePlayerHandleError, carrying only the seven
 * values HandleRequestFailed puts.
 */
package com.netflix.cl.model.event.discrete.game.mobile;

import com.netflix.cl.model.ErrorDetails;
import com.netflix.cl.model.game.ErrorType;

import org.json.JSONObject;

/** Logged when saving the player's handle failed. */
public class SavePlayerHandleError extends HandleRequestFailed {
    public SavePlayerHandleError(Long durationMs, String statusCode, String status, String requestId, ErrorType errorType,
                 ErrorDetails error, JSONObject storageSnapshot) {
        super(durationMs, statusCode, status, requestId, errorType, error, storageSnapshot);
        // Added after DiscreteEvent's type, which the parent constructors add first.
        addContextType("SavePlayerHandleError");
    }
}
