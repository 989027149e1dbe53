/*
 * Single-line text field that paints a framed white box, keeps the end of long text in view, and
 * draws a cursor that blinks while focused. Text changes only through setText, append and
 * backspace. Focus is set from outside, and update drives the blink from GameCanvas.lastFrameTime.
 */
package unnamed;

/**
 * Simple single-line text input
 */
public final class TextInput extends Widget {
  private final int width; // text input width
  private String text;

  private long lastChangeTime; // last focus change time

  private boolean focused;
  private boolean cursorVisible;

  private final static GameFont font = GameFont.getDefaultFont();
  private static final int paddingX = 5;
  private static final int paddingY = 3;
  /**
   * With a font 12 pixels high, the field is 18 pixels tall.
   */
  private static final int height = font.getHeight() + paddingY * 2; // text input height

  private long blinkTime;

  private void updateBlink() {
    // The cursor toggles at most once per 333 ms of frame time, and only when update runs.
    if (GameCanvas.lastFrameTime - blinkTime >= 333) {
      blinkTime = GameCanvas.lastFrameTime;
      cursorVisible = !cursorVisible;
    }
  }

  public TextInput(String text, int width) {
    setText(text);
    this.width = width;
  }

  public void backspace() {
    // Backspace on empty text leaves it unchanged.
    if (text.length() > 0) {
      this.text = text.substring(0, text.length() - 1);
    }
  }

  public void append(String s) {
    this.text = text + s;
  }

  @Override
  public void update() {
    super.update();
    if (focused) {
      updateBlink();
    }
  }

  public void setFocused(boolean focused) {
    this.lastChangeTime = GameCanvas.lastFrameTime;
    this.focused = focused;
  }

  @Override
  public int getHeight() {
    return height;
  }

  public String getText() {
    return this.text;
  }

  @Override
  public int getWidth() {
    return width;
  }

  public boolean isFocused() {
    return focused;
  }

  @Override
  public void paint(GraphicsContext g) {
    super.paint(g);
    g.setColor(0xFFffffff);
    g.fillRect(left, top, width, height);
    g.setColor(0xFF17222C);
    g.drawRect(left, top, width, height);
    g.setColor(focused ? 0xFF0099DD : 0xFF000000);
    g.drawRect(left + 1, top + 1, width - 2, height - 2);
    g.setColor(0xFF555555);
    g.drawRect(left + 2, top + 2, width - 4, height - 4);

    int labelX = paddingX;
    
    g.setColor(0xff000000);
    g.setFont(font);
    
    int w = font.stringWidth(text);
    
    int maxWidth = getWidth() - (paddingX * 2);
    // Text wider than the inner width is shifted left so its end stays visible. For width 100,
    // maxWidth is 90; text 120 wide gets labelX = 90 - 120 + 5 = -25, so it ends at 95, 5 pixels
    // inside the right edge.
    if (w > maxWidth) {
      labelX = maxWidth - w + paddingX;
    }
    int labelY = (getHeight() - font.getHeight()) / 2 ;
    // The clip keeps shifted text inside the 3-pixel frame.
    g.setClip(left + 3, top, width - 6, height);
    g.drawString(text, left + labelX, top + labelY, 20);
    if (focused && cursorVisible) {
      // The cursor sits just after the last character. Its height is the font height minus 6,
      // drawn 2 pixels longer and placed one pixel above centre.
      int cursorX = left + labelX + w;
      int cursorHeight = font.getHeight() - 6;
      int cursorY = ((height - cursorHeight) / 2 ) - 1;
      g.drawLine(cursorX, top + cursorY, cursorX, top + cursorY + cursorHeight + 2);
    }
    DrawUtils.setFullClip(g);
  }

  public void setText(String s) {
    this.text = s;
  }
}
