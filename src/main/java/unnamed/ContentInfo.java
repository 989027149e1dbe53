package unnamed;

/**
 * Adds body length and encoding queries on top of Overlay.
 */
public interface ContentInfo extends Overlay {
	
	public long getLength();

	public String getEncoding();

}
