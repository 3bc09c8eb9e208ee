// Stand-in for the repackaged Volley library's HurlStack (com.android.volley.toolbox.HurlStack, the
// HttpURLConnection stack of the Apache-HttpResponse era): performs the request for real.
package com.netflix.android.volley.b;

import com.netflix.android.volley.AuthFailureError;
import com.netflix.android.volley.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * Performs requests over HttpURLConnection.
 */
public class HurlStack {
    /** A URL rewriter; the SDK's stack names the type but passes none. */
    public interface UrlRewriter {
    }

    /** The SDK's stack passes no URL rewriter and no socket factory: requests go to their own URLs. */
    public HurlStack(UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory) {
    }

    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        headers.putAll(additionalHeaders);
        HttpURLConnection connection = openConnection(new URL(request.getUrl()), request);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        setMethodAndBody(connection, request);
        int code = connection.getResponseCode();
        if (code == -1) {
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        BasicHttpResponse response = new BasicHttpResponse(
                new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), code, connection.getResponseMessage()));
        if (code >= 200 && code != 204 && code != 304) {
            response.setEntity(new ByteArrayEntity(readBody(connection, code)));
        }
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null) {
                response.addHeader(new BasicHeader(header.getKey(), header.getValue().get(0)));
            }
        }
        return response;
    }

    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        return connection;
    }

    protected HttpURLConnection openConnection(URL url, Request<?> request) throws IOException {
        HttpURLConnection connection = createConnection(url);
        int timeoutMs = request.getTimeoutMs();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        return connection;
    }

    private static void setMethodAndBody(HttpURLConnection connection, Request<?> request)
            throws IOException, AuthFailureError {
        String[] methods = {"GET", "POST", "PUT", "DELETE"};
        // Only the method codes 0 to 3 map to a verb here, and any other code throws
        // ArrayIndexOutOfBoundsException. Volley's HurlStack also handles its deprecated -1 code
        // and HEAD, OPTIONS, TRACE and PATCH.
        connection.setRequestMethod(methods[request.getMethod()]);
        byte[] body = request.getBody();
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", request.getBodyContentType());
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
    }

    private static byte[] readBody(HttpURLConnection connection, int code) throws IOException {
        // The stream is chosen by status code here, while Volley's HurlStack tries getInputStream
        // first and falls back to getErrorStream only when that throws.
        try (InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return out.toByteArray();
        }
    }
}
