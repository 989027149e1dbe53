/*
 * Encodes a byte range as base64 text, writing it to a stream one byte at a time. Each 6-bit group
 * becomes an entry of the alphabet table, and a short tail is padded with '='. The constructor
 * fills a reverse lookup table from the alphabet.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class Base64Encoder implements ChunkWriter {
  protected final byte[] alphabet = new byte[] { 65, 66, 67, 68, 69, 70, 71,
      72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89,
      90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110,
      111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50,
      51, 52, 53, 54, 55, 56, 57, 43, 47 };

  protected byte padding = (byte) '=';
  protected final byte[] decodeTable = new byte[128];

  public Base64Encoder() {
    buildDecodeTable();
  }

  @Override
  public int writeChunk(byte[] src, int offset, int length, OutputStream out)
      throws IOException {
    // Only full three-byte groups go through the loop; the one or two leftover bytes get a padded
    // final quartet in the switch below. For length 5, remainder is 2 and aligned is 3.
    int remainder = length % 3;
    int aligned = length - remainder;

    int i = offset;
    while (i < offset + aligned) {
      int b0 = src[i] & 0xff;
      int b1 = src[i + 1] & 0xff;
      int b2 = src[i + 2] & 0xff;
      // Each 24-bit group splits into four 6-bit indices; masking with 0x3F drops the bits shifted
      // in from the neighbouring byte.
      out.write(alphabet[(b0 >>> 2) & 0x3F]);
      out.write(alphabet[((b0 << 4) | (b1 >>> 4)) & 0x3F]);
      out.write(alphabet[((b1 << 2) | (b2 >>> 6)) & 0x3F]);
      out.write(alphabet[b2 & 0x3F]);
      
      i += 3;
    }
    switch (remainder) {
    case 1: {
      int index = offset + aligned;
      int b0 = src[index] & 0xff;
      out.write(alphabet[(b0 >>> 2) & 0x3F]);
      out.write(alphabet[(b0 << 4) & 0x3F]);
      out.write(padding);
      out.write(padding);
      break;
    }
    case 2: {
      int index = offset + aligned;
      int b0 = src[index] & 0xff;
      int b1 = src[index + 1] & 0xff;
      out.write(alphabet[(b0 >>> 2) & 0x3F]);
      out.write(alphabet[((b0 << 4) | (b1 >>> 4)) & 0x3F]);
      out.write(alphabet[(b1 << 2) & 0x3F]);
      out.write(padding); 
      break;
    }
    default:
      break;
    }
    // Returns the number of bytes written. For length 5 that is 4 for the padded tail plus 3 / 3 *
    // 4 = 4, so 8.
    return (remainder == 0 ? 0 : 4) + (aligned / 3 * 4);
  }

  protected void buildDecodeTable() {
    for (int i = 0; i < alphabet.length; i++) {
      // Alphabet values are used as array indices, so each must be below 128 or this throws.
      decodeTable[alphabet[i]] = (byte) i;
    }
  }
}
