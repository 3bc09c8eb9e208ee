package com.netflix.cl.model.event.discrete.game.mobile;

import com.netflix.cl.model.event.discrete.DiscreteEvent;

import org.json.JSONObject;

/** Logged when an auto-generated handle is served to the player. */
public class ServePlayerAutoGenHandle extends DiscreteEvent {
    public ServePlayerAutoGenHandle(String handle, JSONObject storageSnapshot) {
        addContextType("ServePlayerAutoGenHandle");
        put("handle", handle);
        put("storageSnapshot", storageSnapshot);
    }
}
