package unnamed;

/**
 * Gives the response status, headers by name or by position, and request method and property
 * setup.
 */
public interface HttpConnection extends ContentInfo {

	public int getResponseCode();

	public String getHeaderField(String key);

	public int getHeaderFieldInt(String key, int def);

	public String getHeaderField(int n);

	public String getHeaderFieldKey(int n);
	
	public void setRequestMethod(String method);
	
	public void setRequestProperty(String key, String value);
	
}
