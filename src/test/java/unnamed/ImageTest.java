/*
 * Tests Image creation from a resource name, a stream and a byte range, and tests PngDecoder on
 * PNGs built two ways. Some come from ImageIO and BufferedImage. Others are put together chunk by
 * chunk, so the bit depth, palette, row filters and transparency are set exactly. Other tests
 * check that drawLine covers both ends when drawn backwards, and that bytes which are no PNG are
 * refused.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTest {
    private static byte[] png(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Reads the decoded pixel as ARGB, as the assertions write it.
     */
    private static int pixel(Image image, int x, int y) {
        return image.getBitmap().getPixel(x, y);
    }

    @Test
    public void createsImagesFromResourceStreamAndBytes() throws Exception {
        // The two bundled images are known by their widths, 60 and 120.
        Image byName = Image.createImage("/stars.png");
        assertEquals(60, byName.getWidth());
        try (InputStream in = Image.class.getResourceAsStream("/res/raw/nums.png")) {
            assertEquals(120, Image.createImage(in).getWidth());
        }
        byte[] bytes = png(new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB));
        // The PNG is copied 5 bytes into a larger array, so decoding only succeeds if the offset
        // and length are honoured.
        byte[] padded = new byte[bytes.length + 5];
        System.arraycopy(bytes, 0, padded, 5, bytes.length);
        assertEquals(2, Image.createImage(padded, 5, bytes.length).getHeight());
        // A missing name gives null from loadImage but an IOException from createImage.
        assertNull(Images.loadImage("no_such_image"));
        try {
            Image.createImage("no_such_image.png");
            fail();
        } catch (java.io.IOException expected) {
        }
    }

    /**
     * The CRC covers the type and the data but not the length. Only the low 32 bits of the CRC
     * value are written.
     */
    private static void chunk(DataOutputStream out, String type, byte[] data) throws Exception {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes());
        crc.update(data);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    /**
     * A 3x2 PNG of 2-bit palette indices, rows unfiltered: red, green, blue, then a transparent
     * entry, blue, green.
     */
    private static byte[] palettePng() throws Exception {
        // IHDR: 3 wide, 2 high, bit depth 2, colour type 3. Each row is a filter byte 0 and one
        // data byte. 0b00011000 gives indices 0, 1, 2, and 0b11100100 gives 3, 2, 1. tRNS gives
        // entry 3 alpha 0.
        return png(new byte[] {0, 0, 0, 3, 0, 0, 0, 2, 2, 3, 0, 0, 0},
                new byte[] {0, 0b00011000, 0, (byte) 0b11100100},
                "PLTE", new byte[] {(byte) 255, 0, 0, 0, (byte) 200, 0, 0, 0, (byte) 255, 9, 9, 9},
                "tRNS", new byte[] {(byte) 255, (byte) 255, (byte) 255, 0});
    }

    /**
     * A PNG of the given IHDR data and raw rows, with the chunks given as type and data pairs
     * between them.
     */
    private static byte[] png(byte[] header, byte[] rows, Object... chunks) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The eight PNG signature bytes, written big-endian as one long.
        out.writeLong(0x89504E470D0A1A0AL);
        chunk(out, "IHDR", header);
        // The extra chunks go after IHDR and before IDAT, in the order given.
        for (int i = 0; i < chunks.length; i += 2) {
            chunk(out, (String) chunks[i], (byte[]) chunks[i + 1]);
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        // DeflaterOutputStream writes the zlib format that IDAT needs, and closing it finishes the
        // stream before its bytes are read.
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            z.write(rows);
        }
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return bytes.toByteArray();
    }

    @Test
    public void pngDecoderReadsPalettePixels() throws Exception {
        byte[] bytes = palettePng();
        assertTrue(PngDecoder.hasSignature(bytes, 0, bytes.length));
        Image decoded = new PngDecoder(bytes, 0, bytes.length).toImage();
        assertEquals(3, decoded.getWidth());
        assertEquals(0xFFFF0000, pixel(decoded, 0, 0));
        // The palette's 200 for green shows up as 0xC8.
        assertEquals(0xFF00C800, pixel(decoded, 1, 0));
        assertEquals(0xFF0000FF, pixel(decoded, 2, 0));
        // Only alpha is checked at the transparent pixel, because its colour bits are not
        // compared.
        assertEquals(0, pixel(decoded, 0, 1) >>> 24);
        assertEquals(0xFF0000FF, pixel(decoded, 1, 1));
        assertEquals(0xFF00C800, pixel(decoded, 2, 1));
    }

    @Test
    public void pngDecoderUndoesRowFiltersAndReadsGreyAndKeyedColour() throws Exception {
        // 8-bit indices 0 1 2 / 2 1 0 / 3 3 1 / 0 2 3 in rows filtered Sub, Up, Average, Paeth.
        byte[] bytes = png(new byte[] {0, 0, 0, 3, 0, 0, 0, 4, 8, 3, 0, 0, 0},
                new byte[] {1, 0, 1, 1, 2, 2, 0, (byte) 254, 3, 2, 1, 0, 4, (byte) 253, 2, 2},
                "PLTE", new byte[] {(byte) 255, 0, 0, 0, (byte) 255, 0, 0, 0, (byte) 255, (byte) 255, (byte) 255, (byte) 255});
        // Undoing the filters: the Up row adds 254 to 2, and 256 wraps to 0. The Average row
        // starts with 2 + (0 + 2) / 2 = 3. The Paeth row starts from the pixel above, 3, and 253 +
        // 3 wraps to 0.
        Image decoded = new PngDecoder(bytes, 0, bytes.length).toImage();
        int[] colours = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF};
        int[][] indices = {{0, 1, 2}, {2, 1, 0}, {3, 3, 1}, {0, 2, 3}};
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 3; x++) {
                assertEquals(colours[indices[y][x]], pixel(decoded, x, y));
            }
        }

        BufferedImage grey = new BufferedImage(5, 4, BufferedImage.TYPE_BYTE_GRAY);
        for (int i = 0; i < 20; i++) {
            // Samples step by 13, from 0 to 247, so all stay within one byte.
            grey.getRaster().setSample(i % 5, i / 5, 0, i * 13);
        }
        bytes = png(grey);
        decoded = new PngDecoder(bytes, 0, bytes.length).toImage();
        for (int i = 0; i < 20; i++) {
            // Only the red channel is compared, and it may be off by up to 8.
            assertEquals(i * 13, pixel(decoded, i % 5, i / 5) >> 16 & 0xFF, 8);
        }

        // A 2x1 truecolour image at 8 bits: pixels (10, 20, 30) and (200, 100, 50). tRNS names
        // (10, 20, 30) as the transparent colour, so only the first pixel loses its alpha.
        bytes = png(new byte[] {0, 0, 0, 2, 0, 0, 0, 1, 8, 2, 0, 0, 0},
                new byte[] {0, 10, 20, 30, (byte) 200, 100, 50}, "tRNS", new byte[] {0, 10, 0, 20, 0, 30});
        decoded = new PngDecoder(bytes, 0, bytes.length).toImage();
        assertEquals(0, pixel(decoded, 0, 0) >>> 24);
        // 200, 100 and 50 are 0xC8, 0x64 and 0x32, and the pixel is fully opaque.
        assertEquals(0xFFC86432, pixel(decoded, 1, 0));
    }

    @Test
    public void lineDrawnRightToLeftCoversBothEnds() {
        Image image = Image.createImage(20, 20);
        GraphicsContext g = image.getGraphics();
        g.setColor(0xFF000000);
        g.fillRect(0, 0, 20, 20);
        g.setColor(0xFFFFFFFF);
        // Drawn from x 12 down to x 2. The checks require both ends to be drawn, nothing on x 1 or
        // x 13, and nothing on the row below.
        g.drawLine(12, 5, 2, 5);
        for (int x = 2; x <= 12; x++) {
            assertEquals(0xFFFFFFFF, pixel(image, x, 5));
            assertEquals(0xFF000000, pixel(image, x, 6));
        }
        assertEquals(0xFF000000, pixel(image, 1, 5));
        assertEquals(0xFF000000, pixel(image, 13, 5));
        // A vertical line drawn upwards, from y 12 to y 8, which must also cover both ends.
        g.drawLine(4, 12, 4, 8);
        for (int y = 8; y <= 12; y++) {
            assertEquals(0xFFFFFFFF, pixel(image, 4, y));
        }
        assertEquals(0xFF000000, pixel(image, 4, 13));
    }

    @Test
    public void pngDecoderReadsRgbaPixels() throws Exception {
        BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 4; x++) {
                // Channels reach at most 180, 200 and 150, so none overflows into the next byte.
                image.setRGB(x, y, 0xFF000000 | (x * 60) << 16 | (y * 100) << 8 | (x + y) * 30);
            }
        }
        image.setRGB(3, 2, 0);
        byte[] bytes = png(image);
        Image decoded = new PngDecoder(bytes, 0, bytes.length).toImage();
        assertEquals(4, decoded.getWidth());
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 4; x++) {
                // Pixels with zero alpha count as 0 whatever their colour bits, matching the
                // cleared pixel at (3, 2).
                assertEquals(image.getRGB(x, y), pixel(decoded, x, y) >>> 24 == 0 ? 0 : pixel(decoded, x, y));
            }
        }
    }

    @Test
    public void refusesWhatIsNoImage() {
        byte[] text = "no image at all".getBytes();
        // The bytes lack the PNG signature, so hasSignature is false and createImage throws with
        // its decode message.
        assertFalse(PngDecoder.hasSignature(text, 0, text.length));
        try {
            Image.createImage(text, 0, text.length);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("Failed to decode image!", expected.getMessage());
        }
        try {
            // Offset 4 with the full length runs 4 bytes past the end of the array. This call is
            // expected to end in ArrayIndexOutOfBoundsException rather than the decode message.
            Image.createImage(text, 4, text.length);
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
    }
}
