package com.netflix.mediaclient.util;

import com.google.gson.Gson;

/**
 * JSON helpers: the shared Gson and checks on JSON texts and ids read from JSON.
 */
public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static Gson getGson() {
        return GSON;
    }

    /** @return whether the text is null, empty or only white space */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }

    /** @return whether both are the same GUID; GUIDs compare without regard to case */
    public static boolean isSameGuid(String guid, String other) {
        return guid != null && guid.equalsIgnoreCase(other);
    }
}
