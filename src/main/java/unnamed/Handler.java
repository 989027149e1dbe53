/*
 * Dispatches a message string together with a ResultListener passed as the caller.
 */
package unnamed;

public interface Handler {
	void dispatch( String message , ResultListener caller );
	}
