package com.netflix.cl.util;

import android.util.Log;

import com.netflix.cl.model.ErrorDetails;
import com.netflix.cl.model.JsonSerializer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the CL model: building the error that events carry and writing values into event
 * JSON. A value that is not set (null) is left out.
 */
public final class ExtCLUtils {

    private ExtCLUtils() {
    }

    /**
     * @return the error for a throwable: its message, the given code, its stack trace and the
     * chain of its causes (each as class name and message)
     */
    public static ErrorDetails toError(String code, Throwable throwable) {
        List<String> causes = new ArrayList<>();
        for (Throwable cause = throwable.getCause(); cause != null && causes.size() < 10; cause = cause.getCause()) {
            causes.add(cause.toString());
        }
        return new ErrorDetails(throwable.getMessage(), code, null, Log.getStackTraceString(throwable),
                causes.toArray(new String[0]));
    }

    public static void addStringToJson(JSONObject json, String key, String value) throws JSONException {
        if (value != null) {
            json.put(key, value);
        }
    }

    /**
     * Writes a value of the model: a JsonSerializer as its JSON, an enum by its name, an array
     * as a JSON array, anything else as org.json takes it.
     */
    public static void addObjectToJson(JSONObject json, String key, Object value) throws JSONException {
        if (value != null) {
            json.put(key, toJsonValue(value));
        }
    }

    private static Object toJsonValue(Object value) throws JSONException {
        if (value instanceof JsonSerializer) {
            return ((JsonSerializer) value).toJSONObject();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Object[]) {
            JSONArray array = new JSONArray();
            for (Object item : (Object[]) value) {
                array.put(item == null ? JSONObject.NULL : toJsonValue(item));
            }
            return array;
        }
        return value;
    }
}
