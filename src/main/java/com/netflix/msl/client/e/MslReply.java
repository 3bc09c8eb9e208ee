package com.netflix.msl.client.e;

import java.util.List;
import java.util.Map;

/**
 * The reply to a secure message: the opened payload and the HTTP headers it came with.
 */
public final class MslReply {
    public final byte[] body;
    public final Map<String, List<String>> headers;

    public MslReply(byte[] body, Map<String, List<String>> headers) {
        this.body = body;
        this.headers = headers;
    }
}
