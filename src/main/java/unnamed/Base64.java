/*
 * Encodes a byte array to Base64 by passing the whole array to one shared encoder, which writes
 * into an in-memory stream.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Base64 {

    private static final ChunkWriter encoder = new Base64Encoder();

    public static byte[] encode(byte[] bytes) {
        // Presizes the buffer for whole 3-byte groups of 4 output bytes each: 4 input bytes give
        // (6/3)*4 = 8.
        int capacity = ((bytes.length + 2) / 3) * 4;
        ByteArrayOutputStream result = new ByteArrayOutputStream(capacity);
        try {
            encoder.writeChunk(bytes, 0, bytes.length, result);
        } catch (IOException e) {
            // This should not happen
            throw new RuntimeException();
        }
        return result.toByteArray();
    }
}
