package com.netflix.msl.client.c;

/**
 * An appboot key: its type and the version the server knows it by.
 */
public final class AppbootKey {
    /** Key types. */
    public enum KeyType {
        RSA,
        EC
    }

    private final KeyType type;
    private final int version;

    public AppbootKey(KeyType type, int version) {
        this.type = type;
        this.version = version;
    }

    public KeyType getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }
}
