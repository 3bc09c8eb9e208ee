package com.netflix.cl.model.event.discrete.game.mobile;

import org.json.JSONObject;

/** Logged when auto-generated handles were fetched for the player. */
public class FetchPlayerAutoGenHandlesEnd extends HandleRequestEnded {
    public FetchPlayerAutoGenHandlesEnd(String[] handles, Boolean isPrefetched, String message, Boolean isRetry,
                                        Long durationMs, String statusCode, String status, Long retryCount,
                                        String requestId, JSONObject storageSnapshot) {
        super(message, isRetry, durationMs, statusCode, status, retryCount, requestId, storageSnapshot);
        addContextType("FetchPlayerAutoGenHandlesEnd");
        // Written as a JSON array after the shared request values, with a null entry becoming JSON
        // null.
        put("handles", handles);
        put("isPrefetched", isPrefetched);
    }
}
