package com.netflix.msl.client.e;

import com.netflix.msl.MslErrorException;
import com.netflix.msl.MslException;

import java.io.IOException;
import java.net.URL;
import java.util.List;

/**
 * Executes secure-message requests with the client configuration.
 */
public class toString {
    protected final com.netflix.msl.client.putMetric diff_3;

    public toString(com.netflix.msl.client.putMetric config) {
        this.diff_3 = config;
    }

    /** Runs a prepared request and gives its reply. */
    public final getSnapshot getMetric(com.netflix.msl.client.putMetric.diff request)
            throws MslException, MslErrorException, IOException {
        return request.set.execute();
    }

    /** Prepares, runs and releases a request for a message context sent to a URL. */
    public final getSnapshot send(URL url, com.netflix.msl.client.b.getMetric context, List<Object> list)
            throws MslException, MslErrorException, IOException {
        com.netflix.msl.client.putMetric.diff request = newRequest(url, context, list);
        try {
            return getMetric(request);
        } finally {
            com.netflix.msl.client.g.diff.CompositeMetrics(request);
        }
    }

    /** The message for a context as it would be sent to a URL, with no reply awaited. */
    public final byte[] encode(URL url, com.netflix.msl.client.b.getMetric context)
            throws MslException, MslErrorException, IOException {
        com.netflix.msl.client.putMetric.diff request = newRequest(url, context, null);
        try {
            return diff_3.SystemMetricsLoggerDelegate().buildMessage(diff_3.getLatestDiff(), context, request.getMetric);
        } finally {
            com.netflix.msl.client.g.diff.CompositeMetrics(request);
        }
    }

    private com.netflix.msl.client.putMetric.diff newRequest(URL url, com.netflix.msl.client.b.getMetric context,
            List<Object> list) {
        com.netflix.msl.client.putMetric.diff request = new com.netflix.msl.client.putMetric.diff();
        request.getMetric = new setIsValid(diff_3.StatefulSystemMetricsCollector(), diff_3.SystemMetricsCollector(),
                url, list);
        request.set = diff_3.SystemMetricsLoggerDelegate().newCall(diff_3.getLatestDiff(), context,
                request.getMetric);
        return request;
    }
}
