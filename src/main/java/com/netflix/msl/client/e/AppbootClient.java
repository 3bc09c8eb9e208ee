/*
 * Sends appboot requests as unauthenticated, integrity-protected, unencrypted MSL messages, and
 * copies the trust store keys from the JSON response into the configured TrustStore. Both public
 * requestAppboot methods build a URL, either the environment's appboot endpoint or a given host
 * plus "/appboot/" and the appboot id, and add a keyVersion query parameter when the selected
 * key's version is nonzero. sendRequest then prepares, executes and releases the request and
 * parses the reply. On failure the error is recorded on the AppbootKeyTracker, which selectKey
 * consults for later URLs, and if a fallback key is configured the failure is logged and the
 * request is sent once more. The default-URL path and the trust store step go through dispatch,
 * which routes an Object[] of arguments to requestWithFallback or processTrustStore.
 */
package com.netflix.msl.client.e;

import android.graphics.Color;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.netflix.msl.MslError;
import com.netflix.msl.MslErrorException;
import com.netflix.msl.MslErrors;
import com.netflix.msl.MslException;
import com.netflix.msl.MslInternalException;
import com.netflix.msl.client.AppbootKeyTracker;
import com.netflix.msl.client.MslConfig;
import com.netflix.msl.client.TrustStore;
import com.netflix.msl.client.b.MessageContext;
import com.netflix.msl.client.c.AppbootKey;
import com.netflix.msl.client.c.AppbootKeys;
import com.netflix.msl.client.g.RequestReleaser;
import com.netflix.msl.j.Base64Codec;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class AppbootClient extends RequestExecutor {
    private static int decodeSlotSeed;
    private static int decodeSlotIndex = 1;
    /**
     * Multiplied by a constant on each default-URL requestAppboot call together with
     * appbootDispatchKey, so each dispatch call gets a different salt value.
     */
    public static int appbootDispatchSalt = 671926157;
    private static int slotIndex = 1;
    private static long decodeKeyLong = -6290723572352469415L;
    /**
     * trustStoreDispatchSalt and trustStoreDispatchKey are multiplied in place on every
     * sendRequest and updateTrustStore call, so these statics change with each request.
     */
    public static int trustStoreDispatchSalt = -731824477;
    private static char decodeKeyChar = '\u7f65';
    public static int trustStoreDispatchKey = -1312562355;
    public static int appbootDispatchKey = -67725848;
    private static int decodeKeyInt = -1715390887;
    private static int slotSeed;
    /**
     * Holds the failure history shared by every request made through this instance; its
     * isFallbackActive answer decides which key selectKey returns.
     */
    private final AppbootKeyTracker keyTracker;

    // Mixes the arguments and dispatches to either the fallback request or the trust store handling.
    public static Object dispatch(int base, int offset, int key, int startTime, int salt, Object[] args, int threadId) {
        // The three masks combine key, offset and base bitwise, and together with the weighted sum
        // and its square they feed one 32-bit expression whose overflow is part of the result.
        int maskAnd = ~(~key | offset | base);
        int maskOr = key | (offset | base);
        int maskMix = ~(~offset | ~base) | maskAnd;
        int sum = offset + base + salt + 1512347918 * startTime + 2033855975 * threadId;
        int sumSquared = sum * sum;
        int check = offset * 1848112433 - 751391395 + base * 1848112433 + maskAnd * -92 + maskOr * 46 + maskMix * 46
                + salt * 1848112479 + startTime * -818859470 + threadId * -357164103 + sumSquared * 1740046336;
        // The branch is chosen only by whether the mixed value equals 1. The trust-store callers
        // pass base and offset summing to 1, and the default-URL requestAppboot passes a pair
        // summing to 0, with different args arrays for each target.
        return offset * 1295388527 - 26148864 + 1295388527 * base + 2139102940 * maskAnd + maskOr * 1077932178
                + 1077932178 * maskMix + -1921646592 * salt + 1114898432 * startTime + 1668939776 * threadId
                + 346619904 * sumSquared + check * check * 1721171968 != 1
                ? requestWithFallback(args) : processTrustStore(args);
    }

    /**
     * fallbackKey is null when no fallback key is configured, and the tracker is then built
     * with the primary key only.
     */
    public AppbootClient(MslConfig config) {
        super(config);
        // The keys come from the configured appboot entity; a primary key is assumed present,
        // because its type is read without a null check.
        AppbootKeys keys = config.getAppboot().getEntity()
                .getKeys();
        // Only the fallback's type is handed to the tracker, not the key itself; selectKey later
        // reads the full key back from the config.
        AppbootKey.KeyType fallbackKey = keys.getFallback() != null
                ? keys.getFallback().getType() : null;
        keyTracker = new AppbootKeyTracker(keys.getPrimary().getType(), fallbackKey);
    }

    private static URL appendQueryParameters(URL url, Map<String, String> parameters) throws MalformedURLException {
        // With no parameters the given URL is returned as is, without going through Uri parsing.
        boolean empty = parameters.isEmpty();
        int zero = 0;
        if (empty) {
            int slot = slotIndex + 117;
            slotSeed = slot % 128;
            if ((slot % 2 == 0 ? 1 : zero) == 0) {
                throw null;
            }
            return url;
        }
        // The URL is round-tripped through Uri.Builder, so each appendQueryParameter call encodes
        // its key and value and adds them after any query already present.
        Uri.Builder builder = Uri.parse(url.toString()).buildUpon();
        Iterator<Map.Entry<String, String>> iterator = parameters.entrySet().iterator();
        while ((iterator.hasNext() ? 0 : 1) != 1) {
            int slot = slotIndex + 105;
            slotSeed = slot % 128;
            if (slot % 2 != 0) {
                Map.Entry<String, String> entry = iterator.next();
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
                throw null;
            }
            Map.Entry<String, String> entry = iterator.next();
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // Converting back can throw MalformedURLException, which callers turn into
        // IllegalStateException.
        return new URL(builder.build().toString());
    }

    // Returns the fallback key once the client switched to it, otherwise the primary key.
    private AppbootKey selectKey() {
        int slot = slotSeed + 97;
        slotIndex = slot % 128;
        // Only the tracker's state is checked; a fallback key being configured does not by itself
        // cause it to be chosen.
        boolean fallbackActive = keyTracker.isFallbackActive();
        int zero = 0;
        if (fallbackActive) {
            // If the tracker reports fallback active but no fallback key is configured,
            // requireNonNull throws NullPointerException here rather than returning null.
            Objects.requireNonNull(config.getAppboot().getEntity().getKeys()
                    .getFallback()).getType();
            AppbootKey key = config.getAppboot()
                    .getEntity().getKeys().getFallback();
            int nextSlot = slotIndex + 89;
            slotSeed = nextSlot % 128;
            if ((nextSlot % 2 != 0 ? 1 : zero) != 0) {
                ((Object) null).hashCode();
                throw null;
            }
            return key;
        }
        // The primary key's type is read before the key is returned, so a missing primary type
        // fails here.
        config.getAppboot().getEntity().getKeys().getPrimary().getType();
        AppbootKey key = config.getAppboot()
                .getEntity().getKeys().getPrimary();
        int nextSlot = slotSeed + 105;
        slotIndex = nextSlot % 128;
        if ((nextSlot % 2 == 0 ? 0 : 1) != 1) {
            int unreachable = 9 / 0;
        }
        return key;
    }

    private URL buildDefaultAppbootUrl() {
        int slot = slotSeed + 29;
        slotIndex = slot % 128;
        String appbootId = config.getAppboot().getAppbootId();
        // The endpoint set supplies the base appboot URL for this appboot id; key selection only
        // adds a query parameter to it.
        URL url = config.getEnvironment().getEndpoints().appbootUrl(appbootId);
        int keyVersion = selectKey().getVersion();
        // A version of 0 leaves the URL unchanged; a version of 3, for example, yields the
        // endpoint URL with keyVersion=3 appended to its query.
        if (keyVersion != 0) {
            HashMap<String, String> parameters = new HashMap<String, String>() {
                {
                    put("keyVersion", Integer.toString(keyVersion));
                }
            };
            try {
                url = appendQueryParameters(url, parameters);
            } catch (MalformedURLException e) {
                // A malformed URL is treated as a configuration error and surfaces unchecked, not
                // as IOException.
                throw new IllegalStateException("Unable to create URL", e);
            }
            int nextSlot = slotSeed + 123;
            slotIndex = nextSlot % 128;
        }
        int lastSlot = slotIndex + 65;
        slotSeed = lastSlot % 128;
        if ((lastSlot % 2 != 0 ? 77 : 75) != 75) {
            int unreachable = 51 / 0;
        }
        return url;
    }

    // Decodes an encoded string into result[0] using the reflectively resolved cipher steps.
    private static void decode(int offset, char mask, String seed, String data, String key, Object[] result) {
        try {
            Object keySource;
            if ((key != null ? 0 : 1) != 0) {
                keySource = key;
            } else {
                int slot = decodeSlotIndex + 15;
                decodeSlotSeed = slot % 128;
                if (slot % 2 != 0) {
                    key.toCharArray();
                    ((Object) null).hashCode();
                    throw null;
                }
                keySource = key.toCharArray();
            }
            char[] keyChars = (char[]) keySource;
            Object dataSource;
            if ((data != null ? 98 : 34) != 98) {
                dataSource = data;
            } else {
                int slot = decodeSlotIndex + 1;
                decodeSlotSeed = slot % 128;
                if ((slot % 2 != 0 ? 1 : 29) == 1) {
                    data.toCharArray();
                    ((Object) null).hashCode();
                    throw null;
                }
                dataSource = data.toCharArray();
            }
            char[] dataChars = (char[]) dataSource;
            char[] seedChars = (char[]) (seed != null ? seed.toCharArray() : seed);
            com.cipher.state.CipherState state = new com.cipher.state.CipherState();
            // Key and seed are copied before any change, so the caller's strings stay untouched
            // while the copies are rewritten during decoding.
            int keyLength = keyChars.length;
            char[] keyCopy = new char[keyLength];
            int seedLength = seedChars.length;
            char[] seedCopy = new char[seedLength];
            System.arraycopy(keyChars, 0, keyCopy, 0, keyLength);
            System.arraycopy(seedChars, 0, seedCopy, 0, seedLength);
            // The first key char is XORed with mask and seed char 2 is shifted by offset, so the
            // seed must have at least three chars and the same strings give different output for
            // different mask and offset values.
            keyCopy[0] ^= mask;
            seedCopy[2] += (char) offset;
            int dataLength = dataChars.length;
            char[] decoded = new char[dataLength];
            state.index = 0;
            // One output char is produced per data char, so the result always has the data's
            // length; state.index is the shared cursor the reflective helpers read and the loop
            // advances.
            while (state.index < dataLength) {
                int slot = decodeSlotIndex + 63;
                decodeSlotSeed = slot % 128;
                int parity = slot % 2;
                Throwable failure;
                step: {
                    int seedIndex;
                    int keyIndex;
                    try {
                        Object[] stateArgs = {state};
                        // Each helper is looked up by a numeric id and only resolved when the
                        // lookup returns null, so later iterations can reuse the cached Method.
                        Object method = com.netflix.mediaclient.reflect.MethodCache.lookup(-86422017);
                        if (method == null) {
                            method = com.netflix.mediaclient.reflect.MethodCache.resolve(
                                    (char) (KeyEvent.getMaxKeyCode() >> 16), 109 - TextUtils.indexOf("", "", 0),
                                    47 - TextUtils.indexOf("", '0'), -2135895070, false, "n",
                                    new Class[]{Object.class});
                        }
                        seedIndex = (Integer) ((Method) method).invoke(null, stateArgs);
                        Object[] keyArgs = {state};
                        Object keyMethod = com.netflix.mediaclient.reflect.MethodCache.lookup(-720474756);
                        if (keyMethod == null) {
                            char lookupChar = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
                            float scrollFriction = ViewConfiguration.getScrollFriction();
                            keyMethod = com.netflix.mediaclient.reflect.MethodCache.resolve(lookupChar,
                                    110 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                    47 - MotionEvent.axisFromString(""), -1352141983, false, "k",
                                    new Class[]{Object.class});
                        }
                        keyIndex = (Integer) ((Method) keyMethod).invoke(null, keyArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break step;
                    }
                    // The key copy is indexed modulo 4 here, so the key string needs at least four
                    // chars.
                    int scaledKey = keyCopy[state.index % 4] * 32718;
                    char seedChar = seedCopy[seedIndex];
                    try {
                        Object[] updateArgs = new Object[3];
                        updateArgs[2] = (int) seedChar;
                        updateArgs[1] = scaledKey;
                        updateArgs[0] = state;
                        Object method = com.netflix.mediaclient.reflect.MethodCache.lookup(1296130845);
                        if (method == null) {
                            char lookupChar = (char) Gravity.getAbsoluteGravity(0, 0);
                            float maxVolume = AudioTrack.getMaxVolume();
                            method = com.netflix.mediaclient.reflect.MethodCache.resolve(lookupChar,
                                    110 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                    48 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), 925433088, false, "l",
                                    new Class[]{Object.class, int.class, int.class});
                        }
                        ((Method) method).invoke(null, updateArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break step;
                    }
                    int scaledKeyChar = keyCopy[keyIndex] * 32718;
                    char nextSeedChar = seedCopy[seedIndex];
                    char mixed;
                    try {
                        Object[] mixArgs = new Object[2];
                        mixArgs[1] = (int) nextSeedChar;
                        mixArgs[0] = scaledKeyChar;
                        Object method = com.netflix.mediaclient.reflect.MethodCache.lookup(1398310197);
                        if (method == null) {
                            method = com.netflix.mediaclient.reflect.MethodCache.resolve(
                                    (char) (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                    109 - TextUtils.getCapsMode("", 0, 0), 48 - Color.green(0), 691084072, false, "t",
                                    new Class[]{int.class, int.class});
                        }
                        mixed = (Character) ((Method) method).invoke(null, mixArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break step;
                    }
                    seedCopy[keyIndex] = mixed;
                    keyCopy[keyIndex] = state.currentChar;
                    // Each output char is the data char XORed with the updated key char and with
                    // three constants derived from the static decode keys, truncated back to a
                    // char.
                    decoded[state.index] = (char) (int) (dataChars[state.index] ^ keyCopy[keyIndex]
                            ^ (decodeKeyLong ^ 0xa8b2dc3d99c13659L) ^ (int) (decodeKeyInt ^ 0xa8b2dc3d99c13659L)
                            ^ (char) (int) (decodeKeyChar ^ 0xa8b2dc3d99c13659L));
                    state.index++;
                    continue;
                }
                // Reflective calls wrap helper failures, so the cause is thrown when present and
                // the wrapper itself only when no cause exists.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // The decoded text is returned through the one-element array because the method itself
            // returns nothing.
            result[0] = new String(decoded);
        } catch (Throwable undeclared) {
            // Checked exceptions from the reflective calls leave without being declared, through
            // rethrow.
            throw rethrow(undeclared);
        }
    }

    /**
     * Precondition: a fallback key must be configured, since fallbackKey.getType() is read without a
     * null check when reporting is on.
     */
    private void logFallback(Throwable error, String appBootUrl) {
        int slot = slotSeed + 49;
        slotIndex = slot % 128;
        boolean reportingEnabled = config.getEnvironment().getEndpoints().reportsFailures();
        AppbootKey primaryKey = config.getAppboot()
                .getEntity().getKeys().getPrimary();
        AppbootKey fallbackKey = config.getAppboot()
                .getEntity().getKeys().getFallback();
        // With no fallback key the message ends in " no."; otherwise the fallback's type name is
        // appended.
        String fallbackDescription = (fallbackKey == null ? 0 : 1) != 1
                ? " no." : new StringBuilder("").append(fallbackKey.getType()).toString();
        String message = new StringBuilder("Appboot request failed using primary key ").append(primaryKey.getType())
                .append(". Trying fallback ").append(fallbackDescription).toString();
        // The message is built before this check, but with reporting off nothing is sent and the
        // details below are never assembled.
        if (!reportingEnabled) {
            return;
        }
        Map<String, String> details = new HashMap<>();
        // A null URL means the default endpoint was used, recorded as "default"; the host-based
        // path passes its host string.
        if (appBootUrl != null) {
            int nextSlot = slotSeed + 125;
            slotIndex = nextSlot % 128;
            int marker = nextSlot % 2 == 0 ? 62 : 90;
            details.put("appBootUrl", appBootUrl);
            if (marker != 90) {
                throw null;
            }
        } else {
            details.put("appBootUrl", "default");
        }
        // failureToStartApp is always "false" here, since a fallback attempt still follows.
        details.put("failureToStartApp", "false");
        details.put("primaryKeyType", primaryKey.getType().name());
        details.put("fallbackKeyType", fallbackKey.getType().name());
        config.getEnvironment().reportFailure(message, error, details);
    }

    private JSONObject requestFromDefaultUrl(JSONObject request,
            List<Object> list) throws MslException, MslErrorException, IOException, JSONException {
        int slot = slotSeed + 125;
        slotIndex = slot % 128;
        // The URL is rebuilt on every call, so a retry after the tracker switches keys picks up
        // the fallback key's version.
        URL url = buildDefaultAppbootUrl();
        JSONObject response;
        try {
            // Any failure from sending is rethrown unchanged to requestWithFallback, which handles
            // the retry.
            response = sendRequest(url, request, list);
        } catch (Throwable e) {
            config.getAppboot().getEntity();
            throw e;
        }
        int nextSlot = slotIndex + 33;
        slotSeed = nextSlot % 128;
        if ((nextSlot % 2 != 0 ? 0 : 1) != 0) {
            return response;
        }
        int unreachable = 71 / 0;
        return response;
    }

    // Sends the request with the current key and retries once with the fallback key if one exists.
    private static Object requestWithFallback(Object[] args) {
        try {
            // args must be {AppbootClient, JSONObject request, List}, in that order, as packed by
            // the default-URL requestAppboot.
            AppbootClient owner = (AppbootClient) args[0];
            JSONObject request = (JSONObject) args[1];
            List list = (List) args[2];
            int slot = slotSeed + 123;
            slotIndex = slot % 128;
            try {
                return owner.requestFromDefaultUrl(request, list);
            } catch (Throwable e) {
                // The first failure is recorded on the tracker before the fallback check. That lets
                // selectKey pick the fallback key when the retry rebuilds the URL.
                boolean reportingEnabled = owner.config.getEnvironment().getEndpoints().reportsFailures();
                owner.keyTracker.recordFailure(new AppbootKeyTracker.Failure(e, reportingEnabled));
                if (owner.config.getAppboot().getEntity().getKeys()
                        .getFallback() == null) {
                    owner.config.getAppboot().getEntity().getKeys().getPrimary().getType();
                    throw e;
                }
                // Logged with a null URL, so the report lists the default endpoint.
                owner.logFallback(e, null);
                int currentIndex = slotIndex;
                int nextSlot = currentIndex + 55;
                slotSeed = nextSlot % 128;
                int retrySlot = currentIndex + 79;
                slotSeed = retrySlot % 128;
                try {
                    // Only one retry is made; its failure propagates to the caller instead of
                    // starting another attempt.
                    return owner.requestFromDefaultUrl(request, list);
                } catch (Throwable retryError) {
                    boolean retryReportingEnabled = owner.config.getEnvironment().getEndpoints()
                            .reportsFailures();
                    new AppbootKeyTracker.Failure(retryError, retryReportingEnabled);
                    throw retryError;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Same flow as the default-URL requestAppboot but against the given host, without going
     * through dispatch: one attempt, a recorded failure, then a single retry when a fallback key
     * exists.
     */
    public final JSONObject requestAppboot(String host,
            JSONObject request, List<Object> list) throws MslException, MslErrorException,
            IOException, JSONException {
        int slot = slotIndex + 33;
        slotSeed = slot % 128;
        int odd = slot % 2 != 0 ? 1 : 0;
        try {
            if (odd != 0) {
                // Each attempt goes through requestFromHost, which rebuilds the URL and so reads
                // the current key selection.
                JSONObject response = requestFromHost(host, request, list);
                int unreachable = 4 / 0;
                return response;
            }
            return requestFromHost(host, request, list);
        } catch (Throwable e) {
            // The error is recorded on the tracker first, so the retry picks the fallback key. With
            // no fallback key, it is rethrown without a retry.
            boolean reportingEnabled = config.getEnvironment().getEndpoints().reportsFailures();
            keyTracker.recordFailure(new AppbootKeyTracker.Failure(e, reportingEnabled));
            if (config.getAppboot().getEntity().getKeys().getFallback() == null) {
                config.getAppboot().getEntity().getKeys().getPrimary().getType();
                throw e;
            }
            // The host string is passed as the appBootUrl detail of the failure report.
            logFallback(e, host);
            int nextSlot = slotSeed + 101;
            slotIndex = nextSlot % 128;
            try {
                // The retry uses the same host, request and list; only the key version in the
                // rebuilt URL can differ.
                return requestFromHost(host, request, list);
            } catch (Throwable retryError) {
                boolean retryReportingEnabled = config.getEnvironment().getEndpoints().reportsFailures();
                new AppbootKeyTracker.Failure(retryError, retryReportingEnabled);
                throw retryError;
            }
        }
    }

    private JSONObject requestFromHost(String host,
            JSONObject request, List<Object> list) throws MslException,
            MslErrorException, IOException, JSONException {
        int slot = slotIndex + 119;
        slotSeed = slot % 128;
        int odd = slot % 2 != 0 ? 1 : 0;
        // The URL is built before sending so the keyVersion parameter reflects the tracker's state
        // at this moment.
        URL url = buildAppbootUrl(host);
        if (odd != 0) {
            sendRequest(url, request, list);
            ((Object) null).hashCode();
            throw null;
        }
        return sendRequest(url, request, list);
    }

    private URL buildAppbootUrl(String host) {
        StringBuilder builder = new StringBuilder();
        builder.append(host);
        builder.append("/appboot/").append(config.getAppboot().getAppbootId());
        URL url;
        try {
            // A host without a scheme makes new URL throw MalformedURLException, which becomes
            // IllegalStateException.
            url = new URL(builder.toString());
        } catch (MalformedURLException e) {
            throw new IllegalStateException("Unable to create URL", e);
        }
        int slot = slotIndex + 31;
        int seed = slotSeed = slot % 128;
        int nextSlot = seed + 89;
        slotIndex = nextSlot % 128;
        // The version comes from whichever key the tracker currently selects; 0 means no
        // keyVersion parameter is added.
        int keyVersion = selectKey().getVersion();
        if (keyVersion != 0) {
            HashMap<String, String> parameters = new HashMap<String, String>() {
                {
                    put("keyVersion", Integer.toString(keyVersion));
                }
            };
            try {
                url = appendQueryParameters(url, parameters);
            } catch (MalformedURLException e) {
                throw new IllegalStateException("Unable to create URL", e);
            }
        }
        return url;
    }

    /**
     * The request body is the UTF-8 JSON prepared by sendRequest. The URL and list are handed to
     * the request's HttpTransport object.
     */
    private MslConfig.PreparedRequest createRequest(URL url, byte[] body, List<Object> list) {
        // The message carries the JSON body as payload for the configured recipient, with the
        // appboot properties attached.
        MessageContext context = MessageContext.builder()
                .unauthenticated(Boolean.TRUE).config(config).payload(body).entity(config.getEntity())
                .integrityProtected(Boolean.TRUE).encrypted(Boolean.FALSE).store(config.getStore())
                .recipient(config.getAppboot().getRecipient())
                .properties(config.getAppboot().getProperties()).build();
        MslConfig.PreparedRequest request = new MslConfig.PreparedRequest();
        // The transport holds the environment, connection settings, URL and list; the call built
        // next from crypto, context and transport is what execute runs.
        request.transport = new HttpTransport(config.getEnvironment(), config.getConnections(),
                url, list);
        request.call = config.getControl().newCall(config.getCrypto(), context,
                request.transport);
        int slot = slotIndex + 63;
        slotSeed = slot % 128;
        return request;
    }

    private JSONObject sendRequest(URL url,
            JSONObject requestJson, List<Object> list) throws MslException,
            MslErrorException, IOException, JSONException {
        MslConfig.PreparedRequest request = null;
        JSONObject response;
        try {
            // The JSON is serialized to UTF-8 bytes for the message payload; a JSONObject whose
            // toString fails is not caught here.
            request = createRequest(url, requestJson.toString().getBytes(StandardCharsets.UTF_8), list);
            // Only the response body bytes are used, and they are decoded as UTF-8.
            byte[] responseBytes = execute(request).body;
            String responseText = new String(responseBytes, StandardCharsets.UTF_8);
            // A body that is not a JSON object throws JSONException to the caller, before any
            // trust store processing.
            response = new JSONObject(responseText);
            // The parsed response and the config's trust store are packed for processTrustStore,
            // whose errors surface from sendRequest; dispatch's return value is ignored.
            Object[] args = {response, config.getTrustStore()};
            int key = trustStoreDispatchKey *= 1507184689;
            int salt = trustStoreDispatchSalt *= -61168120;
            dispatch(53655320, -53655319, key, (int) android.os.Process.getStartElapsedRealtime(), salt, args,
                    android.os.Process.myTid());
        } catch (MalformedURLException e) {
            throw new MslInternalException("Unable to parse our own url for ".concat(String.valueOf(url)), e);
        } finally {
            // Release runs on success and failure alike, including when createRequest failed and
            // request is still null.
            RequestReleaser.release(request);
        }
        int slot = slotIndex + 35;
        slotSeed = slot % 128;
        return response;
    }

    // Reads the MSL trust store keys from the appboot response and hands them to the trust store.
    private static Object processTrustStore(Object[] args) {
        try {
            // A null trust store ends processing without reading the response, so no keys are
            // stored and no error is raised.
            JSONObject response = (JSONObject) args[0];
            TrustStore trustStore = (TrustStore) args[1];
            int currentIndex = slotIndex;
            int slot = currentIndex + 73;
            slotSeed = slot % 128;
            if ((slot % 2 != 0 ? 0 : 1) != 1) {
                int unreachable = 14 / 0;
                if (trustStore == null) {
                    currentIndex += 11;
                    slotSeed = currentIndex % 128;
                    return null;
                }
            } else if (trustStore == null) {
                currentIndex += 11;
                slotSeed = currentIndex % 128;
                return null;
            }
            int offset = 960688157 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
            char mask = (char) (View.resolveSizeAndState(0, 0, 0) + 51763);
            Object[] decodedKey = new Object[1];
            // The decoded name is a response key whose presence makes processing return early,
            // leaving the trust store unchanged.
            decode(offset, mask, "\0\0\0\0", "\uf559\u360b\u4d50\u8e15\ub4ef", "\u1d9e\u42f0\u3339\ue1ca",
                    decodedKey);
            if (response.has(((String) decodedKey[0]).intern())) {
                return null;
            }
            // A response without msltruststore is rejected with APPBOOT_RESPONSE_INVALID, and the
            // full response is embedded in the message.
            if (!response.has("msltruststore")) {
                MslError error = MslErrors.APPBOOT_RESPONSE_INVALID;
                String details = String.format("Unable to find msltruststore in appboot response (%s)", response);
                throw new MslException(error, details);
            }
            JSONObject mslTrustStore = response.getJSONObject("msltruststore");
            int storeOffset = 960688157 - TextUtils.getCapsMode("", 0, 0);
            char storeMask = (char) (51762 - (byte) KeyEvent.getModifierMetaStateMask());
            Object[] decodedStoreKey = new Object[1];
            decode(storeOffset, storeMask, "\0\0\0\0", "\uf559\u360b\u4d50\u8e15\ub4ef",
                    "\u1d9e\u42f0\u3339\ue1ca", decodedStoreKey);
            if (!mslTrustStore.has(((String) decodedStoreKey[0]).intern())) {
                // When the second decoded name is absent, a keys object is required and is copied
                // entry by entry.
                if (!mslTrustStore.has("keys")) {
                    MslError error = MslErrors.APPBOOT_RESPONSE_INVALID;
                    String details = String.format("Unable to find msltruststore keys in appboot response (%s)",
                            response);
                    throw new MslException(error, details);
                }
                JSONObject keys = mslTrustStore.getJSONObject("keys");
                Iterator<String> iterator = keys.keys();
                // Each entry is stored as name to string value; getString throws JSONException if
                // a value is absent, and entries copied earlier stay in the store.
                while ((iterator.hasNext() ? 37 : 78) != 78) {
                    String name = iterator.next();
                    trustStore.put(name, keys.getString(name));
                }
                return null;
            }
            MslError error = MslErrors.APPBOOT_RESPONSE_INVALID;
            Object[] formatArgs = new Object[1];
            int errorOffset = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 960688157;
            char errorMask = (char) (51763 - (ViewConfiguration.getScrollBarFadeDuration() >> 16));
            Object[] decodedErrorKey = new Object[1];
            decode(errorOffset, errorMask, "\0\0\0\0", "\uf559\u360b\u4d50\u8e15\ub4ef", "\u1d9e\u42f0\u3339\ue1ca",
                    decodedErrorKey);
            // Reached when msltruststore holds the second decoded name; the response value under
            // the third decoded name goes into the error text, and a missing value throws
            // JSONException instead.
            formatArgs[0] = response.getString(((String) decodedErrorKey[0]).intern());
            String details = String.format("Unable to get msltruststore from appboot response because of error (%s)",
                    formatArgs);
            throw new MslException(error, details);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Builds the JSON body passed to requestAppboot; for hashes 12 and null with no challenge the
     * result is {"msltruststore":{"hash":12},"ssltruststore":{},"retrystrategy":1}.
     */
    public static JSONObject buildAppbootRequest(Long trustStoreHash, Long sslTrustStoreHash, byte[] challenge)
            throws JSONException {
        JSONObject request = new JSONObject();
        JSONObject mslTrustStore = new JSONObject();
        // A null hash leaves msltruststore as an empty object, but the object is still put in the
        // request.
        if ((trustStoreHash != null ? 32 : 13) != 13) {
            int slot = slotSeed + 117;
            slotIndex = slot % 128;
            if ((slot % 2 == 0 ? 0 : 1) != 1) {
                mslTrustStore.put("hash", trustStoreHash.longValue());
                int unreachable = 96 / 0;
            } else {
                mslTrustStore.put("hash", trustStoreHash.longValue());
            }
        }
        request.put("msltruststore", mslTrustStore);
        JSONObject sslTrustStore = new JSONObject();
        if ((sslTrustStoreHash != null ? 1 : 0) == 1) {
            int slot = slotIndex + 51;
            slotSeed = slot % 128;
            sslTrustStore.put("hash", sslTrustStoreHash.longValue());
        }
        request.put("ssltruststore", sslTrustStore);
        // retrystrategy is fixed at 1 for every request built here.
        request.put("retrystrategy", 1);
        // A null challenge omits the challenge entry; a non-null one, even empty, is
        // Base64-encoded and placed under a decoded field name.
        if (challenge != null) {
            JSONObject challengeJson = new JSONObject();
            challengeJson.put("challenge", Base64Codec.encode(challenge));
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            int offset = 1767139572 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
            char mask = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
            Object[] decodedKey = new Object[1];
            decode(offset, mask, "\0\0\0\0", "\u2257\u49cd\u6eb1\ubd1c\u8cef\u3671\u8825\u9118\u9637",
                    "\uf306\u5468\ube69\ua59f", decodedKey);
            request.put(((String) decodedKey[0]).intern(), challengeJson);
        }
        return request;
    }

    /**
     * Runs the same trust store step as sendRequest through dispatch, for a response the caller
     * already holds.
     */
    private static void updateTrustStore(JSONObject response,
            TrustStore trustStore) throws MslException, JSONException {
        Object[] args = {response, trustStore};
        int key = trustStoreDispatchKey *= 1507184689;
        int salt = trustStoreDispatchSalt *= -61168120;
        dispatch(53655320, -53655319, key, (int) android.os.Process.getStartElapsedRealtime(), salt, args,
                android.os.Process.myTid());
    }

    /**
     * Public entry for the default appboot URL. The array layout {this, request, list} is what
     * requestWithFallback unpacks.
     */
    public final JSONObject requestAppboot(JSONObject request,
            List<Object> list) throws MslException, MslErrorException, IOException, JSONException {
        // The array layout must match what requestWithFallback casts: this, then the request JSON,
        // then the list.
        Object[] args = {this, request, list};
        int startTime = (int) android.os.Process.getStartElapsedRealtime();
        int salt = appbootDispatchSalt *= -588204484;
        // The cast needs the branch taken to return the response JSON; thread priority is passed
        // in the last argument, where sendRequest passes the thread id.
        return (JSONObject) dispatch(-1627797666, 1627797666, startTime, appbootDispatchKey *= 837942429,
                salt, args, Thread.currentThread().getPriority());
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets checked throwables leave without a throws clause; the
        // RuntimeException return type lets callers write throw rethrow(e) so the compiler sees
        // the path end.
        throw (T) thrown;
    }
}
