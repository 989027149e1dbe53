/*
 * Decodes PNG data held in a byte array into an ARGB pixel array and an Image. Reading goes
 * through the read buffer and position stored in GameEngine; the constructor and hasSignature
 * point them at the PNG bytes and set the caller's values back afterwards. The constructor walks
 * the chunks twice: first for the header, palette, transparency and total image data size, then to
 * inflate the image data into rawData. toImage then undoes the row filters, turns indices or
 * samples into ARGB and drops rawData, so it works once per decoder.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class PngDecoder {
   /**
    * Inflated scanlines, each preceded by its filter-type byte.
    */
   public byte[] rawData;
   /**
    * For images of two to four channels this becomes bits per pixel, which is how toArgb tells
    * single-channel images (8 or fewer) from the rest.
    */
   private byte bitDepth;
   private byte channels;
   private byte colorType;
   private byte compressionMethod;
   private byte filterMethod;
   private byte interlaceMethod;
   private boolean hasAlpha;
   /**
    * ARGB colour per palette index or grey level; alpha starts at 255 and tRNS may lower it.
    */
   private int[] paletteColors;
   /**
    * The colour that a truecolour image's tRNS chunk makes transparent, or -1 for none.
    */
   private int transparentRgb = -1;
   /**
    * Set only for single-channel images.
    */
   private int pixelsPerByte;
   public int height;
   public int width;
   /**
    * PLTE bytes as R, G, B triples; cleared once merged into paletteColors.
    */
   public byte[] palette;

   public PngDecoder(byte[] pngData, int offset, int length) {
      byte[] origBuffer = getBytes();
      int origReadPos = getOffset();
      setBuffer(pngData);
      setOffset(offset);

      try {
         // Skips the 8-byte signature without checking it; hasSignature does that.
         readLong();
         int saveOffset = getOffset();
         byte[] idatBuffer = null;
         int idatChunkCount = 0;
         int idatWriteOffset = 0;
         int idatTotalLength = 0;

         // first pass reads header, palette and transparency; second pass collects the image data
         for (int pass = 1; pass <= 2; pass++) {
            int dataEnd = offset + length;
            setOffset(saveOffset);
            boolean shouldExit = false;

            // Each chunk is a 4-byte length, a 4-byte type, the data and a 4-byte CRC; the loop
            // stops at IEND or at offset + length.
            while (!shouldExit && getOffset() < dataEnd) {
               int chunkSize = readInt();
               int type = readInt();
               if (pass == 1) {
                  if (type == 1229472850) { // IHDR
                     this.readHeader(chunkSize);
                  } else if (type == 1347179589) { // PLTE
                     this.palette = new byte[chunkSize];
                     // The palette is copied without moving the read position; the advance below
                     // skips the data of every chunk type.
                     System.arraycopy(pngData, getOffset(), this.palette, 0, chunkSize);
                  } else if (type == 1229209940) { // IDAT
                     idatChunkCount++;
                     idatTotalLength += chunkSize;
                  } else if (type == 1951551059) { // tRNS
                     this.readTransparency(chunkSize);
                  } else if (type == 1229278788) { // IEND
                     shouldExit = true;
                  }
               } else if (pass == 2) {
                  if (type == 1229209940) {
                     // A single IDAT chunk is inflated straight from the input; several are joined
                     // first because the compressed stream runs across their boundaries.
                     if (idatChunkCount == 1) {
                        this.inflate(chunkSize);
                     } else {
                        if (idatBuffer == null) {
                           idatBuffer = new byte[idatTotalLength];
                        }

                        System.arraycopy(getBytes(), getOffset(), idatBuffer, idatWriteOffset, chunkSize);
                        idatWriteOffset += chunkSize;
                     }
                  } else if (type == 1229278788) {
                     shouldExit = true;
                  }
               }

               advance(chunkSize);
               // skip the CRC
               readInt();
            }
         }

         // The joined data is the read buffer only for this inflate; the finally block puts back
         // the caller's buffer.
         if (idatBuffer != null) {
            setBuffer(idatBuffer);
            setOffset(0);
            this.inflate(idatTotalLength);
         }
      } catch (Exception e) {
         throw new RuntimeException(e.toString());
      } finally {
         setBuffer(origBuffer);
         setOffset(origReadPos);
      }
   }

   /**
    * Needs IHDR to have been read first, since paletteColors is only allocated there and only for
    * single-channel images. Any value below 255 marks the image as having alpha. A truecolour
    * image's chunk holds one 16-bit sample per channel instead: the colour to make transparent.
    */
   private void readTransparency(int length) {
      if (this.paletteColors == null) {
         // For truecolour the read position is at the chunk data, and bytes 1, 3 and 5 are the low
         // bytes of the red, green and blue samples.
         this.transparentRgb = (getByte(1) & 0xFF) << 16 | (getByte(3) & 0xFF) << 8 | getByte(5) & 0xFF;
         this.hasAlpha = true;
         return;
      }
      for (int i = 0; i < length; i++) {
         int alpha = getByte(i) & 0xFF;
         // Each entry keeps its colour bits and takes the new alpha in its top byte; entries past
         // the chunk's length stay opaque.
         this.paletteColors[i] = alpha << 24 | this.paletteColors[i] & 0xFFFFFF;
         if (alpha != 255) {
            this.hasAlpha = true;
         }
      }
   }

   private void readHeader(int chunkLength) {
      this.width = readInt();
      this.height = readInt();
      this.bitDepth = readByte();
      this.colorType = readByte();
      this.compressionMethod = readByte();
      this.interlaceMethod = readByte();
      this.filterMethod = readByte();
      // Colour types 4, 2 and 6 give two, three and four channels; any other type gives one.
      this.channels = (byte) (this.colorType == 4 ? 2 : (this.colorType == 2 ? 3 : (this.colorType == 6 ? 4 : 1)));
      int scanlineBytes;
      if (this.channels == 1) {
         // One entry per possible index: depth 4 gives 16, each starting as opaque black.
         this.paletteColors = new int[1 << this.bitDepth];

         for (int i = 0; i < this.paletteColors.length; i++) {
            this.paletteColors[i] |= -16777216;
            // A greyscale image has no palette: index i is the grey level i of the depth's range.
            if (this.colorType == 0) {
               // Example at depth 2: four levels, 0, 85, 170 and 255, each repeated into red,
               // green and blue.
               this.paletteColors[i] |= i * 255 / (this.paletteColors.length - 1) * 0x010101;
            }
         }

         // Depth 2 gives 4 pixels per byte.
         this.pixelsPerByte = 8 / this.bitDepth;
      } else {
         this.hasAlpha = this.channels == 4 || this.channels == 2;
         // Depth 8 with three channels becomes 24.
         this.bitDepth *= this.channels;
      }

      // rewind over the 13 header bytes; the chunk loop skips the whole chunk afterwards
      advance(-13);
      if (this.channels > 0) {
         scanlineBytes = this.width * this.channels;
      } else {
         scanlineBytes = (this.width + this.pixelsPerByte - 1) / this.pixelsPerByte;
      }

      // Example: width 10 with four channels gives 41 bytes per row, the extra one for the filter
      // byte.
      int bytesPerRow = scanlineBytes + 1;
      this.rawData = new byte[bytesPerRow * this.height];
   }

   /**
    * Moves the shared read position; a negative delta moves it back.
    */
   private static void advance(int delta) {
      GameEngine.readPos += delta;
   }

   /**
    * Adds the byte directly above; the cast wraps the sum modulo 256, and for the first row
    * previous is all zeros, so that row stays as read.
    */
   private static void unfilterUp(byte[] current, byte[] previous, int length) {
      for (int i = 0; i < length; i++) {
         current[i] = (byte) ((current[i] & 0xFF) + (previous[i] & 0xFF));
      }
   }

   /**
    * The first pixel's bytes have no left neighbour, taken as 0, so only half the byte above is
    * added. Example: raw 10, left 20, above 31 gives 10 + 25 = 35.
    */
   private static void unfilterAverage(byte[] current, byte[] previous, int length, int bytesPerPixel) {
      for (int i = 0; i < bytesPerPixel; i++) {
         current[i] = (byte) ((current[i] & 0xFF) + (previous[i] & 0xFF) / 2);
      }

      for (int i = bytesPerPixel; i < length; i++) {
         current[i] = (byte) ((current[i] & 0xFF)
               + ((current[i - bytesPerPixel] & 0xFF) + (previous[i] & 0xFF)) / 2);
      }
   }

   /**
    * Uses channels as bytes per pixel, so it assumes 8 bits per channel. RGB output is opaque but
    * for the tRNS colour, whose top byte stays 0.
    */
   private void decodeScanlines(int[] output, int inputOffset, int outputOffset) {
      int rowBytes = this.width * this.channels;
      // Both start zeroed, which is what the filters take as the row above the first.
      byte[] previousRow = new byte[rowBytes];
      byte[] currentRow = new byte[rowBytes];

      for (int row = 0; row < this.height; row++) {
         // Each row is a filter byte followed by rowBytes of data; a filter type above 4 or below
         // 0 throws.
         byte filterType = this.rawData[inputOffset++];
         switch (filterType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
               System.arraycopy(this.rawData, inputOffset, currentRow, 0, rowBytes);

               switch (filterType) {
                  case 1:
                     unfilterSub(currentRow, rowBytes, this.channels);
                     break;
                  case 2:
                     unfilterUp(currentRow, previousRow, rowBytes);
                     break;
                  case 3:
                     unfilterAverage(currentRow, previousRow, rowBytes, this.channels);
                     break;
                  case 4:
                     unfilterPaeth(currentRow, previousRow, rowBytes, this.channels);
               }

               byte[] temp;
               int pixelX;
               if (this.channels == 2) {
                  pixelX = 0;

                  for (int x = 0; x < this.width; pixelX++) {
                     int alpha = currentRow[pixelX + 1] & 255;
                     int gray = currentRow[pixelX] & 255;
                     // The grey byte is copied into red, green and blue, with the second byte as
                     // alpha.
                     output[outputOffset++] = alpha << 24 | gray << 16 | gray << 8 | gray;
                     ++x;
                     ++pixelX;
                  }
               } else if (this.channels == 3) {
                  pixelX = 0;

                  for (int x = 0; x < this.width; pixelX += 3) {
                     int rgb = (currentRow[pixelX] & 255) << 16 | (currentRow[pixelX + 1] & 255) << 8 | currentRow[pixelX + 2] & 255;
                     output[outputOffset++] = rgb == this.transparentRgb ? rgb : 0xFF000000 | rgb;
                     ++x;
                  }
               } else {
                  pixelX = 0;

                  for (int x = 0; x < this.width; pixelX += 4) {
                     // Bytes arrive as R, G, B, A and are moved to A, R, G, B.
                     output[outputOffset++] = (currentRow[pixelX + 3] & 255) << 24 | (currentRow[pixelX] & 255) << 16
                           | (currentRow[pixelX + 1] & 255) << 8 | currentRow[pixelX + 2] & 255;
                     ++x;
                  }
               }

               // The decoded row becomes previous, and the old previous row is reused as scratch
               // for the next one.
               inputOffset += rowBytes;
               temp = previousRow;
               previousRow = currentRow;
               currentRow = temp;
               break;
            default:
               throw new RuntimeException("invalid filter:" + filterType);
         }
      }
   }

   private int[] toArgb() {
      int[] result = new int[this.width * this.height];
      // A bitDepth of 8 or less means a single-channel image, since multi-channel depths were
      // multiplied up in readHeader.
      if (this.bitDepth <= 8) {
         this.unfilterRows();
         // Three bytes per palette entry; a greyscale image has none.
         int paletteEntries = this.palette == null ? 0 : this.palette.length / 3;
         int pal = 0;

         for (int i = 0; i < paletteEntries; i++) {
            // The OR keeps the alpha already in the top byte, either the initial opaque value or
            // one set from tRNS.
            this.paletteColors[i] |= (this.palette[pal] & 255) << 16
                  | (this.palette[pal + 1] & 255) << 8
                  | this.palette[pal + 2] & 255;
            pal += 3;
         }

         this.palette = null;
         MemoryManager.afterClear();
         // At depth 8 each byte is one index, and rows are width + 1 bytes apart.
         if (this.bitDepth == 8) {
            int outIndex = 0;
            int inIndex = 0;

            for (int row = 0; row < this.height; row++) {
               // skip the filter byte
               inIndex++;

               for (int x = 0; x < this.width; x++) {
                  result[outIndex++] = this.paletteColors[this.rawData[inIndex++] & 255];
               }
            }
         } else {
            // Example at depth 2: topShift 6, mask 3, shifts 6, 4, 2 and 0, so byte 0xB4 gives
            // indices 2, 3, 1, 0; the mask also drops the sign bits the byte brings when shifted.
            int topShift = 8 - this.bitDepth;
            int mask = (1 << this.bitDepth) - 1;
            int outIndex = 0;
            int inIndex = 0;

            for (int row = 0; row < this.height; row++) {
               // skip the filter byte
               inIndex++;

               for (int pixelCount = 0; pixelCount < this.width; ) {
                  byte pixelGroup = this.rawData[inIndex];

                  // several palette indices are packed into one byte, highest bits first
                  for (int shift = topShift; shift >= 0; shift -= this.bitDepth) {
                     int colorIndex = pixelGroup >> shift & mask;
                     result[outIndex++] = this.paletteColors[colorIndex];
                     // The last byte of a row may hold padding bits past width; they are skipped.
                     if (++pixelCount >= this.width) {
                        break;
                     }
                  }

                  inIndex++;
               }
            }
         }
      } else {
         this.decodeScanlines(result, 0, 0);
      }

      // Dropping rawData frees the scanlines; a second call would find it null.
      this.rawData = null;
      return result;
   }

   /**
    * Undoes the row filters of a palette or greyscale image in rawData, one byte per pixel step,
    * so that every row holds its plain indices after its filter byte.
    */
   private void unfilterRows() {
      // Example: width 10 at depth 2 gives (20 + 7) / 8 = 3 bytes, so rows start every 4 bytes.
      int rowBytes = (this.width * this.bitDepth + 7) / 8;
      byte[] previousRow = new byte[rowBytes];
      byte[] currentRow = new byte[rowBytes];
      for (int at = 0; at < this.height * (rowBytes + 1); at += rowBytes + 1) {
         System.arraycopy(this.rawData, at + 1, currentRow, 0, rowBytes);
         // Filter 0 and any unlisted type leave the row unchanged.
         switch (this.rawData[at]) {
            case 1:
               unfilterSub(currentRow, rowBytes, 1);
               break;
            case 2:
               unfilterUp(currentRow, previousRow, rowBytes);
               break;
            case 3:
               unfilterAverage(currentRow, previousRow, rowBytes, 1);
               break;
            case 4:
               unfilterPaeth(currentRow, previousRow, rowBytes, 1);
         }
         System.arraycopy(currentRow, 0, this.rawData, at + 1, rowBytes);
         // As in decodeScanlines, the old row becomes scratch for the next one.
         byte[] temp = previousRow;
         previousRow = currentRow;
         currentRow = temp;
      }
   }

   private static void setBuffer(byte[] buffer) {
      GameEngine.readBuffer = buffer;
   }

   /**
    * For the first pixel's bytes left and upper-left are 0, so the predictor yields the byte
    * above, which is added directly.
    */
   private static void unfilterPaeth(byte[] current, byte[] previous, int length, int bytesPerPixel) {
      for (int i = 0; i < bytesPerPixel; i++) {
         current[i] = (byte) ((current[i] & 0xFF) + (previous[i] & 0xFF));
      }

      for (int i = bytesPerPixel; i < length; i++) {
         current[i] = (byte) ((current[i] & 0xFF)
               + paethPredictor(current[i - bytesPerPixel] & 0xFF, previous[i] & 0xFF,
                     previous[i - bytesPerPixel] & 0xFF));
      }
   }

   /**
    * Requires more than 8 bytes; the caller's buffer and position are put back before returning.
    */
   public static boolean hasSignature(byte[] data, int offset, int length) {
      byte[] origBuffer = getBytes();
      int origReadPos = getOffset();
      setBuffer(data);
      setOffset(offset);
      // PNG file signature
      boolean result = length > 8 && readLong() == -8552249625308161526L;
      setBuffer(origBuffer);
      setOffset(origReadPos);
      return result;
   }

   /**
    * The first pixel's bytes have nothing to the left and stay as read; each later byte adds the
    * already decoded byte one pixel back.
    */
   private static void unfilterSub(byte[] row, int length, int bytesPerPixel) {
      for (int i = bytesPerPixel; i < length; i++) {
         row[i] = (byte) ((row[i] & 0xFF) + (row[i - bytesPerPixel] & 0xFF));
      }
   }

   /**
    * Ties go to left, then above. Example: left 10, above 20, upper-left 15 gives estimate 15 and
    * distances 5, 5 and 0, so upper-left wins.
    */
   private static int paethPredictor(int left, int above, int aboveLeft) {
      int prediction = left + above - aboveLeft;
      int leftDist = Math.abs(prediction - left);
      int aboveDist = Math.abs(prediction - above);
      int aboveLeftDist = Math.abs(prediction - aboveLeft);
      return leftDist <= aboveDist && leftDist <= aboveLeftDist
            ? left
            : (aboveDist <= aboveLeftDist ? above : aboveLeft);
   }

   /**
    * Reads relative to the read position without moving it.
    */
   private static byte getByte(int offset) {
      return GameEngine.readBuffer[GameEngine.readPos + offset];
   }

   private static byte[] getBytes() {
      return GameEngine.readBuffer;
   }

   private static int getOffset() {
      return GameEngine.readPos;
   }

   private static byte readByte() {
      return GameEngine.readByte();
   }

   private static int readInt() {
      return GameEngine.readInt();
   }

   private static long readLong() {
      return GameEngine.readLong();
   }

   private static void setOffset(int offset) {
      GameEngine.readPos = offset;
   }

   /**
    * Decompresses length bytes from the read position into rawData, stopping when rawData is full
    * or the stream ends; the read position does not move and bytes left unfilled stay zero.
    * rawData must already have been sized by readHeader.
    */
   public void inflate(int length) {
      MemoryManager.afterClear();
      ByteArrayInputStream bais = new ByteArrayInputStream(getBytes(), getOffset(), length);
      Inflater inflater = new Inflater();
      InputStream is = new InflaterInputStream(bais, inflater);

      try {
         int offset = 0;
         int remaining = this.rawData.length;

         do {
            int read = is.read(this.rawData, offset, remaining);
            if (read == -1) {
               break;
            }

            offset += read;
            remaining -= read;
         } while (remaining > 0);

         is.close();
      } catch (IOException e) {
         // An IOException is rethrown unchecked.
         throw new RuntimeException(e);
      } finally {
         // Closing the stream leaves an inflater that was handed in; its native memory goes here.
         inflater.end();
      }
   }

   /**
    * Works once per decoder, because toArgb clears rawData.
    */
   public Image toImage() {
      return GameEngine.createImage(this.toArgb(), this.width, this.height, this.hasAlpha);
   }
}
