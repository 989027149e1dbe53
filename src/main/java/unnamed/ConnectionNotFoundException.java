package unnamed;

import java.io.IOException;

/**
 * Thrown when Connector cannot open a connection.
 */
public class ConnectionNotFoundException extends IOException {
    public ConnectionNotFoundException(String message) {
        super(message);
    }
}
