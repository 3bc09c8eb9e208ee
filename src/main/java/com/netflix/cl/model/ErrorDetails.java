package com.netflix.cl.model;

import com.netflix.cl.util.ExtCLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An error as events report it: its message and code, whether it was fatal, its stack trace and
 * the chain of its causes. Read and written by gson as part of a saved crash report.
 */
public final class ErrorDetails implements JsonSerializer {
    private final String message;
    private final String code;
    private final Boolean fatal;
    private final String stackTrace;
    private final String[] causes;

    public ErrorDetails(String message, String code, Boolean fatal, String stackTrace, String[] causes) {
        this.message = message;
        this.code = code;
        this.fatal = fatal;
        this.stackTrace = stackTrace;
        this.causes = causes;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        ExtCLUtils.addStringToJson(json, "message", message);
        ExtCLUtils.addStringToJson(json, "code", code);
        ExtCLUtils.addObjectToJson(json, "fatal", fatal);
        ExtCLUtils.addStringToJson(json, "stackTrace", stackTrace);
        ExtCLUtils.addObjectToJson(json, "causes", causes);
        return json;
    }
}
