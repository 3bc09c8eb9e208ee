package com.netflix.msl.client;

import android.content.Context;

import com.netflix.mediaclient.net.ConnectionFactory;
import com.netflix.msl.client.e.setIsValid;

/**
 * The secure-message client configuration: endpoint, appboot ID and keys, with the store, crypto,
 * transport factory and exchange runner built from them.
 */
public final class putMetric {
    /** A prepared request: its transport and its pending exchange. */
    public static final class diff {
        public setIsValid getMetric;
        public MslControl.Call set;
    }

    private final MslStore store;
    private final EntityConfig entity;
    private final AppbootConfig appboot;
    private final MslEnvironment environment;
    private final ConnectionFactory connections;
    private final MslControl control = new MslControl();
    private final MslCrypto crypto = new MslCrypto();
    private final TrustStore trustStore;

    public putMetric(Context context, String endpoint, String appbootId, com.netflix.msl.client.c.AppbootKeys keys,
            boolean reportFailures, ConnectionFactory connections) {
        this.store = new MslStore(context);
        this.entity = new EntityConfig(store, keys);
        this.appboot = new AppbootConfig(appbootId, entity);
        this.environment = new MslEnvironment(endpoint, reportFailures);
        this.connections = connections;
        this.trustStore = new TrustStore(context);
    }

    public AppbootConfig CompositeMetricsCollectorBuilder() {
        return appboot;
    }

    public MslEnvironment StatefulSystemMetricsCollector() {
        return environment;
    }

    public EntityConfig build() {
        return entity;
    }

    public MslStore SystemMetricsLogger() {
        return store;
    }

    public ConnectionFactory SystemMetricsCollector() {
        return connections;
    }

    public MslControl SystemMetricsLoggerDelegate() {
        return control;
    }

    public MslCrypto getLatestDiff() {
        return crypto;
    }

    public TrustStore addMetricsCollector() {
        return trustStore;
    }
}
