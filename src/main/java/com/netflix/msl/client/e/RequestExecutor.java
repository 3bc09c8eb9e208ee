package com.netflix.msl.client.e;

import com.netflix.msl.MslErrorException;
import com.netflix.msl.MslException;

import java.io.IOException;
import java.net.URL;
import java.util.List;

/**
 * Executes secure-message requests with the client configuration.
 */
public class RequestExecutor {
    protected final com.netflix.msl.client.MslConfig config;

    public RequestExecutor(com.netflix.msl.client.MslConfig config) {
        this.config = config;
    }

    /** Runs a prepared request and gives its reply. */
    public final MslReply execute(com.netflix.msl.client.MslConfig.PreparedRequest request)
            throws MslException, MslErrorException, IOException {
        return request.call.execute();
    }

    /** Prepares, runs and releases a request for a message context sent to a URL. */
    public final MslReply send(URL url, com.netflix.msl.client.b.MessageContext context, List<Object> list)
            throws MslException, MslErrorException, IOException {
        com.netflix.msl.client.MslConfig.PreparedRequest request = newRequest(url, context, list);
        try {
            return execute(request);
        } finally {
            com.netflix.msl.client.g.RequestReleaser.release(request);
        }
    }

    /** The message for a context as it would be sent to a URL, with no reply awaited. */
    public final byte[] encode(URL url, com.netflix.msl.client.b.MessageContext context)
            throws MslException, MslErrorException, IOException {
        com.netflix.msl.client.MslConfig.PreparedRequest request = newRequest(url, context, null);
        try {
            return config.getControl().buildMessage(config.getCrypto(), context, request.transport);
        } finally {
            com.netflix.msl.client.g.RequestReleaser.release(request);
        }
    }

    private com.netflix.msl.client.MslConfig.PreparedRequest newRequest(URL url, com.netflix.msl.client.b.MessageContext context,
            List<Object> list) {
        com.netflix.msl.client.MslConfig.PreparedRequest request = new com.netflix.msl.client.MslConfig.PreparedRequest();
        request.transport = new HttpTransport(config.getEnvironment(), config.getConnections(),
                url, list);
        request.call = config.getControl().newCall(config.getCrypto(), context,
                request.transport);
        return request;
    }
}
