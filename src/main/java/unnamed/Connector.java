/*
 * Stub opener: open throws ConnectionNotFoundException for every URI it is given.
 */
package unnamed;

public class Connector {
	
	public static Connection open(final String uri)
		throws ConnectionNotFoundException {
		throw new ConnectionNotFoundException(
		"Connector not yet implemented. Use JgCanvasNetwork API instead");
	}

}
