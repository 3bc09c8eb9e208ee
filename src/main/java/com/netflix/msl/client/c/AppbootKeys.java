package com.netflix.msl.client.c;

/**
 * The appboot keys: the primary key and the optional fallback key tried after a failure.
 */
public final class AppbootKeys {
    private final AppbootKey primary;
    private final AppbootKey fallback;

    public AppbootKeys(AppbootKey primary, AppbootKey fallback) {
        this.primary = primary;
        this.fallback = fallback;
    }

    public AppbootKey getPrimary() {
        return primary;
    }

    /** Null when no fallback key is configured. */
    public AppbootKey getFallback() {
        return fallback;
    }
}
