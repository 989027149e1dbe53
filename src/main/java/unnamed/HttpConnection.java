/*
 * HTTP view of a ContentConnection: response code, header lookup by name or by index, and setters
 * for the request method and request properties.
 */
package unnamed;

public interface HttpConnection extends ContentConnection {

	public int getResponseCode() throws java.io.IOException;

	public String getHeaderField(String key) throws java.io.IOException;

	public int getHeaderFieldInt(String key, int def) throws java.io.IOException;

	public String getHeaderField(int n) throws java.io.IOException;

	public String getHeaderFieldKey(int n) throws java.io.IOException;
	
	public void setRequestMethod(String method);
	
	public void setRequestProperty(String key, String value);
	
}
