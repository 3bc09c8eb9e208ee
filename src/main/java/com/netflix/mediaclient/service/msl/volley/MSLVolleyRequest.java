package com.netflix.mediaclient.service.msl.volley;

import com.netflix.android.volley.AuthFailureError;
import com.netflix.android.volley.Request;
import com.netflix.mediaclient.service.msl.MslClient;
import com.netflix.msl.MslErrorException;
import com.netflix.msl.MslException;
import com.netflix.msl.client.e.MslReply;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A request that goes to a path of the secure-message endpoint as a secure message: its body is
 * the message payload and its headers the message properties.
 */
public class MSLVolleyRequest extends Request<byte[]> {
    private final MslClient client;
    private final byte[] body;
    private final String userId;

    public MSLVolleyRequest(MslClient client, String path, byte[] body, String userId) {
        super(Method.POST, path);
        this.client = client;
        this.body = body;
        this.userId = userId;
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    /** Sends the request through the secure-message client and gives its reply. */
    public MslReply execute(Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        Map<String, String> properties = new HashMap<>(getHeaders());
        properties.putAll(additionalHeaders);
        try {
            return client.send(getUrl(), body, userId, properties);
        } catch (MslException | MslErrorException e) {
            throw new IOException("Secure message to " + getUrl() + " failed", e);
        }
    }
}
