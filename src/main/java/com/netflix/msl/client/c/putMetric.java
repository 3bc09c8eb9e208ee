package com.netflix.msl.client.c;

/**
 * An appboot key: its type and the version the server knows it by.
 */
public final class putMetric {
    /** Key types. */
    public enum diff {
        RSA,
        EC
    }

    private final diff type;
    private final int version;

    public putMetric(diff type, int version) {
        this.type = type;
        this.version = version;
    }

    public diff set() {
        return type;
    }

    public int putMetric() {
        return version;
    }
}
