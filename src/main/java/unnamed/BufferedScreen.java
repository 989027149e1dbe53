/*
 * Draws a screen into an offscreen RGB_565 image sized to the screen, then copies that image onto
 * the Android surface when flushed. Callers take a graphics context from getGraphics, paint into
 * it, then call flush.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

public class BufferedScreen extends GameScreen {
  private Image buffer;
  boolean buffered;
  private Canvas graphics;
  private Rect bounds;

  protected BufferedScreen(boolean buffered) {
    this.buffered = buffered;
    this.bounds = new Rect();
    ActivityHost.register(this);
  }

  private void ensureBuffer(int width, int height) {
    if (this.buffer != null) {
      if (buffer.getWidth() == width && buffer.getHeight() == height) {
        return;
      }
      // The old bitmap is recycled before it is replaced, so its pixel memory is freed at once.
      this.buffer.getBitmap().recycle();
    }

    this.buffer = Image
        .createWhiteImage(width, height, Bitmap.Config.RGB_565);
  }

  protected GraphicsContext getGraphics() {
    final int width = getWidth();
    final int height = getHeight();

    // A new white buffer is made whenever the screen size changes; the old contents are not kept.
    if (this.buffer == null || this.buffer.getHeight() != getHeight()
        || this.buffer.getWidth() != getWidth()) {
      ensureBuffer(width, height);
    }

    return this.buffer.getGraphics();
  }

  public void flush() {
    SurfaceHolder surfaceHolder = ActivityHost.getSurfaceHolder();

    // Without a surface, or when lockCanvas returns null, the frame is skipped. getGraphics must
    // have created the buffer before this call.
    if (surfaceHolder != null) {
      this.graphics = surfaceHolder.lockCanvas();
      if (graphics != null) {
        graphics.drawBitmap(buffer.getBitmap(), 0, 0, null);
        surfaceHolder.unlockCanvasAndPost(graphics);
      }
    }
  }
}
