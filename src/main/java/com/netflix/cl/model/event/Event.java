package com.netflix.cl.model.event;

import com.netflix.cl.model.JsonSerializer;
import com.netflix.cl.util.ExtCLUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every CL event. An event names its context types (its own class and the classes it
 * extends, most general first) and carries named values; toJSONObject writes the types under
 * "type" and each value that is set under its name.
 */
public abstract class Event implements JsonSerializer {
    private final transient List<String> contextTypes = new ArrayList<>();
    private final transient Map<String, Object> values = new LinkedHashMap<>();

    protected void addContextType(String contextType) {
        contextTypes.add(contextType);
    }

    /** Sets a value that toJSONObject writes under the given name. */
    protected void put(String name, Object value) {
        values.put(name, value);
    }

    protected static void addStringToJson(JSONObject json, String key, String value) throws JSONException {
        ExtCLUtils.addStringToJson(json, key, value);
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", new JSONArray(contextTypes));
        for (Map.Entry<String, Object> value : values.entrySet()) {
            ExtCLUtils.addObjectToJson(json, value.getKey(), value.getValue());
        }
        return json;
    }
}
