package com.netflix.cl.model.event.discrete.game.mobile;

import com.netflix.cl.model.ErrorDetails;
import com.netflix.cl.model.event.discrete.DiscreteEvent;
import com.netflix.cl.model.game.TerminationType;
import com.netflix.cl.util.ExtCLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How and when the game's last run ended. A saved crash report is this event written by gson, so
 * its values are plain fields.
 */
public class GameTermination extends DiscreteEvent {
    private Long time;
    private TerminationType terminationType;
    private String reason;
    private String threadName;
    private ErrorDetails error;
    private String processName;

    public GameTermination(Long time, TerminationType terminationType, String reason, String threadName,
                           ErrorDetails error, String processName) {
        this();
        this.time = time;
        this.terminationType = terminationType;
        this.reason = reason;
        this.threadName = threadName;
        this.error = error;
        this.processName = processName;
    }

    /** Used by gson, which then sets the fields from the report. */
    private GameTermination() {
        addContextType("GameTermination");
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        ExtCLUtils.addObjectToJson(json, "terminationTime", time);
        ExtCLUtils.addObjectToJson(json, "terminationType", terminationType);
        ExtCLUtils.addStringToJson(json, "reason", reason);
        ExtCLUtils.addStringToJson(json, "threadName", threadName);
        ExtCLUtils.addObjectToJson(json, "error", error);
        ExtCLUtils.addStringToJson(json, "processName", processName);
        return json;
    }
}
