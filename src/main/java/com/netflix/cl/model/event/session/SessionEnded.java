package com.netflix.cl.model.event.session;

import com.netflix.cl.model.event.Event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The event that ends a session: it names the session's id and carries the session itself.
 */
public class SessionEnded extends Event {
    private final Session session;

    public SessionEnded(Session session) {
        this.session = session;
        addContextType("SessionEnded");
    }

    public Session getSession() {
        return session;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        if (session.getId() != null) {
            json.put("sessionId", session.getId().longValue());
        }
        json.put("session", session.toJSONObject());
        return json;
    }
}
