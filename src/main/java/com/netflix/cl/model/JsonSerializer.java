package com.netflix.cl.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A part of the logging model that writes itself as JSON. */
public interface JsonSerializer {
    JSONObject toJSONObject() throws JSONException;
}
