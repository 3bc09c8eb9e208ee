/*
 * Adapts a Volley HTTP stack so that MSL requests skip the normal network path. Any
 * MSLVolleyRequest is run by its own execute method, and its MslReply is wrapped as a synthetic
 * HTTP/1.1 200 response with the reply's body and headers. Other requests go through the inherited
 * HurlStack logic. Connections come from the injected ConnectionFactory, and each one opened is
 * handed back to its request.
 */
package com.netflix.mediaclient.service.msl.volley;

import android.content.Context;

import com.netflix.android.volley.AuthFailureError;
import com.netflix.android.volley.Request;
import com.netflix.android.volley.b.HurlStack;
import com.netflix.mediaclient.net.ConnectionFactory;
import com.netflix.mediaclient.util.ListFormatter;
import com.netflix.msl.client.e.MslReply;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public final class MSLHttpStack extends HurlStack {
  private final ConnectionFactory connectionFactory;
  private Context context;
  private int timeoutMs;
  
  public MSLHttpStack(Context context, ConnectionFactory connectionFactory, int timeoutMs)
  {
    this(context, connectionFactory, null, timeoutMs);
  }
  
  private MSLHttpStack(Context context, ConnectionFactory connectionFactory, HurlStack.UrlRewriter urlRewriter, int timeoutMs)
  {
    super(null, null);
    this.connectionFactory = connectionFactory;
    // Context is checked after the factory is assigned; a null context aborts construction, while
    // a null factory is accepted here.
    if (context == null) {
      throw new IllegalStateException("If context is null!");
    }
    this.context = context;
    this.timeoutMs = timeoutMs;
  }
  
  @Override
  public final HttpURLConnection createConnection(URL url)
    throws IOException
  {
    // Every connection is obtained from the injected factory rather than by opening the URL
    // directly.
    return connectionFactory.createConnection(url);
  }
  
  @Override
  public final HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
    throws IOException, AuthFailureError
  {
    if (request instanceof MSLVolleyRequest)
    {
      // MSL requests are executed by the MSL stack; wrap its result as a plain HTTP 200 response
      MslReply reply = ((MSLVolleyRequest)request).execute(additionalHeaders);
      // The status is always 200 "OK", whatever the MSL exchange reported; the body bytes are
      // labelled text/plain with identity encoding.
      ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);
      BasicStatusLine statusLine = new BasicStatusLine(protocolVersion, 200, "OK");
      BasicHttpResponse response = new BasicHttpResponse(statusLine);
      ByteArrayEntity entity = new ByteArrayEntity(reply.body);
      entity.setContentEncoding("identity");
      entity.setContentType("text/plain");
      response.setEntity(entity);
      Map<String, List<String>> replyHeaders = reply.headers;
      // One Header per map key; i fills the array in entry-set order.
      Header[] headers = new Header[replyHeaders.size()];
      int i = 0;
      for (final Map.Entry<String, List<String>> entry : replyHeaders.entrySet())
      {
        headers[i] = new Header()
        {
          public HeaderElement[] getElements()
            throws ParseException
          {
            // No parsed elements are exposed, so consumers must read getName and getValue.
            return new HeaderElement[0];
          }
          
          @Override
          public String getName()
          {
            // Concatenating with an empty string turns a null key into the text "null".
            return "" + entry.getKey();
          }
          
          @Override
          public String getValue()
          {
            // A key with several values, such as ["a","b"], becomes one joined string.
            return ListFormatter.join(entry.getValue());
          }
        };
        i++;
      }
      response.setHeaders(headers);
      return response;
    }
    return super.performRequest(request, additionalHeaders);
  }
  
  @Override
  public final HttpURLConnection openConnection(URL url, Request<?> request)
    throws IOException
  {
    HttpURLConnection connection = super.openConnection(url, request);
    // The request keeps a reference to its live connection.
    request.setConnection(connection);
    return connection;
  }
}
