package com.netflix.msl.client.g;

/**
 * Releases what a request held.
 */
public final class RequestReleaser {
    private RequestReleaser() {
    }

    /** Closes the request's transport; a null request is ignored. */
    public static void release(com.netflix.msl.client.MslConfig.PreparedRequest request) {
        if (request != null && request.transport != null) {
            request.transport.close();
        }
    }
}
