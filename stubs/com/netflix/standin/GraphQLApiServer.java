// Stand-in for the GraphQL API server, which can't be had here. Runs on this machine over okhttp3
// MockWebServer and takes the persisted-operation requests the GraphQL client posts (operationName,
// variables, extensions.persistedQuery.sha256Hash = operation id). Each operation is answered by the
// handler added for its name, from the request's variables: other parts add handlers for their own
// operations with addHandler. It answers
// CreateAutoLoginToken with a token made from the request and AllocateSyntheticTests with
// allocations derived from the client facts sent. Told by failWith/disconnect to fail, for
// error paths.
package com.netflix.standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GraphQLApiServer {
    /** Any operation, for the failure settings. */
    public static final String ANY = "*";

    /** Answers one operation: gets the request's variables, returns the response's data object. */
    public interface Handler {
        JSONObject handle(JSONObject variables) throws Exception;
    }

    private static final class Failure {
        final String errorType;
        int times;

        Failure(String errorType, int times) {
            this.errorType = errorType;
            this.times = times;
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, Failure> failures = new ConcurrentHashMap<>();
    private final AtomicInteger serial = new AtomicInteger();

    public GraphQLApiServer() {
        addHandler("CreateAutoLoginToken", this::autoLoginToken);
        addHandler("AllocateSyntheticTests", GraphQLApiServer::allocations);
    }

    /** Adds (or replaces) the handler of an operation, by its name. */
    public void addHandler(String operationName, Handler handler) {
        handlers.put(operationName, handler);
    }

    /** Answers the next {@code times} requests (times < 0: all) with a GraphQL error of this errorType. */
    public void failWith(String operationName, String errorType, int times) {
        failures.put(operationName, new Failure(errorType, times));
    }

    /** Drops the connection of the next {@code times} requests (times < 0: all): a network failure. */
    public void disconnect(String operationName, int times) {
        failures.put(operationName, new Failure(null, times));
    }

    public void start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest recorded) {
                return GraphQLApiServer.this.dispatch(recorded);
            }
        });
        server.start();
    }

    /** The GraphQL endpoint, the client's endpoint setting. */
    public String url() {
        return server.url("/graphql").toString();
    }

    public RecordedRequest takeRequest() throws InterruptedException {
        return server.takeRequest();
    }

    public int getRequestCount() {
        return server.getRequestCount();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    private MockResponse dispatch(RecordedRequest recorded) {
        try {
            JSONObject body = new JSONObject(recorded.getBody().clone().readUtf8());
            String name = body.optString("operationName");
            Failure failure = failureFor(name);
            if (failure != null) {
                if (failure.errorType == null) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
                }
                return errors(failure.errorType, name + " failed");
            }
            Handler handler = handlers.get(name);
            if (handler == null) {
                return errors("NOT_FOUND", "No handler for operation " + name);
            }
            JSONObject variables = body.optJSONObject("variables");
            JSONObject data = handler.handle(variables != null ? variables : new JSONObject());
            return json(new JSONObject().put("data", data));
        } catch (Exception e) {
            return errors("INTERNAL", String.valueOf(e));
        }
    }

    private synchronized Failure failureFor(String name) {
        Failure failure = failures.get(name);
        if (failure == null || failure.times == 0) {
            failure = failures.get(ANY);
        }
        if (failure == null || failure.times == 0) {
            return null;
        }
        if (failure.times > 0) {
            failure.times--;
        }
        return failure;
    }

    private static MockResponse errors(String errorType, String message) {
        try {
            JSONObject error = new JSONObject().put("message", message)
                    .put("extensions", new JSONObject().put("errorType", errorType));
            return json(new JSONObject().put("data", JSONObject.NULL).put("errors", new JSONArray().put(error)));
        } catch (org.json.JSONException e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    private static MockResponse json(JSONObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    /** A one-time token made from the input it was asked with and a serial of this server. */
    private JSONObject autoLoginToken(JSONObject variables) throws Exception {
        JSONObject input = variables.getJSONObject("input");
        String seed = input.toString() + "#" + serial.incrementAndGet();
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        StringBuilder token = new StringBuilder(input.optString("gameId", "GAME")).append('.');
        for (int i = 0; i < 12; i++) {
            token.append(String.format("%02x", digest[i]));
        }
        return new JSONObject().put("createAutoLoginToken", token.toString());
    }

    /** One allocation per client fact sent: test i + 1, in a cell picked from the fact's value. */
    private static JSONObject allocations(JSONObject variables) throws Exception {
        JSONObject input = variables.getJSONObject("input");
        JSONArray allocations = new JSONArray();
        String[] facts = {"appVersion", "installStatus", "osVersion", "sdkVersion"};
        for (int i = 0; i < facts.length; i++) {
            if (input.has(facts[i]) && !input.isNull(facts[i])) {
                int cell = Math.floorMod(input.getString(facts[i]).hashCode(), 4) + 1;
                allocations.put(new JSONObject().put("testId", i + 1).put("cellId", cell));
            }
        }
        return new JSONObject().put("allocateSyntheticTests", allocations);
    }
}
