// Stand-in for the social part of the GraphQL API server, which can't be had here: handlers for the
// social operations, added to a GraphQLApiServer. It answers from the players it was given
// (addPlayer), the lists they were put in (addToList) and the operations it is sent; an operation
// it refuses is answered with errorCode/errorMessage in its result object (-6103: unknown player,
// -6109: no such relation).
package com.netflix.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SocialApiHandlers {
    public static final String FRIENDS = "FRIENDS";
    public static final String BLOCKS = "BLOCKS";
    public static final String INCOMING_REQUESTS = "INCOMING_REQUESTS";
    public static final String OUTGOING_REQUESTS = "OUTGOING_REQUESTS";

    private final Map<String, JSONObject> players = new LinkedHashMap<>();
    private final Map<String, Set<String>> lists = new LinkedHashMap<>();
    private final List<String> metricKeys = new ArrayList<>();
    private final AtomicInteger serial = new AtomicInteger();
    private String visibilityScope = "FRIENDS";

    public SocialApiHandlers(GraphQLApiServer server) {
        for (String list : new String[] {FRIENDS, BLOCKS, INCOMING_REQUESTS, OUTGOING_REQUESTS}) {
            lists.put(list, new LinkedHashSet<>());
        }
        server.addHandler("SocialList", this::list);
        server.addHandler("SocialOperation", this::operation);
        server.addHandler("SocialUser", this::user);
        server.addHandler("PlayersPresence", this::presence);
        server.addHandler("VisibilityScope", v -> new JSONObject().put("visibilityScope", visibilityScope()));
        server.addHandler("UpdateVisibilityScope", this::updateVisibility);
        server.addHandler("SocialConfig", v -> new JSONObject().put("socialConfig",
                new JSONObject().put("metricKeys", new JSONArray(metricKeys()))));
    }

    /** A player the API knows; a hidden one keeps its profile from others. */
    public synchronized void addPlayer(String id, String name, boolean online, boolean hidden) throws Exception {
        players.put(id, new JSONObject().put("id", id).put("name", name).put("online", online).put("hidden", hidden));
    }

    /** Puts a known player in one of the current player's lists, e.g. a request it received. */
    public synchronized void addToList(String list, String playerId) {
        lists.get(list).add(playerId);
    }

    public synchronized void setVisibilityScope(String scope) {
        visibilityScope = scope;
    }

    public synchronized void setMetricKeys(String... keys) {
        metricKeys.clear();
        metricKeys.addAll(java.util.Arrays.asList(keys));
    }

    public synchronized Set<String> list(String list) {
        return new LinkedHashSet<>(lists.get(list));
    }

    private synchronized String visibilityScope() {
        return visibilityScope;
    }

    private synchronized List<String> metricKeys() {
        return new ArrayList<>(metricKeys);
    }

    private synchronized JSONObject list(JSONObject variables) throws Exception {
        String name = variables.getString("list");
        JSONArray result = new JSONArray();
        for (Map.Entry<String, JSONObject> player : players.entrySet()) {
            boolean listed = name.equals("SUGGESTIONS")
                    ? lists.values().stream().noneMatch(l -> l.contains(player.getKey()))
                    : lists.get(name).contains(player.getKey());
            if (listed) {
                result.put(player.getValue());
            }
        }
        return new JSONObject().put("players", result);
    }

    private synchronized JSONObject operation(JSONObject variables) throws Exception {
        String type = variables.getString("type");
        String userId = variables.getString("userId");
        if (!players.containsKey(userId)) {
            return result("socialOperation", -6103, "unknown player " + userId);
        }
        boolean done;
        switch (type) {
            case "SEND_FRIEND_REQUEST": done = lists.get(OUTGOING_REQUESTS).add(userId); break;
            case "CANCEL_FRIEND_REQUEST": done = lists.get(OUTGOING_REQUESTS).remove(userId); break;
            case "ACCEPT_FRIEND_REQUEST":
                done = lists.get(INCOMING_REQUESTS).remove(userId) && lists.get(FRIENDS).add(userId);
                break;
            case "DECLINE_FRIEND_REQUEST": done = lists.get(INCOMING_REQUESTS).remove(userId); break;
            case "REMOVE_FRIEND": done = lists.get(FRIENDS).remove(userId); break;
            case "BLOCK_USER":
                lists.values().forEach(list -> list.remove(userId));
                done = lists.get(BLOCKS).add(userId);
                break;
            default: throw new IllegalArgumentException("unknown operation " + type);
        }
        if (!done) {
            return result("socialOperation", -6109, type + " does not apply to " + userId);
        }
        return new JSONObject().put("socialOperation",
                new JSONObject().put("id", type + ":" + userId + ":" + serial.incrementAndGet()));
    }

    private synchronized JSONObject user(JSONObject variables) throws Exception {
        JSONObject player = players.get(variables.getString("userId"));
        return player == null ? result("user", -6103, "unknown player") : new JSONObject().put("user", player);
    }

    private synchronized JSONObject presence(JSONObject variables) throws Exception {
        JSONArray ids = variables.getJSONArray("playerIds");
        JSONArray presences = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject player = players.get(ids.getString(i));
            if (player != null) {
                presences.put(new JSONObject().put("playerId", ids.getString(i)).put("online", player.get("online")));
            }
        }
        return new JSONObject().put("presences", presences);
    }

    private synchronized JSONObject updateVisibility(JSONObject variables) throws Exception {
        visibilityScope = variables.getString("scope");
        return new JSONObject().put("socialOperation",
                new JSONObject().put("id", "visibility:" + visibilityScope + ":" + serial.incrementAndGet()));
    }

    private static JSONObject result(String field, int errorCode, String message) throws Exception {
        return new JSONObject().put(field, new JSONObject().put("errorCode", errorCode).put("errorMessage", message));
    }
}
