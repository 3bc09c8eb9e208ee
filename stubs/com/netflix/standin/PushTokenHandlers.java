// Stand-in for the push-token paths of the secure-message endpoint, which can't be had here: adds
// them to a SecureMessageServer. It keeps the tokens each device registered, as it was sent them (a
// registration replaces the device's previous token), and answers with what it now holds for the
// token. Refused, for error paths, through the server's refuse(PATH_PREFIX, ...).
package com.netflix.standin;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class PushTokenHandlers {
    public static final String PATH_PREFIX = "/pushtoken/";

    private final Map<String, Set<String>> tokensByDevice = new ConcurrentHashMap<>();

    public PushTokenHandlers(SecureMessageServer server) {
        server.addHandler(PATH_PREFIX + "register", this::register);
        server.addHandler(PATH_PREFIX + "revoke", this::revoke);
    }

    /** True while the device holds the token registered. */
    public boolean isRegistered(String esn, String token) {
        Set<String> tokens = tokensByDevice.get(esn);
        return tokens != null && tokens.contains(token);
    }

    private JSONObject register(SecureMessageServer.Request request) throws Exception {
        JSONObject body = request.json();
        String token = body.getString("token");
        Set<String> tokens = tokensByDevice.computeIfAbsent(request.esn, esn -> ConcurrentHashMap.newKeySet());
        String previous = body.optString("previousToken", null);
        if (previous != null) {
            tokens.remove(previous);
        }
        tokens.add(token);
        return new JSONObject().put("token", token).put("appId", body.optString("appId")).put("registered", true);
    }

    private JSONObject revoke(SecureMessageServer.Request request) throws Exception {
        String token = request.json().getString("token");
        Set<String> tokens = tokensByDevice.get(request.esn);
        boolean removed = tokens != null && tokens.remove(token);
        return new JSONObject().put("token", token).put("revoked", removed);
    }
}
