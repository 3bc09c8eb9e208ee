// Stand-in for the achievements part of the GraphQL API server, which can't be had here: handlers for
// the Achievements query and the EvaluateAchievements mutation, added to a GraphQLApiServer. It knows
// the game's achievements it was given (addAchievement) and keeps, per profile, the unlock state and
// progress it is sent: an unlock stays, progress only grows and an unlocked achievement is complete
// (100). An achievement it was not given is left out of its answers.
package com.netflix.standin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AchievementApiHandlers {
    private static final int COMPLETE = 100;

    private final Map<String, JSONObject> achievements = new LinkedHashMap<>();
    private final Map<String, Map<String, JSONObject>> states = new HashMap<>();

    public AchievementApiHandlers(GraphQLApiServer server) {
        server.addHandler("Achievements", this::achievements);
        server.addHandler("EvaluateAchievements", this::evaluate);
    }

    /** An achievement of the game; kind is UNLOCK or PROGRESS. */
    public synchronized void addAchievement(String id, String gameId, String title, String description,
            String kind, int target, int points) throws Exception {
        achievements.put(id, new JSONObject().put("id", id).put("gameId", gameId).put("title", title)
                .put("description", description).put("kind", kind).put("target", target).put("points", points));
    }

    private synchronized JSONObject achievements(JSONObject variables) throws Exception {
        Map<String, JSONObject> profile = profile(variables.getString("profileGuid"));
        JSONArray result = new JSONArray();
        for (String id : achievements.keySet()) {
            result.put(record(id, profile.get(id)));
        }
        return new JSONObject().put("achievements", result);
    }

    private synchronized JSONObject evaluate(JSONObject variables) throws Exception {
        Map<String, JSONObject> profile = profile(variables.getString("profileGuid"));
        JSONArray sent = variables.getJSONArray("achievements");
        JSONArray result = new JSONArray();
        for (int i = 0; i < sent.length(); i++) {
            JSONObject state = sent.getJSONObject(i);
            String id = state.getString("id");
            if (!achievements.containsKey(id)) {
                continue;
            }
            JSONObject kept = profile.get(id);
            boolean unlocked = state.optBoolean("unlocked") || (kept != null && kept.getBoolean("unlocked"));
            Object unlockedAt = kept != null && !kept.isNull("unlockedAt") ? kept.get("unlockedAt")
                    : unlocked ? state.opt("unlockedAt") : null;
            int progress = unlocked ? COMPLETE : Math.max(state.optInt("progress"), kept == null ? 0 : kept.getInt("progress"));
            kept = new JSONObject().put("unlocked", unlocked).put("unlockedAt", unlockedAt == null ? JSONObject.NULL : unlockedAt)
                    .put("progress", progress);
            profile.put(id, kept);
            result.put(record(id, kept));
        }
        return new JSONObject().put("achievements", result);
    }

    private Map<String, JSONObject> profile(String profileGuid) {
        return states.computeIfAbsent(profileGuid, k -> new HashMap<>());
    }

    private JSONObject record(String id, JSONObject state) throws Exception {
        JSONObject record = new JSONObject(achievements.get(id).toString());
        record.put("unlocked", state != null && state.getBoolean("unlocked"));
        record.put("unlockedAt", state == null ? JSONObject.NULL : state.get("unlockedAt"));
        record.put("updatedAt", state == null ? JSONObject.NULL : state.get("unlockedAt"));
        return record.put("progress", state == null ? 0 : state.getInt("progress"));
    }
}
