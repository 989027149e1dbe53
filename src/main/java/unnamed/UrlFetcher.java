/*
 * A singleton handler that downloads a URL over HTTP and passes the whole body, or null on any
 * failure, to the listener. dispatch blocks the calling thread for the full request.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class UrlFetcher implements Handler {
	private static final UrlFetcher instance = new UrlFetcher();
	
	private UrlFetcher() {
	}
	
	public static final UrlFetcher getInstance() {
		return instance;
	}

	/**
	 * A read error is logged and gives null, as a failed request does.
	 */
	private byte[] readAll(InputStream input) {
		final ByteArrayOutputStream output = new ByteArrayOutputStream();
		
		try {
			for(;;) {
				// Reads one byte at a time until -1 marks the end of the stream.
				final int b = input.read();
				
				if (b == -1) {
					break;
				}
				
				output.write(b);
			}
		} catch (Exception e) {
			DebugLog.logException(this, "read error", e);
			return null;
		}
		
		return output.toByteArray();
	}
	
	private byte[] fetch(String url) {
		InputStream input = null;
		HttpConnection http = null;
		
		try {
			http = (HttpConnection) Connector.open(url);
			// The status is not used, but asking for it sends the request.
			http.getResponseCode();
			input = http.openInputStream();
			return readAll(input);
		} catch (Exception exception) {
			DebugLog.logException(this, "get()", exception);
			return null;
		} finally {
			// The stream is closed before its connection, and an error while closing is printed
			// rather than passed on.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (http != null) {
				http.close();
			}
		}
	}
	
	@Override
	public void dispatch(String url, ResultListener resultListener) {
		resultListener.onResult(this, fetch(url));
	}
}
