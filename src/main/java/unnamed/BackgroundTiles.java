/*
 * Builds ten 30×30 noise tiles once and keeps them in a single shared instance. drawTiles then
 * covers a rectangle with those tiles. Every tile pixel gets a random gray level, and each grid
 * cell picks a random tile on every call, so the pattern changes from one draw to the next.
 */
package unnamed;

public final class BackgroundTiles {
  private static final int tileSize = 30;
  private final Image[] tiles;
  private static final BackgroundTiles instance = new BackgroundTiles();

  private BackgroundTiles() {
    super();
    tiles = new Image[10];
    for (int i = 0; i < tiles.length; i++) {
      tiles[i] = createTile(tileSize, tileSize);
    }
  }

  protected static final BackgroundTiles getInstance() {
    return instance;
  }

  // gray pixel value, same level in all three color channels
  private static int getInt(int grayLevel) {
    // Example: level 200 puts 200 into the three low bytes and leaves the top byte zero.
    int argb = 0;
    argb += grayLevel << 16;
    argb += grayLevel << 8;
    argb += grayLevel;
    return argb;
  }

  private Image createTile(int width, int height) {
    int[] argb = new int[width * height];
    for (int i = 0; i < argb.length; i++) {
      argb[i] = getInt(GameUtils.randomInt(256));
    }
    return GameEngine.createImage(argb, width, height, false);
  }

  protected void drawTiles(GraphicsContext g, int offsetX, int offsetY, int width, int height) {
    int tileSize = 30;
    // Cells step by 30 from the offset, and a partial last cell still draws a whole tile: a
    // 100-wide area gets cells at x = 0, 30, 60 and 90.
    for (int x = 0; x < width; x += tileSize) {
      for (int y = 0; y < height; y += tileSize) {
        g.drawImage(tiles[GameUtils.randomInt(tiles.length)], offsetX + x, offsetY + y, 20);
      }
    }
  }
}
