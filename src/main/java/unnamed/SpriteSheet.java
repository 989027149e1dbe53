/*
 * Splits an image into equal frame cells and draws one at a time.
 */
package unnamed;

public final class SpriteSheet {
   public final Image sheet;
   public final int columns;
   public final int width;
   public final int height;

   public SpriteSheet(Image sheet, int columns) {
      this(sheet, columns, 1);
   }

   public SpriteSheet(Image sheet, int columns, int rows) {
      this.sheet = sheet;
      this.columns = columns;
      this.width = sheet.getWidth() / columns;
      this.height = sheet.getHeight() / rows;
   }

   /**
    * Clips to one cell and shifts the sheet left by whole frames; only the top row is reached, and
    * the clip stays set.
    */
   public void drawFrame(GraphicsContext g, int x, int y, int frame) {
      g.setClip(x, y, this.width, this.height);
      g.drawImage(this.sheet, x - this.width * frame, y, 20);
   }
}
