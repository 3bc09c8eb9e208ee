package com.netflix.cl;

import com.netflix.cl.model.event.Event;
import com.netflix.cl.model.event.session.Session;
import com.netflix.cl.model.event.session.SessionEnded;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The CL logger. It takes its local logger, error reporter, clock, logging source, schema and
 * schema version from the platform it is given; every logged event is turned into its JSON,
 * stamped with the time, source and schema, given the open sessions as its context, and handed
 * on to the platform's local logger. Before a platform is given, events are dropped.
 */
public final class Logger {
    public static final Logger INSTANCE = new Logger();

    private final Map<Long, Session> openSessions = new LinkedHashMap<>();
    private long lastSessionId;
    private NetflixAppPlatform.NetflixAppPlatformImpl platform;

    private Logger() {
    }

    /** Sends all further events through the given platform. */
    public synchronized void init(NetflixAppPlatform.NetflixAppPlatformImpl platform) {
        this.platform = platform;
    }

    /**
     * Opens a session: logs it with the sessions open so far as context, then keeps it open.
     * @return the session's id, which endSession takes
     */
    public static Long startSession(Session session) {
        return INSTANCE.openSession(session);
    }

    private synchronized Long openSession(Session session) {
        Long id = ++lastSessionId;
        session.setId(id);
        logEvent(session);
        openSessions.put(id, session);
        return id;
    }

    /** Ends the open session with this id and logs its SessionEnded; an unknown id does nothing. */
    public synchronized void endSession(Long id) {
        Session session = id == null ? null : openSessions.remove(id);
        if (session != null) {
            logEvent(new SessionEnded(session));
        }
    }

    /** Ends the event's session and logs the event (for instance an ActionFailed). */
    public synchronized void endSession(SessionEnded ended) {
        Long id = ended.getSession().getId();
        if (id != null) {
            openSessions.remove(id);
        }
        logEvent(ended);
    }

    /** Drops the open session with this id without logging its end. */
    public synchronized void cancelSession(Long id) {
        if (id != null) {
            openSessions.remove(id);
        }
    }

    public synchronized void logEvent(Event event) {
        NetflixAppPlatform.NetflixAppPlatformImpl current = platform;
        if (current == null) {
            return;
        }
        try {
            JSONObject json = event.toJSONObject();
            json.put("time", current.getCurrentTimeInMs());
            json.put("source", current.getLoggingSource().name());
            json.put("schema", current.getLoggingSchema().name());
            json.put("schemaVersion", current.getSchemaVersion());
            JSONArray context = new JSONArray();
            for (Session session : openSessions.values()) {
                context.put(session.toJSONObject());
            }
            json.put("context", context);
            current.getLocalLogger().debug(json.toString());
        } catch (JSONException e) {
            current.getLocalLogger().error("Failed to log %s: %s", event.getClass().getSimpleName(), e);
            current.getErrorReporter().logHandledException("CL event not logged", e);
        }
    }
}
