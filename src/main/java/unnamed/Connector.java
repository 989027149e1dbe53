package unnamed;

public class Connector {
	
	/**
	 * Always throws; this class never opens a connection.
	 */
	public static Disposable openConnection(final String uri)
		throws ConnectionException {
		throw new ConnectionException(
		"Connector not yet implemented. Use JgCanvasNetwork API instead");
	}

}
