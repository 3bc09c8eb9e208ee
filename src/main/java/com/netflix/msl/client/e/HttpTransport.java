/*
 * Sends each byte message as a JSON-typed HTTP POST to a fixed URL on a fresh connection and
 * returns the reply body as bytes. The last reply's headers are kept for getHeaders and, when a
 * list was given, appended to it. A non-2xx status becomes an IOException, which is first reported
 * to the environment when its endpoints ask for failure reports. send, getHeaders and close share
 * the object's lock, and send closes any earlier connection before opening its own.
 */
package com.netflix.msl.client.e;

import com.netflix.mediaclient.net.ConnectionFactory;
import com.netflix.msl.client.MslEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Carries secure messages to one URL over HTTP POST, one connection per message. Each reply's
 * headers are added to the given list.
 */
public final class HttpTransport {
    private final MslEnvironment environment;
    private final ConnectionFactory connections;
    private final URL url;
    private final List<Object> list;
    /**
     * Left open after send returns; it is disconnected by the next send or by close.
     */
    private HttpURLConnection connection;
    private Map<String, List<String>> headers = Collections.emptyMap();

    public HttpTransport(MslEnvironment environment, ConnectionFactory connections, URL url, List<Object> list) {
        this.environment = environment;
        this.connections = connections;
        this.url = url;
        this.list = list;
    }

    public synchronized byte[] send(byte[] message) throws IOException {
        close();
        connection = connections.createConnection(url);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(message);
        }
        int code = connection.getResponseCode();
        // Headers are recorded and appended before the status check, so the headers of failed
        // replies reach the list too.
        headers = connection.getHeaderFields();
        if (list != null) {
            list.add(headers);
        }
        // The range is inclusive: 200 and 204 are accepted, while 199 and 300 throw.
        if (code < 200 || code > 299) {
            IOException error = new IOException("HTTP " + code + " from " + url);
            if (environment.getEndpoints().reportsFailures()) {
                Map<String, String> details = new HashMap<>();
                details.put("url", String.valueOf(url));
                details.put("code", Integer.toString(code));
                environment.reportFailure("Secure message failed", error, details);
            }
            throw error;
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads 4096-byte chunks until read returns -1, so a body of any length is gathered
            // whole.
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            return body.toByteArray();
        }
    }

    /** Headers of the last reply. */
    public synchronized Map<String, List<String>> getHeaders() {
        return headers;
    }

    public synchronized void close() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
