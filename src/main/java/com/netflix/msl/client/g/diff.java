package com.netflix.msl.client.g;

/**
 * Releases what a request held.
 */
public final class diff {
    private diff() {
    }

    /** Closes the request's transport; a null request is ignored. */
    public static void CompositeMetrics(com.netflix.msl.client.MslConfig.PreparedRequest request) {
        if (request != null && request.transport != null) {
            request.transport.close();
        }
    }
}
