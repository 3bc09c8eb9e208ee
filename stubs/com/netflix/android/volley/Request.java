// Stand-in for the repackaged Volley library's Request (com.android.volley.Request), with the
// members the SDK's HTTP stack uses, including the hook that hands a request its connection.
package com.netflix.android.volley;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Map;

/**
 * An HTTP request: method, URL, headers, body and timeout.
 */
public class Request<T> {
    /** Request methods. */
    public interface Method {
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
    }

    private final int method;
    private final String url;
    private final int timeoutMs = 2500;
    private volatile HttpURLConnection connection;

    public Request(int method, String url) {
        this.method = method;
        this.url = url;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    public byte[] getBody() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    /** Hands the request the connection it is being performed on. */
    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }
}
