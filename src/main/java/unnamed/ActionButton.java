/*
 * A clickable text button: press only records the touch, and the next update call reports the
 * label text to the listener. This way the callback runs during the update pass rather than inside
 * input handling. The button's width and height are taken from its label.
 */
package unnamed;

public final class ActionButton extends Widget {
  private boolean pressed;
  private final TextBlock label;
  private final ResultListener handler;

  public ActionButton(String text, int x, int y, ResultListener listener) {
    super();
    label = new TextBlock(text, 0xff273d52, 1);
    setPosition(x, y);
    this.handler = listener;
  }

  @Override
  public void update() {
    super.update();
    // The flag is cleared before the listener runs, so one press produces exactly one callback.
    if (pressed) {
      pressed = false;
      handler.onResult(this, label.getString());
    }
  }

  @Override
  public void press(int pointerX, int pointerY) {
    super.press(pointerX, pointerY);
    pressed = true;
  }

  @Override
  protected int getHeight() {
    return label.getHeight();
  }

  @Override
  public int getWidth() {
    return label.getWidth();
  }

  @Override
  public void paint(GraphicsContext g) {
    super.paint(g);
    label.paint(g, left, top);
  }
}
