// Stand-in for the cloud-save part of the GraphQL API server, which can't be had here: handlers for the
// PlayerBlob, PlayerBlobIds, SavePlayerBlob and DeletePlayerBlob operations, added to a GraphQLApiServer.
// It keeps the blobs it is sent, per key and slot, each with a version counted up by every save it keeps and a
// snapshot path made from the save's request id. A save sent over another version than the one it
// holds is refused and answered with the blob it holds.
package com.netflix.standin;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CloudSaveApiHandlers {
    private final Map<String, Map<String, JSONObject>> blobs = new TreeMap<>();
    private int versions;

    public CloudSaveApiHandlers(GraphQLApiServer server) {
        server.addHandler("PlayerBlob", this::blob);
        server.addHandler("PlayerBlobIds", this::ids);
        server.addHandler("SavePlayerBlob", this::save);
        server.addHandler("DeletePlayerBlob", this::delete);
    }

    private Map<String, JSONObject> slots(JSONObject variables) throws Exception {
        return blobs.computeIfAbsent(variables.getString("key"), key -> new TreeMap<>());
    }

    private synchronized JSONObject blob(JSONObject variables) throws Exception {
        JSONObject blob = slots(variables).get(variables.getString("slotId"));
        return new JSONObject().put("playerBlob", blob == null ? JSONObject.NULL : blob);
    }

    private synchronized JSONObject ids(JSONObject variables) throws Exception {
        return new JSONObject().put("playerBlobIds", new JSONArray(slots(variables).keySet()));
    }

    private synchronized JSONObject save(JSONObject variables) throws Exception {
        Map<String, JSONObject> slots = slots(variables);
        String slotId = variables.getString("slotId");
        JSONObject held = slots.get(slotId);
        String heldVersion = held == null ? null : held.getString("version");
        String baseVersion = variables.isNull("baseVersion") ? null : variables.getString("baseVersion");
        boolean saved = heldVersion == null || heldVersion.equals(baseVersion);
        if (saved) {
            held = new JSONObject().put("data", variables.getString("data")).put("version", String.valueOf(++versions))
                    .put("path", "saves/" + variables.getString("requestId"));
            slots.put(slotId, held);
        }
        return new JSONObject().put("savePlayerBlob", new JSONObject().put("saved", saved).put("blob", held));
    }

    private synchronized JSONObject delete(JSONObject variables) throws Exception {
        boolean deleted = slots(variables).remove(variables.getString("slotId")) != null;
        return new JSONObject().put("deletePlayerBlob", deleted);
    }
}
