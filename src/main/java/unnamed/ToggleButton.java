/*
 * Push button with a bevel and a centred label. After press() it shows the pressed look for just
 * over 333 ms of frame time, then calls the listener with its label text. Two TextBlocks hold the
 * label in normal and pressed colours; paint picks one by state and shifts the pressed text by one
 * pixel.
 */
package unnamed;

public final class ToggleButton extends Widget {
  /**
   * Fixed height: the bitmap font size plus 10 pixels.
   */
  public static final int buttonHeight = BitmapFont.SIZE + 10; // command button height

  private final int width;
  private final TextBlock[] labels;

  private final ResultListener listener;

  private long pressTime;

  private boolean pressed;

  public ToggleButton(String label, int x, int y, int width,
      ResultListener listener) {
    labels = new TextBlock[] { new TextBlock(label, 0xFF14426B, 0),
        new TextBlock(label, 0xFF0099DD, 1) };

    this.width = width;
    this.listener = listener;
    setPosition(x, y);
  }

  public void press() {
    this.pressed = true;
    this.pressTime = GameCanvas.lastFrameTime;
  }

  @Override
  public void update() {
    super.update();

    if (pressed) {
      // The callback waits until the pressed look has shown for more than 333 ms. A second press()
      // in that window restarts the wait, and the listener fires once.
      if (GameCanvas.lastFrameTime - pressTime > 333) {
        pressed = false;
        if (listener != null) {
          this.listener.onResult(this, labels[0].getString());
        }
      }
    }
  }

  @Override
  public void press(int x, int y) {
    super.press(x, y);
  }

  @Override
  public void drag(int x, int y) {
    super.drag(x, y);
  }

  @Override
  public int getHeight() {
    return buttonHeight;
  }

  public String getLabel() {
    return labels[0].getString();
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public void paint(GraphicsContext g) {
    super.paint(g);

    DrawUtils.setFullClip(g);
    final int textIndex, offset;

    if (pressed) {
      textIndex = 1;
      offset = 1;
    } else {
      textIndex = 0;
      offset = 0;
    }

    DrawUtils.drawBevelButton(g, left, top, width, getHeight(), pressed);
    labels[textIndex].paintCentered(g, left + offset, top + offset, width,
        getHeight());
  }

}
