package com.netflix.msl.client.e;

import java.util.List;
import java.util.Map;

/**
 * The reply to a secure message: the opened payload and the HTTP headers it came with.
 */
public final class getSnapshot {
    public final byte[] putMetric;
    public final Map<String, List<String>> diff;

    public getSnapshot(byte[] body, Map<String, List<String>> headers) {
        this.putMetric = body;
        this.diff = headers;
    }
}
