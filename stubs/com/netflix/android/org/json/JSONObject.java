// Stand-in for the repackaged org.json library's JSONObject under its plain name, as the social
// web view uses it; hands every call on to org.json.
package com.netflix.android.org.json;

public class JSONObject {
    private final org.json.JSONObject json = new org.json.JSONObject();

    public JSONObject put(String name, Object value) throws JSONException {
        try {
            json.put(name, value);
            return this;
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public static String quote(String string) {
        return org.json.JSONObject.quote(string);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
