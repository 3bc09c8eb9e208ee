package com.netflix.msl.client.e;

import com.netflix.msl.MslErrorException;
import com.netflix.msl.MslException;
import com.netflix.msl.client.MslConfig;
import com.netflix.msl.client.b.MessageContext;
import com.netflix.msl.client.g.RequestReleaser;

import java.io.IOException;
import java.net.URL;
import java.util.List;

/**
 * Executes secure-message requests with the client configuration.
 */
public class RequestExecutor {
    protected final MslConfig config;

    public RequestExecutor(MslConfig config) {
        this.config = config;
    }

    /** Runs a prepared request and gives its reply. */
    public final MslReply execute(MslConfig.PreparedRequest request)
            throws MslException, MslErrorException, IOException {
        return request.call.execute();
    }

    /** Prepares, runs and releases a request for a message context sent to a URL. */
    public final MslReply send(URL url, MessageContext context, List<Object> list)
            throws MslException, MslErrorException, IOException {
        MslConfig.PreparedRequest request = newRequest(url, context, list);
        try {
            return execute(request);
        } finally {
            RequestReleaser.release(request);
        }
    }

    /** The message for a context as it would be sent to a URL, with no reply awaited. */
    public final byte[] encode(URL url, MessageContext context)
            throws MslException, MslErrorException, IOException {
        MslConfig.PreparedRequest request = newRequest(url, context, null);
        try {
            return config.getControl().buildMessage(config.getCrypto(), context, request.transport);
        } finally {
            RequestReleaser.release(request);
        }
    }

    private MslConfig.PreparedRequest newRequest(URL url, MessageContext context,
            List<Object> list) {
        MslConfig.PreparedRequest request = new MslConfig.PreparedRequest();
        request.transport = new HttpTransport(config.getEnvironment(), config.getConnections(),
                url, list);
        request.call = config.getControl().newCall(config.getCrypto(), context,
                request.transport);
        return request;
    }
}
