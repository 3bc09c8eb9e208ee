/*
 * Builds one secure-message configuration from stored settings at construction, runs appboot in
 * doInit, then serves messages three ways. send and createMessage block the caller and go through
 * RequestExecutor. Requests takes JSON bodies, queues them on a single background thread and goes
 * through the secure-message HTTP stack with an MSLVolleyRequest built on this agent, whose
 * execute calls send. Replies and failures from Requests reach the callback on the main thread,
 * with failures mapped to a Status.
 */
package com.netflix.mediaclient.service.msl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.netflix.mediaclient.Log;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.android.app.StatusCode;
import com.netflix.mediaclient.net.ConnectionFactory;
import com.netflix.mediaclient.service.msl.volley.MSLHttpStack;
import com.netflix.mediaclient.service.msl.volley.MSLVolleyRequest;
import com.netflix.mediaclient.service.user.ProfileIdStore;
import com.netflix.mediaclient.util.UserPrefsStore;
import com.netflix.msl.MslErrorException;
import com.netflix.msl.MslException;
import com.netflix.msl.client.MslConfig;
import com.netflix.msl.client.b.MessageContext;
import com.netflix.msl.client.c.AppbootKey;
import com.netflix.msl.client.c.AppbootKeys;
import com.netflix.msl.client.e.AppbootClient;
import com.netflix.msl.client.e.MslReply;
import com.netflix.msl.client.e.RequestExecutor;

import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The secure-message agent. Its initialisation runs appboot against the endpoint in its settings
 * (SharedPreferences "nf_msl_settings"); afterwards it sends encrypted messages, doing the key
 * exchange when it holds no master token.
 */
public final class MslAgentImpl extends MslAgent implements MslClient {
    private static final String TAG = "nf_msl_agent";
    public static final String SETTINGS = "nf_msl_settings";
    public static final String KEY_ENDPOINT = "endpoint";
    public static final String KEY_APPBOOT_ID = "appboot_id";
    public static final String KEY_KEY_VERSION = "key_version";
    /** Version of the fallback appboot key; none when negative or absent. */
    public static final String KEY_FALLBACK_KEY_VERSION = "fallback_key_version";
    public static final String KEY_REPORT_FAILURES = "report_failures";
    public static final String KEY_TIMEOUT_MS = "timeout_ms";

    private final Context context;
    private final MslConfig config;
    private final RequestExecutor client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread runs the channel's requests one at a time, in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Requests requests = new Requests();
    private final MSLHttpStack stack;

    public MslAgentImpl(Context context) {
        // Only the application context is kept; settings are read once here, so later changes to
        // them apply only to a new agent.
        this.context = context.getApplicationContext();
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        int fallbackVersion = settings.getInt(KEY_FALLBACK_KEY_VERSION, -1);
        // One timeout, 30000 ms unless stored, serves both the connection factory and the HTTP
        // stack.
        int timeoutMs = settings.getInt(KEY_TIMEOUT_MS, 30000);
        ConnectionFactory connections = new ConnectionFactory(timeoutMs);
        // The primary key is EC at the stored version or 0; an RSA fallback is added only for a
        // stored version of 0 or more, so a stored 2 gives RSA version 2 and an absent value gives
        // none.
        AppbootKeys keys = new AppbootKeys(
                new AppbootKey(AppbootKey.KeyType.EC, settings.getInt(KEY_KEY_VERSION, 0)),
                fallbackVersion < 0 ? null : new AppbootKey(AppbootKey.KeyType.RSA, fallbackVersion));
        // The appboot ID defaults to the app's package name, and failure reporting defaults to on.
        config = new MslConfig(this.context, settings.getString(KEY_ENDPOINT, ""),
                settings.getString(KEY_APPBOOT_ID, this.context.getPackageName()), keys,
                settings.getBoolean(KEY_REPORT_FAILURES, true),
                connections);
        client = new RequestExecutor(config);
        stack = new MSLHttpStack(this.context, connections, timeoutMs);
    }

    /** Runs appboot, which fills the trust store. */
    @Override
    protected void doInit() throws Exception {
        AppbootClient appboot = new AppbootClient(config);
        // The request carries the trust store's current hash.
        appboot.requestAppboot(AppbootClient.buildAppbootRequest(config.getTrustStore().getHash(), null, null),
                new ArrayList<>());
        Log.d(TAG, "Appboot done for " + getEsn());
    }

    @Override
    public boolean isKnownUser(String userId) {
        return config.getStore().getUserIdToken(userId) != null;
    }

    @Override
    public String getEsn() {
        return config.getStore().getEsn();
    }

    @Override
    public MslReply send(String path, byte[] body, String userId, Map<String, String> properties)
            throws MslException, MslErrorException, IOException {
        // The path is turned into a full URL by the configured environment's endpoints.
        return client.send(config.getEnvironment().getEndpoints().url(path),
                context(body, userId, properties), new ArrayList<>());
    }

    @Override
    public String createMessage(String path, byte[] body, String userId)
            throws MslException, MslErrorException, IOException {
        // The encoded bytes are read back as UTF-8 text for the caller to hand on.
        byte[] message = client.encode(config.getEnvironment().getEndpoints().url(path),
                context(body, userId, Collections.emptyMap()));
        return new String(message, StandardCharsets.UTF_8);
    }

    /** The request channel the push-token and configuration requests go through. */
    public com.netflix.nfgsdk.internal.graphql.e.MslRequestChannel getRequests() {
        return requests;
    }

    private MessageContext context(byte[] body, String userId, Map<String, String> properties) {
        // Every message the agent builds goes as the configured entity, integrity protected and
        // encrypted, using the config's store, for the given user and with the given properties.
        return MessageContext.builder().unauthenticated(Boolean.FALSE).config(config)
                .payload(body).entity(config.getEntity()).integrityProtected(Boolean.TRUE).encrypted(Boolean.TRUE)
                .store(config.getStore()).properties(properties).user(userId).build();
    }

    /**
     * Sends JSON requests on the agent's thread, through the secure-message HTTP stack and for the
     * user that ProfileIdStore holds (none before sign-in), and answers on the main thread.
     */
    private final class Requests implements com.netflix.nfgsdk.internal.graphql.e.MslRequestChannel {
        @Override
        public void send(String path, JSONObject body, Callback callback) {
            executor.execute(() -> {
                try {
                    // The profile is looked up on each request, so a profile switch applies to the
                    // next one; before sign-in the lookup gives null, which is passed as the user.
                    String userId = UserPrefsStore.getString(context, ProfileIdStore.KEY_CURRENT_PROFILE_ID, null);
                    MSLVolleyRequest request = new MSLVolleyRequest(MslAgentImpl.this, path,
                            body.toString().getBytes(StandardCharsets.UTF_8), userId);
                    String text = EntityUtils.toString(stack.performRequest(request, Collections.emptyMap()).getEntity(),
                            StandardCharsets.UTF_8);
                    // An empty reply body becomes an empty JSON object, so callers get an object
                    // even when the reply has no content.
                    JSONObject response = text.isEmpty() ? new JSONObject() : new JSONObject(text);
                    // Callbacks run on the main looper, not on the agent's thread.
                    mainHandler.post(() -> callback.onResponse(response));
                } catch (Exception e) {
                    Log.e(TAG, "Request to " + path + " failed: " + e);
                    // The request hands secure-message failures on as the cause of an IOException.
                    Throwable cause = e.getCause();
                    // For example, an IOException whose cause is an MslErrorException is reported
                    // as a server error rather than a network error.
                    Exception failure = cause instanceof MslException || cause instanceof MslErrorException
                            ? (Exception) cause : e;
                    mainHandler.post(() -> callback.onFailure(statusOf(failure)));
                }
            });
        }
    }

    /** Transport failures are network errors, server error replies server errors, bad replies parse errors. */
    private static Status statusOf(Exception e) {
        // The types are checked in this order and the first match wins; anything else, such as a
        // runtime exception, is an internal error.
        StatusCode code = e instanceof MslErrorException ? StatusCode.SERVER_ERROR
                : e instanceof MslException ? StatusCode.MSL_ERROR
                : e instanceof IOException ? StatusCode.NETWORK_ERROR
                : e instanceof JSONException ? StatusCode.RESPONSE_PARSE_ERROR : StatusCode.INTERNAL_ERROR;
        // The status text is the exception's message, which may be null.
        return new Status(code, e.getMessage());
    }
}
