// Stand-in for the player-identity part of the GraphQL API server, which can't be had here: a handler
// for the upiSuggestHandle mutation, added to a GraphQLApiServer. Asked with enabled true (the only
// value the SDK sends: it turns the suggestion on), it suggests a new handle each time, made of the
// base name it was given and a number that grows (Auto_1, Auto_2, ...). It neither throttles nor runs
// out, so the next suggestion is available at once (nextAvailableAfterMillis 0). Asked with enabled
// false, or without it, it has no suggestion to give and answers a GraphQL error.
package com.netflix.standin;

import org.json.JSONObject;

public final class PlayerIdentityApiHandlers {
    private final String baseName;
    private int suggested;

    public PlayerIdentityApiHandlers(GraphQLApiServer server, String baseName) {
        this.baseName = baseName;
        server.addHandler("upiSuggestHandle", this::suggest);
    }

    private synchronized JSONObject suggest(JSONObject variables) throws Exception {
        if (!variables.getBoolean("enabled")) {
            throw new IllegalArgumentException("handle suggestion not enabled");
        }
        suggested++;
        return new JSONObject().put("ngpPlayer_suggestHandle", new JSONObject()
                .put("__typename", "NGPPlayer_SuggestedHandle").put("handle", baseName + "_" + suggested)
                .put("nextAvailableAfterMillis", 0));
    }
}
