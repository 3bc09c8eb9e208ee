/*
 * Builds and holds one secure-message client setup. The constructor wires the store, entity,
 * appboot config, environment and trust store from its arguments. The getters hand the same
 * instances to every caller, so control, crypto and store state are shared by all requests made
 * through one config.
 */
package com.netflix.msl.client;

import android.content.Context;

import com.netflix.mediaclient.net.ConnectionFactory;
import com.netflix.msl.client.c.AppbootKeys;
import com.netflix.msl.client.e.HttpTransport;

/**
 * The secure-message client configuration: endpoint, appboot ID and keys, with the store, crypto,
 * transport factory and exchange runner built from them.
 */
public final class MslConfig {
    /** A prepared request: its transport and its pending exchange. */
    public static final class PreparedRequest {
        public HttpTransport transport;
        public MslControl.Call call;
    }

    private final MslStore store;
    private final EntityConfig entity;
    private final AppbootConfig appboot;
    private final MslEnvironment environment;
    private final ConnectionFactory connections;
    private final MslControl control = new MslControl();
    /**
     * A single crypto per config means one random source feeds every message ID, key pair and IV.
     */
    private final MslCrypto crypto = new MslCrypto();
    private final TrustStore trustStore;

    public MslConfig(Context context, String endpoint, String appbootId, AppbootKeys keys,
            boolean reportFailures, ConnectionFactory connections) {
        // The store comes first because the entity reads the device identity from it, and the
        // appboot config wraps that entity.
        this.store = new MslStore(context);
        this.entity = new EntityConfig(store, keys);
        this.appboot = new AppbootConfig(appbootId, entity);
        this.environment = new MslEnvironment(endpoint, reportFailures);
        this.connections = connections;
        this.trustStore = new TrustStore(context);
    }

    public AppbootConfig getAppboot() {
        return appboot;
    }

    public MslEnvironment getEnvironment() {
        return environment;
    }

    public EntityConfig getEntity() {
        return entity;
    }

    public MslStore getStore() {
        return store;
    }

    public ConnectionFactory getConnections() {
        return connections;
    }

    public MslControl getControl() {
        return control;
    }

    public MslCrypto getCrypto() {
        return crypto;
    }

    public TrustStore getTrustStore() {
        return trustStore;
    }
}
