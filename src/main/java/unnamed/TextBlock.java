/*
 * Renders a string in BitmapFont onto its own image filled with a background colour, then draws
 * that image wherever it is painted. The constructors and renderText draw one aligned line;
 * setText wraps text to a width and builds a new image tall enough for all lines. paint records
 * where the block was last drawn, which contains uses for hit tests.
 */
package unnamed;

import java.util.Vector;

public final class TextBlock {
   private String text;
   private int drawX;
   private int drawY;
   private int style;
   private final int bgColor;
   private int width;
   private int height;
   private Image image;
   private GraphicsContext canvas;

   public TextBlock(String text, int bgColor, int style) {
      // Sized to the text's width and one line height.
      this(text, bgColor, style, BitmapFont.stringWidth(text), BitmapFont.SIZE, 0, 0);
   }

   public TextBlock(String text, int bgColor, int style, int width, int height, int alignX, int alignY) {
      this.style = style;
      this.bgColor = bgColor;
      this.width = width;
      this.height = height;
      this.image = Image.createImage(width, height);
      this.canvas = this.image.getGraphics();
      this.renderText(text, alignX, alignY);
   }

   public static int findBreak(String text, int maxWidth, boolean wordWrap) {
      return BitmapFont.breakIndex(text, maxWidth, wordWrap);
   }

   /**
    * Example: widths 10 and 20 with spacing 4 give 34; an empty array gives -spacing.
    */
   public static int totalWidth(TextBlock[] blocks, int spacing) {
      int total = 0;

      for (int i = 0; i < blocks.length; i++) {
         total += blocks[i].getWidth() + spacing;
      }

      return total - spacing;
   }

   private static String[] wrapText(String text, int maxWidth) {
      Vector lines = new Vector();
      String remaining = text;

      while (true) {
         int breakAt = findBreak(remaining, maxWidth, true);
         if (breakAt >= remaining.length()) {
            lines.addElement(remaining);
            break;
         }

         // A break at 0 means nothing fits, so the rest goes on one line and the loop ends.
         if (breakAt == 0) {
            lines.addElement(remaining);
            break;
         }

         String line = remaining.substring(0, breakAt);
         remaining = remaining.substring(breakAt, remaining.length());
         lines.addElement(line);
      }

      String[] result = new String[lines.size()];
      lines.copyInto(result);
      return result;
   }

   public void paintPartial(GraphicsContext g, int x, int y, int charCount) {
      // Clips to the width of the first charCount characters so only those show; the clip stays
      // set on g, and a charCount above the text length throws.
      g.setClip(x, y, BitmapFont.stringWidth(this.text.substring(0, charCount)), this.height);
      this.paint(g, x, y);
   }

   public void paintCentered(GraphicsContext g, int x, int y, int width, int height) {
      // Example: box width 100 and block width 40 put the block 30 pixels in.
      this.paint(g, (width - this.width) / 2 + x, (height - this.height) / 2 + y);
   }

   /**
    * Alignment is not applied here; every wrapped line starts at x 0.
    */
   public void setText(String text, int maxWidth) {
      this.text = text;
      this.width = maxWidth;
      String[] lines = wrapText(text, maxWidth);
      this.height = lines.length * BitmapFont.SIZE;
      this.image = Image.createImage(maxWidth, this.height);
      this.canvas = this.image.getGraphics();
      this.canvas.setClip(0, 0, maxWidth, this.height);
      this.canvas.setColor(this.bgColor);
      this.canvas.fillRect(0, 0, maxWidth, this.height);
      int y = 0;

      for (int i = 0; i < lines.length; i++) {
         BitmapFont.drawString(this.canvas, lines[i], this.style, 0, y);
         y += BitmapFont.SIZE;
      }
   }

   public void paintHCentered(GraphicsContext g, int x, int y, int width) {
      this.paint(g, (width - this.width) / 2 + x, y);
   }

   public void renderText(String text, int alignX, int alignY) {
      this.text = text;
      this.canvas.setClip(0, 0, this.width, this.height);
      this.canvas.setColor(this.bgColor);
      this.canvas.fillRect(0, 0, this.width, this.height);
      int x;
      // alignX 0 is left, 1 centres and any other value right-aligns; alignY works the same way
      // against the line height. Example: width 100, text 40, centred gives x 30.
      if (alignX != 0) {
         int textWidth = BitmapFont.stringWidth(text);
         x = this.width - textWidth;
         if (alignX == 1) {
            x /= 2;
         }
      } else {
         x = 0;
      }

      int y;
      if (alignY != 0) {
         int lineHeight = BitmapFont.SIZE;
         y = this.height - lineHeight;
         if (alignY == 1) {
            y /= 2;
         }
      } else {
         y = 0;
      }

      BitmapFont.drawString(this.canvas, text, this.style, x, y);
   }

   public int getHeight() {
      return this.height;
   }

   public String getString() {
      return this.text;
   }

   public int getWidth() {
      return this.width;
   }

   public boolean contains(int x, int y) {
      // Edges are excluded; before the first paint the position is 0, 0.
      return x > this.drawX && x < this.drawX + this.getWidth() && y > this.drawY && y < this.drawY + this.getHeight();
   }

   public void paint(GraphicsContext g, int x, int y) {
      this.drawX = x;
      this.drawY = y;
      g.drawImage(this.image, x, y, 20);
   }

   public void setStyle(int style) {
      this.style = style;
   }
}
