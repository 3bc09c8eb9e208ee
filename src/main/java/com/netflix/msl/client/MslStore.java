package com.netflix.msl.client;

import android.content.Context;
import android.content.SharedPreferences;

import com.netflix.msl.j.Base64Codec;

import java.util.UUID;

/**
 * The client's secure-message state, kept in SharedPreferences: its device identity, the master
 * token with its session key, and the user ID tokens by user.
 */
public final class MslStore {
    private static final String KEY_ESN = "esn";
    private static final String KEY_MASTER_TOKEN = "mastertoken";
    private static final String KEY_SESSION_KEY = "sessionkey";
    private static final String PREFIX_USER = "useridtoken_";
    private final SharedPreferences prefs;

    public MslStore(Context context) {
        prefs = context.getSharedPreferences("nf_msl_store", Context.MODE_PRIVATE);
    }

    /** The device identity, made once and kept. */
    public synchronized String getEsn() {
        String esn = prefs.getString(KEY_ESN, null);
        if (esn == null) {
            esn = "SDK-" + UUID.randomUUID();
            prefs.edit().putString(KEY_ESN, esn).apply();
        }
        return esn;
    }

    public synchronized String getMasterToken() {
        return prefs.getString(KEY_MASTER_TOKEN, null);
    }

    public synchronized byte[] getSessionKey() {
        String key = prefs.getString(KEY_SESSION_KEY, null);
        return key == null ? null : Base64Codec.decode(key);
    }

    public synchronized void setMasterToken(String masterToken, byte[] sessionKey) {
        prefs.edit().putString(KEY_MASTER_TOKEN, masterToken)
                .putString(KEY_SESSION_KEY, Base64Codec.encode(sessionKey)).apply();
    }

    /** Drops the master token and every user ID token bound to it. */
    public synchronized void clearMasterToken() {
        SharedPreferences.Editor editor = prefs.edit().remove(KEY_MASTER_TOKEN).remove(KEY_SESSION_KEY);
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(PREFIX_USER)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    public synchronized String getUserIdToken(String userId) {
        return userId == null ? null : prefs.getString(PREFIX_USER + userId, null);
    }

    public synchronized void addUserIdToken(String userId, String token) {
        prefs.edit().putString(PREFIX_USER + userId, token).apply();
    }
}
