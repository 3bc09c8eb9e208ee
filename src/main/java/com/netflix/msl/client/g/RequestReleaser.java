package com.netflix.msl.client.g;

import com.netflix.msl.client.MslConfig;

/**
 * Releases what a request held.
 */
public final class RequestReleaser {
    private RequestReleaser() {
    }

    /** Closes the request's transport; a null request is ignored. */
    public static void release(MslConfig.PreparedRequest request) {
        if (request != null && request.transport != null) {
            request.transport.close();
        }
    }
}
