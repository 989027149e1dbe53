/*
 * Button widget drawn as a framed white box with an icon at the left, a clipped text label beside
 * it and an arrow at the right. The inner frame and arrow are blue when selected and black
 * otherwise. Height is the default font height plus 6 pixels; width is fixed at construction.
 * setSelected changes the selection from outside and records the frame time.
 */
package unnamed;

public final class ImageLabelButton extends Widget {
  private final ResultListener listener;

  private final int width; // command button width
  private String text;
  private Image image;
  private boolean selected; // selection state
  private long lastChangeTime; // last selection change time

  private final static GameFont font = GameFont.getDefaultFont();
  private static final int height = font.getHeight() + 6; // command button height

  public ImageLabelButton(int width, ResultListener listener) {
    setImageAndText(image, text);
    this.width = width;
    this.listener = listener;
  }

  public void setImageAndText(Image image, String text) {
    this.image = image;
    this.text = text;
  }

  @Override
  public void update() {
    super.update();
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

  public boolean isSelected() {
    return selected;
  }

  @Override
  public void paint(GraphicsContext g) {
    super.paint(g);

    g.setColor(0xFFffffff);
    g.fillRect(left, top, width, height);
    g.setColor(0xFF17222C);
    g.drawRect(left, top, width, height);
    g.setColor(selected ? 0xFF0099DD : 0xFF000000);
    g.drawRect(left + 1, top + 1, width - 2, height - 2);
    g.setColor(0xFF555555);
    g.drawRect(left + 2, top + 2, width - 4, height - 4);

    // The label starts 5 pixels after the icon, which sits at left + 5. With a 16-pixel icon the
    // label starts at left + 26.
    final int padding = 10;

    // paint reads image.getHeight, so an image must be set before the first paint. Icon and text
    // are both centred vertically.
    int imageY = (getHeight() - image.getHeight()) / 2;
    g.drawImage(image, left + 5, top + imageY, 20);

    g.setColor(0xff000000);
    g.setFont(font);
    int labelX = image.getWidth() + 5 + (padding / 2);
    int labelY = (getHeight() - font.getHeight()) / 2;

    g.setFont(font);
    // The clip leaves the rightmost 20 pixels free, where the arrow is drawn 10 pixels in from the
    // edge, so long text stops short of it. setFullClip then restores the clip.
    g.setClip(left, top, width - 20, height);
    g.drawString(text, labelX + left, labelY + top, 20);
    DrawUtils.setFullClip(g);

    g.setColor(selected ? 0xFF0099DD : 0xFF000000);
    DrawUtils.drawArrow(g, left + getWidth() - 10, top + getHeight() / 2, 5,
            true, false);
  }

  public void setSelected(boolean selected) {
    this.lastChangeTime = GameCanvas.lastFrameTime;
    this.selected = selected;
  }

}
