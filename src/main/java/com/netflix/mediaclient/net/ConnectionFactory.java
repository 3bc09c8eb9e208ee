/*
 * Opens HttpURLConnections whose timeout, set at construction, covers both connecting and reading,
 * with caching off. Each connection is returned not yet connected, for the caller to set up
 * further.
 */
package com.netflix.mediaclient.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the SDK's HTTP connections with its timeouts.
 */
public class ConnectionFactory {
    private final int timeoutMs;

    public ConnectionFactory(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setUseCaches(false);
        return connection;
    }
}
