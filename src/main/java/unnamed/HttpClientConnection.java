/*
 * Adapts Apache HttpClient to a connection interface that sends lazily. The request method,
 * headers and body are collected first, and the request runs on the first call that needs a
 * response. prepareRequest builds the request object once and copies the stored headers into it,
 * so setRequestMethod and setRequestProperty count only before openOutputStream or the first
 * response query. connect then attaches any POST body, executes the request synchronously and
 * keeps the response. Every later header, status, length and stream query reuses that same
 * response.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClientConnection implements HttpConnection {
  private InputStream inputStream;
  private HttpResponse response;
  private URL url;
  private URI uri;
  /**
   * A flat list of name/value pairs: each even index holds a lowercased name, and the odd index
   * after it holds that name's value.
   */
  private Vector requestHeaders = new Vector();
  private boolean requestSent;
  private String method = HttpGet.METHOD_NAME;
  /**
   * -1 means no content-length was given; prepareRequest uses this to choose between a buffered
   * POST body and a piped one.
   */
  private int contentLength = -1;
  private OutputStream outputStream;
  private StringBuffer valueBuffer = new StringBuffer(100);
  private PipedInputStream pipedInput;
  private HttpRequest request;
  private Header[] responseHeaders;

  public HttpClientConnection(String url) throws MalformedURLException {
    this.url = new URL(url);
    try {
      this.uri = this.url.toURI();
    } catch (URISyntaxException exception) {
      throw new MalformedURLException(exception.toString());
    }
  }

  private void closeOutput() {
    if (outputStream != null) {
      try {
        outputStream.close();
      } catch (Throwable throwable) {
      }
      outputStream = null;
    }
  }

  /**
   * GET needs no body. POST gets either a byte buffer sized to the declared length, or a pipe
   * whose reading end later becomes the entity content.
   */
  private void prepareRequest() {
    if (request == null) {
      if (method.equalsIgnoreCase(HttpGet.METHOD_NAME)) {
        request = new HttpGet(uri);
      } else if (method.equalsIgnoreCase(HttpPost.METHOD_NAME)) {
        request = new HttpPost(uri);
        if (contentLength >= 0) {
          outputStream = new ByteArrayOutputStream(contentLength);
        } else {
          // length unknown: the body is streamed through a pipe
          outputStream = new PipedOutputStream();
          try {
            pipedInput = new PipedInputStream((PipedOutputStream)outputStream);
          } catch (IOException exception) {
            exception.printStackTrace();
            pipedInput = null;
          }
        }
      }
      applyRequestHeaders();
    }
  }

  private void connect() throws IOException {
    // The flag is set before anything else, so a second call does nothing even if the first one
    // threw.
    if (!requestSent) {
      requestSent = true;
      prepareRequest();
      if (method.equalsIgnoreCase(HttpPost.METHOD_NAME)) {
        HttpEntity entity;
        if (pipedInput != null) {
          entity = new BasicHttpEntity();
          ((BasicHttpEntity)entity).setContent(pipedInput);
        } else {
          // Sends whatever was written to the buffer before this call. If openOutputStream was
          // never called, the buffer prepareRequest just created is empty, so the body is empty.
          entity = new ByteArrayEntity(((ByteArrayOutputStream)outputStream).toByteArray());
        }
        ((HttpEntityEnclosingRequest)request).setEntity(entity);
      }
      HttpClient httpclient = new DefaultHttpClient();
      HttpHost target = new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
      response = httpclient.execute(target, request);
      // A reply without a body, such as 204, reads as an empty stream.
      HttpEntity body = response.getEntity();
      inputStream = body == null ? new ByteArrayInputStream(new byte[0]) : body.getContent();
    }
  }

  private void applyRequestHeaders() {
    int size = requestHeaders.size();
    // Steps over the pairs two at a time; setHeader replaces any header of the same name already
    // on the request.
    for (int i = 0; i < size; i += 2) {
      String name = (String)requestHeaders.elementAt(i);
      String value = (String)requestHeaders.elementAt(i + 1);
      request.setHeader(name, value);
    }
  }

  @Override
  public InputStream openInputStream() throws IOException {
    connect();
    return inputStream;
  }

  @Override
  public void close() {
    closeOutput();
    if (inputStream != null) {
      try {
        inputStream.close();
      } catch (Throwable throwable) {
      }
      inputStream = null;
    }
  }

  @Override
  public OutputStream openOutputStream() {
    prepareRequest();
    return outputStream;
  }

  @Override
  public String getEncoding() {
    String encoding = null;
    try {
      encoding = getHeaderField("content-encoding");
    } catch (IOException exception) {
    }
    return encoding;
  }

  @Override
  public String getHeaderField(int index) throws IOException {
    connect();
    // The full header array is fetched once and shared with getHeaderFieldKey, so index i means
    // the same header in both methods. An index at or past the end gives null.
    if (responseHeaders == null){
      responseHeaders = response.getAllHeaders();
    }
    String value = null;
    if (index < responseHeaders.length) {
      value = responseHeaders[index].getValue();
    }
    return value;
  }

  @Override
  public String getHeaderField(String name) throws IOException {
    connect();
    // Repeated headers are joined with commas in the order received, so values a and b give "a,b".
    // No match gives null. The same buffer is reused across calls.
    Header[] headers = response.getHeaders(name);
    String value = null;
    if (headers != null) {
      int size = headers.length;
      if (size > 0) {
        valueBuffer.setLength(0);
        valueBuffer.append(headers[0].getValue());
        for (int i = 1; i < size; i++) {
          valueBuffer.append(',');
          valueBuffer.append(headers[i].getValue());
        }
        value = valueBuffer.toString();
      }
    }
    return value;
  }

  @Override
  public int getHeaderFieldInt(String name, int def) throws IOException {
    String result = getHeaderField(name);
    try {
      // A missing header passes null, which parseInt rejects, so absent and non-numeric values
      // both return def.
      def = Integer.parseInt(result);
    } catch (Exception exception) {
    }
    return def;
  }

  @Override
  public String getHeaderFieldKey(int index) throws IOException {
    connect();
    if (responseHeaders == null){
      responseHeaders = response.getAllHeaders();
    }
    String value = null;
    if (index < responseHeaders.length) {
      value = responseHeaders[index].getName();
    }
    return value;
  }

  @Override
  public long getLength() {
    long length = -1;
    try {
      // Returns -1 when the header is absent, is not a number, or the request fails.
      length = Long.parseLong(getHeaderField("content-length"));
    } catch (IOException | NumberFormatException exception) {
    }
    return length;
  }

  @Override
  public int getResponseCode() throws IOException {
    connect();
    return response.getStatusLine().getStatusCode();
  }

  @Override
  public void setRequestMethod(String method) {
    this.method = method;
  }

  @Override
  public void setRequestProperty(String name, String val) {
    // Names are lowercased and trimmed, so setting Accept and then accept updates a single entry.
    // content-length is kept out of the header list and only sizes the POST buffer.
    name = name.toLowerCase().trim();
    val = val.trim();
    if (name.equals("content-length")) {
      contentLength = Integer.parseInt(val);
    } else {
      int size = requestHeaders.size();
      for (int i = 0; i < size; i += 2) {
        String element = (String)requestHeaders.elementAt(i);
        if (StringUtil.equalsIgnoreCase(element, name)) {
          requestHeaders.setElementAt(val, i + 1);
          return;
        }
      }
      requestHeaders.addElement(name);
      requestHeaders.addElement(val);
    }
  }
}
