/*
 * Runs one HTTP request on its own thread. It sends a GET, or a POST whose body is sent as
 * octet-stream, adds the caller's headers, reads the whole response into memory and passes the
 * status and bytes to the owner's storePendingData. The owner's requestTask field decides whether
 * the worker is still valid. The worker checks it before each stage and while reading, and reports
 * only if it is still current, so replacing requestTask cancels a worker without interrupting it.
 * received counts the bytes read so far and becomes -1 on failure. close releases the streams and
 * the connection at the end.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

class HttpWorker extends Thread {
  GameEngine owner;
  String url, headers;
  volatile byte[] body;
  volatile int received;
  volatile HttpConnection connection;
  volatile InputStream input;
  volatile OutputStream output;
  volatile int contentLength = -1;

  /**
   * Reads in pieces no larger than what input reports as available, falling back to 1024 when that
   * is unknown or zero, and never past contentLength. For example, with contentLength 3000 and
   * received 2500 it returns at most 500.
   */
  private int availableBytes() {
    int available = 0;
    try {
      available = input.available();
    } catch (Exception ex) {
      // ignore
    }
    if (available <= 0) {
      available = 1024;
    }
    return Math.min(available, this.contentLength - received);
  }

  /**
   * Each resource is nulled after closing, so repeat calls do nothing. Errors are swallowed so the
   * remaining resources still close.
   */
  synchronized void close() {
    try {
      if (output != null) {
        output.close();
        output = null;
      }
    } catch (Throwable t) {
    }
    try {
      if (input != null) {
        input.close();
        input = null;
      }
    } catch (Throwable t) {
    }
    try {
      if (connection != null) {
        connection.close();
        connection = null;
      }
    } catch (Throwable t) {
    }
  }

  /**
   * Fetches the url, posting the body when one is set, and hands the result
   * to the owner.
   */
  @Override
  public void run() {
    // code starts at -9 and moves through the stage markers set below. An exception leaves
    // whichever marker was set last; code becomes the response code only once the body has been
    // read.
    int code = -9;
    byte[] data = null;
    try {
      // A worker that is no longer the owner's requestTask stops here and at each later check, so a
      // replaced request never reports.
      if (owner.requestTask != this) {
        throw new Exception();
      }
      this.connection = new HttpClientConnection(url);
       
      connection.setRequestMethod((body == null) ? "GET" : "POST");
      code = -11;
      if (body != null) {
        connection.setRequestProperty("Content-Type",
            "application/octet-stream");
      }
      if (headers != null) {
        int colon, linebreak, nextpos;
        String name, value;
        // Headers are parsed as "name: value" lines separated by '\n'. Each name runs from the
        // current position to the next colon, and each value from there to the following newline
        // or the end, both trimmed. So "A: 1\nB: 2" sets A and B, and parsing stops at a remaining
        // segment with no colon.
        for (int pos = 0; pos < headers.length(); pos = nextpos + 1) {
          colon = headers.indexOf(':', pos);
          if (colon < 0) {
            break;
          }
          linebreak = headers.indexOf('\n', colon);
          if (linebreak < 0) {
          	linebreak = headers.length();
          }
          name = headers.substring(pos, colon).trim();
          value = headers.substring(colon + 1, linebreak).trim();
          connection.setRequestProperty(name, value);
          nextpos = linebreak;
        }
      }
      if (body != null) {
        if (owner.requestTask != this) {
          throw new Exception();
        }
        
        code = -13;
        // Content-Length is set from the body length before the output stream opens; the body
        // reference is dropped once it has been sent.
        connection.setRequestProperty("Content-Length", Integer
            .toString(body.length));
        this.output = connection.openOutputStream();
        output.write(body);
        try {
          output.close();
        } catch (Throwable t) {
        }
        this.output = null;
        this.body = null;
      }

      // If getResponseCode throws, the response is treated as 200.
      int responseCode = 200;
      try {
        responseCode = connection.getResponseCode();
      } catch (Exception ex) {
        // ignore
      }
      // the response body is read whatever the response code
      code = (responseCode != 200) ? responseCode : -12;
      this.input = connection.openInputStream();
      this.contentLength = -1;

      boolean encoded;
      try {
        String encoding = connection.getEncoding();
        encoded = encoding != null && encoding.trim().length() != 0;
      } catch (Throwable t) {
        encoded = false;
      }
      // the length is only looked up for content without an encoding
      if (!encoded) {
        try {
          this.contentLength = connection.getHeaderFieldInt("Content-Length", -1);
        } catch (Throwable t) {
        }
        // The length lookup falls back in order: the integer header, the header string, a
        // case-insensitive scan of the first 50 header keys, then connection.getLength(). Each
        // failure just leaves -1.
        if (this.contentLength < 0) {
          String contentLengthString = connection.getHeaderField("Content-Length");
          if (contentLengthString == null) {
            final String headerNameMatch = "Content-Length".toLowerCase();
            for (int i = 0; i < 50; i++) {
              try {
                String key = this.connection.getHeaderFieldKey(i);
                if (key == null) {
                  continue;
                }
                if (headerNameMatch.equals(key.toLowerCase())) {
                  contentLengthString = this.connection.getHeaderField(i);
                  if (contentLengthString != null) {
                    break;
                  }
                }
              } catch (Throwable t) {
              }
            }
          }
          if (contentLengthString != null) {
            try {
              this.contentLength = Integer.parseInt(contentLengthString.trim());
            } catch (Throwable t) {
            }
          }
        }
        if (this.contentLength < 0) {
          try {
            this.contentLength = (int) connection.getLength();
          } catch (Throwable t) {}
        }
      }
      if (owner.requestTask != this) {
        throw new Exception();
      }
      // With no usable length, the read-ahead stream is drained until it reports -1, and received
      // is then replaced by the final buffer size.
      if (this.contentLength <= 0) {
        this.received = 0; // reset
        ReadAheadInputStream readAheadInput = new ReadAheadInputStream(input);
        ByteArrayOutputStream content = new ByteArrayOutputStream(1024);
        int deltaRead = 0;
        while (owner.requestTask == this) {
          deltaRead = readAheadInput.drainTo(content);
          if (deltaRead == -1) {
            break;
          }
          this.received += deltaRead;
          // Each drained piece is followed by a 25 ms pause, so reading is paced rather than a
          // tight loop.
          GameEngine.sleepMillis(25);
        }
        this.received = content.size();
        data = content.toByteArray();
        code = responseCode;
      } else {
        GameEngine.sleepMillis(25);
        ByteArrayOutputStream content = new ByteArrayOutputStream(
            Math.min(this.contentLength, 1024));
        byte[] chunk = new byte[1024];
        try {
          while (owner.requestTask == this) {
            // Reading stops when the declared length has arrived, at end of stream, or when the
            // worker is replaced.
            if (received >= this.contentLength) {
              break;
            }
            int c = input.read(chunk, 0, Math.min(chunk.length, availableBytes()));
            if (c == -1) {
              break;
            }
            content.write(chunk, 0, c);
            this.received += c;
            GameEngine.sleepMillis(25);
          }
          code = responseCode;
        } catch (Throwable t) {
          // the data read so far is still handed over
          this.received = -1;
        }
        data = content.toByteArray();
      }
    } catch (Throwable t) {
      // Any failure before the body branch discards partial data, so the report carries null data
      // with the stage code reached.
      data = null;
      this.received = -1;
    }
    
    try {
	  // Only the current worker reports. Errors from storePendingData are swallowed so that close
	  // still runs.
	  if (owner.requestTask == this) {
	    owner.storePendingData(code, data);
	  }
    } catch (Throwable t) {
    }
    
    close();
  }
}
