// Stand-in for the repackaged org.json library's JSONObject; hands every call on to org.json.
package com.netflix.android.org.json;

import java.util.Iterator;

/**
 * A JSON object.
 */
public class getMetric {
    private final org.json.JSONObject json;

    public getMetric() {
        json = new org.json.JSONObject();
    }

    public getMetric(String text) throws JSONException {
        try {
            json = new org.json.JSONObject(text);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    private getMetric(org.json.JSONObject json) {
        this.json = json;
    }

    /** put(name, long) */
    public getMetric diff(String name, long value) throws JSONException {
        return getMetric(name, (Object) value);
    }

    /** put(name, value); a getMetric value is stored as its JSON object. */
    public getMetric getMetric(String name, Object value) throws JSONException {
        try {
            json.put(name, value instanceof getMetric ? ((getMetric) value).json : value);
            return this;
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    /** getJSONObject(name) */
    public getMetric getMetric(String name) throws JSONException {
        try {
            return new getMetric(json.getJSONObject(name));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    /** has(name) */
    public boolean isValid(String name) {
        return json.has(name);
    }

    /** getString(name) */
    public String set(String name) throws JSONException {
        try {
            return json.getString(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    /** keys() */
    public Iterator<String> CompositeMetrics() {
        return json.keys();
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
