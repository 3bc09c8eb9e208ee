// Stand-in for the login, registration and account-upgrade configuration operations of the API
// server, which can't be had here; the SDK sends them through the secure-message endpoint to its
// GraphQL path, so this adds that path to a SecureMessageServer. It answers with the configuration
// it was given (setConfiguration); the signup flow that a registration or an upgrade
// starts gets a flow-state token made from the request. Told by fail(...) to answer with a GraphQL
// error, for error paths.
package com.netflix.standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserConfigHandlers {
    public static final String PATH = "/graphql";

    private final Map<String, Integer> failures = new HashMap<>();
    private final AtomicInteger requests = new AtomicInteger();
    private final AtomicInteger serial = new AtomicInteger();
    private String trialStatus = "ELIGIBLE";
    private String apiVersion;

    public UserConfigHandlers(SecureMessageServer server) {
        server.addHandler(PATH, this::handle);
    }

    /** The account's game trial status and the signup flow's API version the configurations carry. */
    public synchronized void setConfiguration(String trialStatus, String apiVersion) {
        this.trialStatus = trialStatus;
        this.apiVersion = apiVersion;
    }

    /** Answers the next {@code times} requests of the operation (times < 0: all) with a GraphQL error. */
    public synchronized void fail(String operationName, int times) {
        failures.put(operationName, times);
    }

    /** How many configuration requests arrived. */
    public int getRequestCount() {
        return requests.get();
    }

    private synchronized JSONObject handle(SecureMessageServer.Request request) throws Exception {
        requests.incrementAndGet();
        String name = request.json().optString("operationName");
        Integer failing = failures.get(name);
        if (failing != null && failing != 0) {
            failures.put(name, failing > 0 ? failing - 1 : failing);
            JSONObject error = new JSONObject().put("message", name + " failed")
                    .put("extensions", new JSONObject().put("errorType", "INTERNAL"));
            return new JSONObject().put("data", JSONObject.NULL).put("errors", new JSONArray().put(error));
        }
        JSONObject data = new JSONObject();
        switch (name) {
            case "NgpLoginConfiguration":
                data.put("ngpLoginConfiguration", new JSONObject().put("__typename", "NGP_LoginConfiguration")
                        .put("gameTrialStatus", trialStatus)
                        .put("signupFlow", new JSONObject().put("apiVersion", apiVersion == null ? JSONObject.NULL : apiVersion)));
                data.put("supportedCountries", new JSONArray());
                break;
            case "NgpRegistrationConfiguration":
                data.put("ngpRegistrationConfiguration", configuration(request, "registration"));
                break;
            case "NgpAccountUpgrade":
                data.put("ngpAccountUpgrade", configuration(request, "accountUpgrade"));
                break;
            default:
                throw new IllegalArgumentException("No handler for operation " + name);
        }
        return new JSONObject().put("data", data);
    }

    /** The configuration with a new signup flow; its token is made from the request and a serial. */
    private JSONObject configuration(SecureMessageServer.Request request, String mode) throws Exception {
        String seed = request.esn + "#" + mode + "#" + serial.incrementAndGet();
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        StringBuilder token = new StringBuilder(mode).append('.');
        for (int i = 0; i < 12; i++) {
            token.append(String.format("%02x", digest[i]));
        }
        return new JSONObject().put("__typename", "NGP_SignupConfiguration").put("gameTrialStatus", trialStatus)
                .put("signupFlowState", new JSONObject().put("flowStateToken", token.toString()).put("mode", mode));
    }
}
