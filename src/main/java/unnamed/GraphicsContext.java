/*
 * Draws shapes, text and image regions onto an Android Canvas through one reused Paint, mapping
 * integer anchor flags and eight transform codes onto canvas operations. setCanvas resets clip,
 * font, colour and matrix, so no state carries over to a new canvas. Clip rectangles are kept in
 * clipRegion with the translate offsets added. drawRegion saves the matrix, and when translucent
 * the clip, around its draw and puts them back afterwards. setColor and setFont keep the font's
 * own Paint in step with this Paint's colour.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;

/**
 * Wraps an Android Canvas. Each instance has its own scratch objects, so a text image may be drawn
 * on another thread while the game thread draws the screen; calls on one instance must not
 * interleave across threads. translateX/Y mirror the canvas translation for region clips.
 */
public class GraphicsContext {
   public static final PathEffect dashEffect = new DashPathEffect(new float[] { 2.0F, 2.0F }, 0.0F);
   public static final PathEffect noEffect = null;
   private final Region clipRegion = new Region();
   private final RectF rectBounds = new RectF();
   private final Rect rectTemp = new Rect();
   private final Rect srcRect = new Rect();
   private final Path path = new Path();
   private final Matrix matrix = new Matrix();
   /**
    * Indexed by transform code: 0 is identity, 1 a vertical flip, 2 a horizontal flip, 3 a half
    * turn, 5 and 6 quarter turns, and 4 and 7 a horizontal mirror followed by a turn.
    */
   private static final Matrix[] flipMatrices = buildFlipMatrices();
   private static char[] charBuffer = new char[0x100];
   /**
    * Shared by every instance; getTransform overwrites it on each call.
    */
   private static final Matrix tempMatrix = new Matrix();
   private static final PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
   private Canvas canvas;
   private GameFont font;
   public int translateX;
   public int translateY;
   private int reservedA;
   protected int reservedB;
   private Paint paint;

   /**
    * Anti-aliasing, dithering and bitmap filtering are off, so edges stay hard and bitmaps are not
    * smoothed.
    */
   public GraphicsContext(Canvas canvas) {
      this.reservedA = 0;
      this.reservedB = 0;
      this.paint = new Paint();
      this.paint.setAntiAlias(false);
      this.paint.setDither(false);
      this.paint.setFilterBitmap(false);
      this.setCanvas(canvas);
      ActivityHost.register(this);
   }

   /**
    * The matrices in flipMatrices turn around the origin, so this adds the translation that moves
    * the result back onto the target rectangle. For code 2, x maps to -x + 2x + width = x + width,
    * so the span x..x+width lands on itself mirrored. For code 5, the quarter turn sends (x, y) to
    * (-y, x), and the offset (height+y+x, y-x) moves it to (x+height, y), so the turned block
    * keeps its top-left at x,y with width and height swapped. Codes outside 0..7 throw.
    */
   protected static void applyTransform(int transform, Matrix target, int x, int y, int width, int height) {
      float dx = 0.0F;
      float dy;
      switch(transform) {
         case 0:
            dy = 0.0F;
            break;
         case 1:
            dy = (y << 1) + height;
            break;
         case 2:
            dx = (x << 1) + width;
            dy = 0.0F;
            break;
         case 3:
            dx = (x << 1) + width;
            dy = (y << 1) + height;
            break;
         case 4:
            dx = x - y;
            dy = y - x;
            break;
         case 5:
            dx = height + y + x;
            dy = y - x;
            break;
         case 6:
            dx = x - y;
            dy = width + x + y;
            break;
         case 7:
            dx = height + x + y;
            dy = width + x + y;
            break;
         default:
            throw new IllegalArgumentException("Invalid transformation: " + transform);
      }

      target.postTranslate(dx, dy);
   }

   /**
    * Anchor 0 or bit 4 aligns left, bit 8 right and bit 1 centre; any other anchor leaves the
    * alignment as it was, and drawString restores it afterwards in every case.
    */
   private static void setAlignment(Paint textPaint, int anchor) {
      if (anchor != 0 && (anchor & 4) == 0) {
         if ((anchor & 8) != 0) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
         } else if ((anchor & 1) != 0) {
            textPaint.setTextAlign(Paint.Align.CENTER);
         }
      } else {
         textPaint.setTextAlign(Paint.Align.LEFT);
      }
   }

   /**
    * Replaces any earlier clip with the full canvas and clears the matrix, so a reused context
    * starts like a new one; the font falls back to the default and the colour to opaque black.
    */
   private void resetState() {
      clipRegion.set(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
      this.canvas.clipRect(clipRegion.getBounds(), Region.Op.REPLACE);
      this.font = GameFont.getDefaultFont();
      this.paint.setColor(0xFF000000);
      this.paint.setPathEffect(null);
      this.translateX = 0;
      this.translateY = 0;
      matrix.reset();
      this.canvas.setMatrix(matrix);
   }

   private static Matrix[] buildFlipMatrices() {
      Matrix[] matrices = new Matrix[8];

      for(int i = 0; i < 8; ++i) {
         Matrix m = new Matrix();
         matrices[i] = m;
         switch(i) {
            case 1:
               m.setScale(1.0F, -1.0F);
               break;
            case 2:
               m.setScale(-1.0F, 1.0F);
               break;
            case 3:
               m.setRotate(180.0F);
               break;
            case 4:
               m.setScale(-1.0F, 1.0F);
               m.postRotate(270.0F);
               break;
            case 5:
               m.setRotate(90.0F);
               break;
            case 6:
               m.setRotate(270.0F);
               break;
            case 7:
               m.setScale(-1.0F, 1.0F);
               m.postRotate(90.0F);
         }
      }

      return matrices;
   }

   /**
    * Saves the canvas's current matrix in matrix before concatenating, so drawRegion can put it
    * back with setMatrix; code 0 leaves the canvas untouched and returns false.
    */
   private boolean concatTransform(int transform, int x, int y, int width, int height) {
      boolean transformed = transform != 0;
      if (transformed) {
         this.canvas.getMatrix(matrix);
         Matrix m = getTransform(transform, x, y, width, height);
         this.canvas.concat(m);
      }

      return transformed;
   }

   /**
    * Returns the shared tempMatrix, so the result must be used before the next call on any
    * instance.
    */
   public static Matrix getTransform(int transform, int x, int y, int width, int height) {
      tempMatrix.set(flipMatrices[transform & 7]);
      applyTransform(transform, tempMatrix, x, y, width, height);
      return tempMatrix;
   }

   /**
    * Bit 8 shifts left by the full width and bit 1 by half, rounded down by the shift: width 5
    * gives -3. Anchor 20 has neither bit and gives 0, so the point is the left edge.
    */
   static int xOffset(int anchor, int width) {
      int offset = 0;
      if (anchor != 0) {
         if ((anchor & 8) != 0) {
            offset = -width;
         } else if ((anchor & 1) != 0) {
            offset = -width >> 1;
         }
      }

      return offset;
   }

   /**
    * Bit 32 moves up by the full height and bit 2 or 64 by half; anchor 20 gives 0, so the point
    * is the top edge.
    */
   static int yOffset(int anchor, int height) {
      int offset = 0;
      if (anchor != 0) {
         if ((anchor & 32) != 0) {
            offset = -height;
         } else if ((anchor & 2) != 0 || (anchor & 64) != 0) {
            offset = -height >> 1;
         }
      }

      return offset;
   }

   public void setCanvas(Canvas canvas) {
      this.canvas = canvas;
      this.resetState();
   }

   /**
    * Android counts angles clockwise because y grows downwards, so both angles are negated to
    * sweep the other way.
    */
   public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
      this.paint.setStyle(Paint.Style.STROKE);
      rectBounds.set(x, y, x + width, y + height);
      this.canvas.drawArc(rectBounds, -startAngle, -arcAngle, false, this.paint);
   }

   public void drawImage(Image image, int x, int y, int anchor) {
      this.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 0, x, y, anchor);
   }

   public void drawLine(int x1, int y1, int x2, int y2) {
      if (this.canvas != null) {
         this.paint.setStyle(Paint.Style.STROKE);
         // Android leaves out the pixel where the line's main axis ends highest, so the line is
         // drawn towards that end and carried one pixel past it, along its own slope; a single
         // point becomes a one-pixel line.
         if (Math.abs(y2 - y1) > Math.abs(x2 - x1) ? y2 < y1 : x2 < x1) {
            int t = x1; x1 = x2; x2 = t;
            t = y1; y1 = y2; y2 = t;
         }
         // From (0,0) to (3,1) the x-axis dominates, length is 3, and the end drawn becomes (4,
         // 1.33).
         float length = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1));
         float ex = length == 0 ? 1 : (x2 - x1) / length;
         float ey = length == 0 ? 0 : (y2 - y1) / length;
         this.canvas.drawLine(x1, y1, x2 + ex, y2 + ey, this.paint);
      }

   }

   public void drawRect(int x, int y, int width, int height) {
      if (this.canvas != null) {
         this.paint.setStyle(Paint.Style.STROKE);
         rectTemp.set(x, y, x + width, y + height);
         this.canvas.drawRect(rectTemp, this.paint);
      }

   }

   /**
    * Anchor offsets are applied before the transform, so the transform turns the image inside the
    * anchored rectangle.
    */
   public void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
      int alpha = this.getAlpha();
      boolean translucent = alpha != 255;
      if (translucent) {
         // The clip is read before concatTransform changes the matrix and is stored with the
         // translate offsets added, the form setClip keeps, so it can be put back after drawing.
         this.canvas.getClipBounds(rectTemp);
         clipRegion.set(rectTemp.left + this.translateX, rectTemp.top + this.translateY, rectTemp.right + this.translateX, rectTemp.bottom + this.translateY);
      }

      x += xOffset(anchor, width);
      y += yOffset(anchor, height);
      boolean transformed = this.concatTransform(transform, x, y, width, height);
      if (!translucent) {
         // rectTemp holds the source area of the bitmap and srcRect the equally sized destination,
         // so no scaling happens.
         srcRect.set(x, y, x + width, y + height);
         rectTemp.set(srcX, srcY, srcX + width, srcY + height);
         this.canvas.drawBitmap(image.getBitmap(), rectTemp, srcRect, this.paint);
      } else {
         // translucent drawing goes through a drawable clipped to the target region
         this.canvas.clipRect(x, y, x + width, y + height);
         // The whole bitmap is placed so that source pixel (srcX, srcY) lands on (x, y); the clip
         // set just before cuts it down to the region.
         int left = x - srcX;
         int top = y - srcY;
         BitmapDrawable drawable = image.getDrawable();
         drawable.setAlpha(alpha);
         drawable.setBounds(left, top, image.getWidth() + left, image.getHeight() + top);
         drawable.draw(this.canvas);
      }

      // Puts back the matrix saved by concatTransform, so later draws are not turned.
      if (transformed) {
         this.canvas.setMatrix(matrix);
      }

      if (translucent) {
         this.canvas.clipRect(clipRegion.getBounds(), Region.Op.REPLACE);
      }

   }

   /**
    * The font's Paint outlives this call, so its alignment is saved and restored around the draw;
    * horizontal anchoring is done through alignment, vertical through yOffset plus the font's
    * ascent.
    */
   public void drawString(String text, int x, int y, int anchor) {
      Paint textPaint = this.font.getPaint();
      textPaint.setStyle(Paint.Style.FILL);
      Paint.Align oldAlign = textPaint.getTextAlign();
      setAlignment(textPaint, anchor);
      y += yOffset(anchor, this.font.getHeight()) + this.font.getAscent();
      this.canvas.drawText(text, x, y, textPaint);
      textPaint.setTextAlign(oldAlign);
   }

   public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
      if (this.canvas != null) {
         this.paint.setStyle(Paint.Style.FILL);
         rectBounds.set(x, y, x + width, y + height);
         this.canvas.drawArc(rectBounds, -startAngle, -arcAngle, true, this.paint);
      }

   }

   public void fillRect(int x, int y, int width, int height) {
      if (this.canvas != null) {
         this.paint.setStyle(Paint.Style.FILL);
         this.canvas.drawRect(x, y, x + width, y + height, this.paint);
      }

   }

   public int getAlpha() {
      return this.paint.getAlpha();
   }

   /**
    * The new clip replaces the old one rather than narrowing it. Example: after translate(10, 5),
    * setClip(0, 0, 20, 20) stores 10,5 to 30,25.
    */
   public void setClip(int x, int y, int width, int height) {
      if (this.canvas != null) {
         x += this.translateX;
         y += this.translateY;
         clipRegion.set(x, y, x + width, y + height);
         this.canvas.clipRect(clipRegion.getBounds(), Region.Op.REPLACE);
      }

   }

   public void setColor(int color) {
      if (this.canvas != null) {
         // Alpha is forced to 255, so after any setColor getAlpha() returns 255 and
         // drawRegion draws opaque.
         color |= 0xFF000000;
         this.paint.setColor(color);
         this.font.getPaint().setColor(color);
      }

   }

   /**
    * Components are added, not masked, so each must stay in 0..255: (1, 2, 3) gives 0x010203
    * before setColor forces opaque alpha.
    */
   public void setColor(int red, int green, int blue) {
      if (this.canvas != null) {
         this.setColor((red << 16) + (green << 8) + blue);
      }

   }

   /**
    * Copies the current colour into the chosen font's Paint, since setColor only reached the font
    * that was set then; null selects the default font.
    */
   public void setFont(GameFont font) {
      if (this.canvas != null) {
         if (font == null) {
            this.font = GameFont.getDefaultFont();
         } else {
            this.font = font;
         }

         this.font.getPaint().setColor(this.paint.getColor());
      }

   }

   /**
    * translateX and translateY follow the canvas translation so that setClip and drawRegion can
    * add it to stored clips.
    */
   public void translate(int dx, int dy) {
      if (this.canvas != null) {
         this.translateX += dx;
         this.translateY += dy;
         this.canvas.translate(dx, dy);
      }

   }
}
