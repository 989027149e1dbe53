package unnamed;

/**
 * Adds body length and encoding queries on top of StreamConnection.
 */
public interface ContentConnection extends StreamConnection {
	
	public long getLength();

	public String getEncoding();

}
