package com.netflix.cl.model.event.discrete.game.mobile;

import org.json.JSONObject;

/** Logged when the player's handle was saved; says whether it was one the SDK had suggested. */
public class SavePlayerHandleEnd extends HandleRequestEnded {
    public SavePlayerHandleEnd(String handle, Boolean isSuggestedHandle, String message, Boolean isRetry,
                               Long durationMs, String statusCode, String status, Long retryCount,
                               String requestId, JSONObject storageSnapshot) {
        super(message, isRetry, durationMs, statusCode, status, retryCount, requestId, storageSnapshot);
        addContextType("SavePlayerHandleEnd");
        put("handle", handle);
        put("isSuggestedHandle", isSuggestedHandle);
    }
}
