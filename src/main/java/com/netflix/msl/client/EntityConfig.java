/*
 * Pairs the device's appboot keys with the store; the identity is read from the store on each
 * call, which creates it on first use and keeps it.
 */
package com.netflix.msl.client;

import com.netflix.msl.client.c.AppbootKeys;

/**
 * The device entity: its identity and its appboot keys.
 */
public final class EntityConfig {
    private final MslStore store;
    private final AppbootKeys keys;

    public EntityConfig(MslStore store, AppbootKeys keys) {
        this.store = store;
        this.keys = keys;
    }

    public AppbootKeys getKeys() {
        return keys;
    }

    public String getEsn() {
        return store.getEsn();
    }
}
