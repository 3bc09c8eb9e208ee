package com.netflix.msl.client;

/**
 * The device entity: its identity and its appboot keys.
 */
public final class EntityConfig {
    private final MslStore store;
    private final com.netflix.msl.client.c.AppbootKeys keys;

    public EntityConfig(MslStore store, com.netflix.msl.client.c.AppbootKeys keys) {
        this.store = store;
        this.keys = keys;
    }

    public com.netflix.msl.client.c.AppbootKeys getKeys() {
        return keys;
    }

    public String getEsn() {
        return store.getEsn();
    }
}
