package com.netflix.cl.model.event.discrete.game.mobile;

import com.netflix.cl.model.ErrorDetails;
import com.netflix.cl.model.event.discrete.DiscreteEvent;
import com.netflix.cl.model.game.ErrorType;

import org.json.JSONObject;

/**
 * The common part of the events that report a failed player-handle request: its duration, the
 * result status (code and name), the request id, the error's type and details and the storage
 * snapshot at the failure.
 */
public abstract class HandleRequestFailed extends DiscreteEvent {
    protected HandleRequestFailed(Long durationMs, String statusCode, String status, String requestId,
                                  ErrorType errorType, ErrorDetails error, JSONObject storageSnapshot) {
        put("durationMs", durationMs);
        put("statusCode", statusCode);
        put("status", status);
        put("requestId", requestId);
        put("errorType", errorType);
        put("error", error);
        put("storageSnapshot", storageSnapshot);
    }
}
