/*
 * Contract for writing a slice of a byte array, given by offset and length, to an output stream
 * and returning an int result.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public interface ChunkWriter {
    int writeChunk(byte[] data, int offset, int length, OutputStream out) throws IOException;
}
