// Stand-in for the repackaged org.json library's JSONObject under its plain name, as the social
// web view uses it: the same object as getMetric, with the plain names put and quote.
package com.netflix.android.org.json;

public class JSONObject extends getMetric {
    public JSONObject put(String name, Object value) throws JSONException {
        getMetric(name, value);
        return this;
    }

    public static String quote(String string) {
        return org.json.JSONObject.quote(string);
    }
}
