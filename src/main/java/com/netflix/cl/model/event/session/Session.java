package com.netflix.cl.model.event.session;

import com.netflix.cl.model.event.Event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A CL session: it is open from Logger.startSession, which gives it its id, until it ends. While
 * it is open, every logged event carries it as context.
 */
public class Session extends Event {
    private Long id;

    public Session() {
        addContextType("Session");
    }

    public Long getId() {
        return id;
    }

    /** Called by the Logger when it opens the session. */
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        if (id != null) {
            json.put("id", id.longValue());
        }
        return json;
    }
}
