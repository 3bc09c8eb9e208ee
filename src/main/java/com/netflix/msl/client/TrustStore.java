package com.netflix.msl.client;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * The trust store that appboot fills: named server keys, kept in SharedPreferences.
 */
public final class TrustStore {
    private final SharedPreferences prefs;

    public TrustStore(Context context) {
        prefs = context.getSharedPreferences("nf_msl_truststore", Context.MODE_PRIVATE);
    }

    public void put(String name, String value) {
        prefs.edit().putString(name, value).apply();
    }

    public String get(String name) {
        return prefs.getString(name, null);
    }

    /** A hash of the stored keys that appboot sends so the server sees what the client holds; null when empty. */
    public Long getHash() {
        Map<String, ?> all = new TreeMap<>(prefs.getAll());
        if (all.isEmpty()) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                digest.update((entry.getKey() + "=" + entry.getValue() + "\n").getBytes(StandardCharsets.UTF_8));
            }
            return ByteBuffer.wrap(digest.digest()).getLong();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
