package com.netflix.msl.client.c;

/**
 * The appboot keys: the primary key and the optional fallback key tried after a failure.
 */
public final class diff {
    private final putMetric primary;
    private final putMetric fallback;

    public diff(putMetric primary, putMetric fallback) {
        this.primary = primary;
        this.fallback = fallback;
    }

    public putMetric diff() {
        return primary;
    }

    /** Null when no fallback key is configured. */
    public putMetric CompositeMetrics() {
        return fallback;
    }
}
