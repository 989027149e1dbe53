/*
 * A Connection that can also open an InputStream for reading.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public interface InputConnection extends Connection
{
    public InputStream openInputStream() throws IOException;
}
