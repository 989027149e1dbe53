/*
 * Wraps an Android Bitmap as a drawable image. Every constructed image registers with
 * ActivityHost. Mutable bitmaps also get a Canvas and GraphicsContext so getGraphics can draw onto
 * them. The createImage overloads funnel down: a resource name gets the /res/raw prefix, is opened
 * as a stream, read fully into bytes and decoded, trying BitmapFactory first and PngDecoder
 * second.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.javaground.android.AndroidBridgeActivity;

import java.io.IOException;
import java.io.InputStream;

public class Image
{

    private Canvas canvas;

    private Bitmap bitmap;

    private BitmapDrawable drawable;

    private GraphicsContext graphics;

    protected Image(Bitmap b)
    {
        bitmap = b;
        // Only a mutable bitmap can back a Canvas; for others canvas and graphics stay null, so
        // getGraphics needs a mutable image.
        if (bitmap.isMutable())
        {
            canvas = new Canvas(bitmap);
            graphics = new GraphicsContext(canvas);
        }
        // Register
        ActivityHost.register(this);
    }

    /**
     * Creates an image with all pixels set to white.
     * 
     * @param width
     *            Width in pixel.
     * @param height
     *            Height in pixel.
     * @param config
     *            Bitmap config.
     * @return Image.
     */
    public static Image createWhiteImage(int width, int height, Bitmap.Config config)
    {
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        // Bitmap.createBitmap with a config yields a mutable bitmap, so images from here can be
        // drawn on.
        bitmap.eraseColor(0xFFFFFFFF);
        Image image = new Image(bitmap);
        return image;
    }

    /**
     * Test whether given pixels contain transparent pixel.
     * 
     * @param pixels
     *            Pixels to test.
     * @return True if pixels contain transparent pixel.
     */
    public static boolean hasTransparency(int[] pixels)
    {
        boolean yes = false;
        // Stops at the first pixel whose alpha byte isn't 0xFF: 0x80FFFFFF counts as transparent,
        // 0xFF123456 does not, and an empty array gives false.
        for (int i = pixels.length - 1; i >= 0; i--)
        {
            if ((pixels[i] & 0xFF000000) != 0xFF000000)
            {
                yes = true;
                break;
            }
        }
        return yes;
    }

    public static Image createImage(int width, int height)
    {
        // Default to use RGB565 config (smaller)
        return createWhiteImage(width, height, Bitmap.Config.RGB_565);
    }

    public static Image createImage(InputStream stream)
    {
        byte[] data = AndroidBridgeActivity.readAll(stream);

        return createImage(data, 0, data.length);
    }

    public static Image createImage(String resource) throws IOException
    {

        /**
         * Prefix to Load resource on Android
         */
        if (!resource.startsWith("/res/raw"))
        {
            StringBuffer sb = new StringBuffer();
            sb.append("/res/raw");

            if (!resource.startsWith("/"))
            {
                sb.append('/');
            }
            sb.append(resource);
            resource = sb.toString();
        }
        // Load it
        InputStream is = Image.class.getResourceAsStream(resource);
        if (is == null)
        {
            throw new IOException("Image.createImage failed, resource not found: " + resource);
        }
        // The finally block closes the stream even when decoding throws; a failed close is
        // ignored.
        try {
            return createImage(is);            
        } finally {
            // close always
            try {
                is.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    public static Image createImage(byte[] data, int offset, int length)
    {
        final int dataLength = data.length;
        // Check bound
        if (offset + length > dataLength)
        {
            throw new ArrayIndexOutOfBoundsException("Failed to create image, invalid offset/length: "
                    + offset + " + " + length + " > " + dataLength);
        }
        
        Image image = null;
        // Try the native decoder first
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length);
        if (bitmap != null)
        {
            image = new Image(bitmap);
        }
        else
        if (PngDecoder.hasSignature(data, offset, length))
        {
            image = new PngDecoder(data, offset, length).toImage();
        }
        else
        {
            throw new IllegalArgumentException("Failed to decode image!");
        }        
        return image;
    }
    
    public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha)
    {
        // Pixels are scanned for alpha only when processAlpha is true; opaque or unscanned input
        // gets the RGB_565 config.
        boolean alpha = processAlpha ? hasTransparency(rgb) : processAlpha;
        Bitmap bitmap = null;
        try
        {
            // The int[] overload of createBitmap yields an immutable bitmap, so this image gets no
            // GraphicsContext.
            bitmap = Bitmap.createBitmap(rgb, width, height, (alpha) ? Bitmap.Config.ARGB_8888
                    : Bitmap.Config.RGB_565);
        }
        catch (Throwable t)
        {
            System.out.println("Exception in createRGBImage: "
                    + (rgb == null ? "null"
                    : rgb.length + " " + width + " " + height));
            t.printStackTrace();
        }
        return new Image(bitmap);
    }

    public GraphicsContext getGraphics()
    {
        // Rebinds this image's GraphicsContext to its own canvas on each call before returning it.
        graphics.setCanvas(canvas);
        return graphics;
    }

    protected BitmapDrawable getDrawable()
    {
        // Built once on first use, with dithering, anti-aliasing and filtering off so pixels are
        // drawn unsmoothed.
        if (drawable == null)
        {
            drawable = new BitmapDrawable(bitmap);
            drawable.setDither(false);
            drawable.setAntiAlias(false);
            drawable.setFilterBitmap(false);
        }
        return drawable;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public int getHeight()
    {
        return bitmap.getHeight();
    }

    public int getWidth()
    {
        return bitmap.getWidth();
    }
}
