package com.netflix.cl.model.event.discrete.game.mobile;

import com.netflix.cl.model.event.discrete.DiscreteEvent;

import org.json.JSONObject;

/**
 * The common part of the events that end a player-handle request successfully: the request's
 * message, whether it was a retry, its duration, the result status (code and name), the number of
 * retries, the request id and the storage snapshot at the end.
 */
public abstract class HandleRequestEnded extends DiscreteEvent {
    protected HandleRequestEnded(String message, Boolean isRetry, Long durationMs, String statusCode, String status,
                                 Long retryCount, String requestId, JSONObject storageSnapshot) {
        put("message", message);
        put("isRetry", isRetry);
        put("durationMs", durationMs);
        put("statusCode", statusCode);
        put("status", status);
        put("retryCount", retryCount);
        put("requestId", requestId);
        put("storageSnapshot", storageSnapshot);
    }
}
