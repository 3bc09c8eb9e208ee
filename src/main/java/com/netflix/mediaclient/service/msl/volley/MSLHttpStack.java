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
  
  public MSLHttpStack(Context paramContext, ConnectionFactory paramConnectionFactory, int paramInt)
  {
    this(paramContext, paramConnectionFactory, null, paramInt);
  }
  
  private MSLHttpStack(Context paramContext, ConnectionFactory paramConnectionFactory, HurlStack.UrlRewriter paramUrlRewriter, int paramInt)
  {
    super(null, null);
    this.connectionFactory = paramConnectionFactory;
    // Only the context is checked; the connection factory is stored even when null.
    if (paramContext == null) {
      throw new IllegalStateException("If context is null!");
    }
    this.context = paramContext;
    this.timeoutMs = paramInt;
  }
  
  @Override
  public final HttpURLConnection createConnection(URL paramURL)
    throws IOException
  {
    return connectionFactory.createConnection(paramURL);
  }
  
  @Override
  public final HttpResponse performRequest(Request<?> paramRequest, Map<String, String> paramMap)
    throws IOException, AuthFailureError
  {
    if ((paramRequest instanceof MSLVolleyRequest))
    {
      // MSL requests are executed by the MSL stack; wrap its result as a plain HTTP 200 response
      MslReply localSnapshot = ((MSLVolleyRequest)paramRequest).execute(paramMap);
      // The status is always 200 OK, whatever the MSL exchange returned; failures can only surface
      // as exceptions from execute.
      ProtocolVersion localProtocolVersion = new ProtocolVersion("HTTP", 1, 1);
      BasicStatusLine localBasicStatusLine = new BasicStatusLine(localProtocolVersion, 200, "OK");
      BasicHttpResponse localBasicHttpResponse = new BasicHttpResponse(localBasicStatusLine);
      ByteArrayEntity localByteArrayEntity = new ByteArrayEntity(localSnapshot.body);
      localByteArrayEntity.setContentEncoding("identity");
      localByteArrayEntity.setContentType("text/plain");
      localBasicHttpResponse.setEntity(localByteArrayEntity);
      Map<String, List<String>> localMap = localSnapshot.headers;
      // Sized to the map, with i advancing once per entry, so every slot is filled by the loop's
      // end.
      Header[] arrayOfHeader = new Header[localMap.size()];
      int i = 0;
      for (final Map.Entry<String, List<String>> localEntry : localMap.entrySet())
      {
        arrayOfHeader[i] = new Header()
        {
          public HeaderElement[] getElements()
            throws ParseException
          {
            // Only name and value are exposed; anything parsing header elements sees none.
            return new HeaderElement[0];
          }
          
          @Override
          public String getName()
          {
            // Concatenating with "" means a null key becomes the string "null" rather than a null
            // name.
            return "" + localEntry.getKey();
          }
          
          @Override
          public String getValue()
          {
            // All values under one key are joined into a single header value.
            return ListFormatter.join((List)localEntry.getValue());
          }
        };
        i++;
      }
      localBasicHttpResponse.setHeaders(arrayOfHeader);
      return localBasicHttpResponse;
    }
    // Any other request goes through the inherited HTTP path.
    return super.performRequest(paramRequest, paramMap);
  }
  
  @Override
  public final HttpURLConnection openConnection(URL paramURL, Request<?> paramRequest)
    throws IOException
  {
    HttpURLConnection localHttpURLConnection = super.openConnection(paramURL, paramRequest);
    // The request is given its connection before the caller uses it.
    paramRequest.setConnection(localHttpURLConnection);
    return localHttpURLConnection;
  }
}
