package unnamed;

import java.io.IOException;

/**
 * Thrown when Connector cannot open a connection.
 */
public class ConnectionException extends IOException {
    public ConnectionException(String message) {
        super(message);
    }
}
