// Stand-in for the secure-message endpoint (appboot, key exchange and the paths other parts add,
// such as push tokens), which can't be had here. Runs on this machine over okhttp3 MockWebServer and
// answers from what it is sent: master and user ID tokens are the request's own data sealed under a
// key of this server, the appboot trust store is derived from the appboot request, and handlers
// answer from the opened payload. Told by refuse(...) to fail requests, for error paths.
package com.netflix.standin;

import com.netflix.msl.MslException;
import com.netflix.msl.client.MslCrypto;
import com.netflix.msl.client.MslMessage;
import com.netflix.msl.j.Base64Codec;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;

public final class SecureMessageServer {
    /** Error code for a master token this server did not issue. */
    public static final int MASTER_TOKEN_REJECTED = 4001;

    /** An opened request: where it went, who sent it and its payload. */
    public static final class Request {
        public final String path;
        public final String query;
        public final String esn;
        public final String userId;
        public final JSONObject properties;
        public final byte[] payload;

        Request(String path, String query, String esn, String userId, JSONObject properties, byte[] payload) {
            this.path = path;
            this.query = query;
            this.esn = esn;
            this.userId = userId;
            this.properties = properties;
            this.payload = payload;
        }

        public JSONObject json() throws org.json.JSONException {
            return new JSONObject(new String(payload, StandardCharsets.UTF_8));
        }
    }

    /** Answers the requests to one path with a JSON reply. */
    public interface Handler {
        JSONObject handle(Request request) throws Exception;
    }

    private final MockWebServer server = new MockWebServer();
    private final MslCrypto crypto = new MslCrypto();
    private final byte[] tokenKey;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, int[]> refusals = new ConcurrentHashMap<>();
    private final AtomicInteger serial = new AtomicInteger();

    public SecureMessageServer() {
        tokenKey = new byte[32];
        new java.security.SecureRandom().nextBytes(tokenKey);
        addHandler("/appboot/", SecureMessageServer::appboot);
    }

    /** Adds the handler for a path; a path ending in "/" takes every path below it. */
    public void addHandler(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Answers the next {@code times} requests below the path prefix with the HTTP status (times < 0: all). */
    public void refuse(String pathPrefix, int httpStatus, int times) {
        refusals.put(pathPrefix, new int[] {httpStatus, times});
    }

    public void start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest recorded) {
                return SecureMessageServer.this.dispatch(recorded);
            }
        });
        server.start();
    }

    /** The base address, the SDK's secure-message endpoint setting. */
    public String url() {
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    public RecordedRequest takeRequest() throws InterruptedException {
        return server.takeRequest();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** Opens a message sent with a master token, as another server checking a client's message does. */
    public Request open(byte[] message, String path) throws Exception {
        MslMessage m = MslMessage.parse(message);
        return open(m, unseal(m.header.getString("mastertoken")), path);
    }

    private MockResponse dispatch(RecordedRequest recorded) {
        String path = recorded.getRequestUrl().encodedPath();
        for (Map.Entry<String, int[]> refusal : refusals.entrySet()) {
            int[] rule = refusal.getValue();
            if (path.startsWith(refusal.getKey()) && rule[1] != 0) {
                rule[1]--;
                return new MockResponse().setResponseCode(rule[0]);
            }
        }
        try {
            MslMessage m = MslMessage.parse(recorded.getBody().clone().readByteArray());
            if (m.header.has("keyrequest")) {
                return keyExchange(m);
            }
            if (!m.header.has("mastertoken")) {
                if (m.isSigned() && !m.verify(null)) {
                    return error(com.netflix.msl.MslErrors.SIGNATURE_INVALID.getCode(), "Digest mismatch", null);
                }
                Request request = new Request(path, recorded.getRequestUrl().query(), m.header.optString("sender"),
                        null, m.header.optJSONObject("properties"), m.payload);
                Handler handler = handlerFor(path);
                if (handler == null) {
                    return error(404, "No handler for " + path, null);
                }
                byte[] reply = handler.handle(request).toString().getBytes(StandardCharsets.UTF_8);
                return withProperties(message(new JSONObject(), reply, null, true), request);
            }
            JSONObject token;
            try {
                token = unseal(m.header.getString("mastertoken"));
            } catch (Exception e) {
                return error(MASTER_TOKEN_REJECTED, "Master token rejected", null);
            }
            Request request = open(m, token, path);
            Handler handler = handlerFor(path);
            byte[] key = Base64Codec.decode(token.getString("sessionkey"));
            JSONObject header = new JSONObject().put("encrypted", true);
            if (request.userId != null) {
                header.put("useridtoken", seal(new JSONObject().put("userid", request.userId)
                        .put("esn", request.esn)));
            }
            if (handler == null) {
                return error(404, "No handler for " + path, key);
            }
            byte[] reply = handler.handle(request).toString().getBytes(StandardCharsets.UTF_8);
            return withProperties(message(header, crypto.encrypt(key, reply), key, true), request);
        } catch (Exception e) {
            return error(5000, String.valueOf(e), null);
        }
    }

    private Request open(MslMessage m, JSONObject token, String path) throws Exception {
        byte[] key = Base64Codec.decode(token.getString("sessionkey"));
        if (!m.verify(key)) {
            throw new MslException(com.netflix.msl.MslErrors.SIGNATURE_INVALID, path);
        }
        byte[] payload = m.header.optBoolean("encrypted") ? crypto.decrypt(key, m.payload) : m.payload;
        return new Request(path, null, token.getString("esn"), m.header.optString("userid", null),
                m.header.optJSONObject("properties"), payload);
    }

    private Handler handlerFor(String path) {
        Handler exact = handlers.get(path);
        if (exact != null) {
            return exact;
        }
        for (Map.Entry<String, Handler> entry : handlers.entrySet()) {
            if (entry.getKey().endsWith("/") && path.startsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** Agrees a session key with the client's public key and seals it, with the sender, into a master token. */
    private MockResponse keyExchange(MslMessage m) throws Exception {
        KeyPair keyPair = crypto.newKeyPair();
        byte[] key = crypto.agree(keyPair.getPrivate(), Base64Codec.decode(m.header.getString("keyrequest")));
        String masterToken = seal(new JSONObject().put("serial", serial.incrementAndGet())
                .put("esn", m.header.optString("sender")).put("sessionkey", Base64Codec.encode(key)));
        JSONObject response = new JSONObject()
                .put("publickey", Base64Codec.encode(keyPair.getPublic().getEncoded()))
                .put("mastertoken", masterToken);
        return message(new JSONObject().put("keyresponse", response), new byte[0], key, true);
    }

    /** The trust store for an appboot request: one key per appboot ID and key version, derived from the request. */
    private static JSONObject appboot(Request request) throws Exception {
        String appbootId = request.path.substring("/appboot/".length());
        String keyVersion = request.query == null ? "keyVersion=0" : request.query;
        String value = Base64Codec.encode(MslCrypto.sha256(request.payload));
        JSONObject keys = new JSONObject().put(appbootId + "-" + keyVersion.replace("keyVersion=", "v"), value);
        return new JSONObject().put("msltruststore", new JSONObject().put("keys", keys));
    }

    private String seal(JSONObject data) throws Exception {
        return Base64Codec.encode(crypto.encrypt(tokenKey, data.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private JSONObject unseal(String token) throws Exception {
        return new JSONObject(new String(crypto.decrypt(tokenKey, Base64Codec.decode(token)), StandardCharsets.UTF_8));
    }

    private MockResponse message(JSONObject header, byte[] payload, byte[] key, boolean signed) throws Exception {
        header.put("sender", "standin");
        return new MockResponse().setBody(new String(MslMessage.encode(header, payload, key, signed),
                StandardCharsets.UTF_8));
    }

    /** Answers each property of the message header with an X-Msl-Property header "name=value". */
    private static MockResponse withProperties(MockResponse response, Request request) {
        if (request.properties != null) {
            for (java.util.Iterator<String> names = request.properties.keys(); names.hasNext(); ) {
                String name = names.next();
                response.addHeader("X-Msl-Property", name + "=" + request.properties.optString(name));
            }
        }
        return response;
    }

    private MockResponse error(int code, String message, byte[] key) {
        try {
            return message(new JSONObject().put("errorcode", code).put("errormsg", message), new byte[0], key, true);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500);
        }
    }
}
