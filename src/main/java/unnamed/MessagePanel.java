/*
 * Singleton status bar that shows unit messages one at a time: an icon for the unit's type, the
 * unit's name, and a text typed out one character per paint. enqueue shows a message at once when
 * the panel is empty and queues it otherwise. update waits until the text is fully typed and more
 * than 2000 ms have passed since it was shown. It then shows the most recently queued message, or
 * clears the panel when the queue is empty. Pressing a shown message selects its unit on the
 * battlefield and the radar.
 */
package unnamed;

import java.util.Vector;

public final class MessagePanel extends Widget {
  private static final MessagePanel INSTANCE = new MessagePanel();

  /**
   * Three groups of stock lines. enqueueRandom picks a random line from the group given by
   * messageIndex, which must be 0, 1 or 2.
   */
  private final static String[][] messages = new String[][] { new String[] { "we are under attack",
      "we are under heavy attack", "mayday mayday", "send help" },

  new String[] { "out of munition", "send supply", "we need reinforcement" },

  new String[] { "SOS", "send rescue", "connection lost" }
  };

  private TextBlock nameLabel = new TextBlock(" ", 0xFF17222C, 1);

  private TextBlock textLabel = new TextBlock(" ", 0xFF17222C, 0);

  private Image icon;

  /**
   * Entries are two-element Object arrays holding a unit and its text.
   */
  private final Vector queue = new Vector();

  private WarUnit target;

  private int charIndex; // current animation position

  private long showTime;

  private MessagePanel() {}

  protected static final MessagePanel getInstance() {
    return INSTANCE;
  }

  private void show(WarUnit unit, String text) {
    // The same unit with the same text is ignored while it shows, so the typing animation doesn't
    // restart.
    if (icon != null && target == unit && text.equals(textLabel.getString())) {
      return;
    }
    this.target = unit;
    Image icon = WarUnit.getTypeImage(unit.getType());
    String name = unit.getName();

    // showTime starts the 2000 ms period checked in update, and charIndex 0 restarts the typing
    // from the first character.
    this.showTime = GameCanvas.lastFrameTime;
    this.icon = icon;
    this.nameLabel = new TextBlock(name, 0xFF17222C, 1);
    this.textLabel = new TextBlock(text, 0xFF17222C, 0);
    this.charIndex = 0;
  }

  protected void enqueueRandom(WarUnit unit, int messageIndex, boolean clear) {
    if (clear) {
      queue.removeAllElements();
    }
    enqueue(unit, messages[messageIndex][GameUtils
        .randomInt(messages[messageIndex].length)]);
  }

  protected void enqueue(WarUnit unit, String text) {
    if (this.icon != null) {
      // The queue is trimmed from its oldest end before adding, so after this call it holds at
      // most 6 entries.
      while (queue.size() > 5) {
        this.queue.removeElementAt(0);
      }
      this.queue.addElement(new Object[] { unit, text });
      return;
    }

    show(unit, text);
  }

  @Override
  public void update() {
    if (charIndex < textLabel.getString().length()) {
      return; // text is being painted
    }
    if (GameCanvas.lastFrameTime - showTime > 2000) {
      if (queue.size() > 0) {
        // The newest entry is taken, so under load later messages come first. A destroyed unit's
        // entry is dropped without being shown, and the next entry is tried on the next update
        // because showTime has not moved.
        Object[] queueItem = (Object[]) queue.elementAt(queue.size() - 1);
        WarUnit unit = (WarUnit) queueItem[0];
        if (!unit.isDestroyed()) {
          show(unit, (String) queueItem[1]);
        }
        queue.removeElement(queueItem);
      } else {
        if (icon != null) { // otherwise we let the panel be empty
          this.icon = null;
        }
      }
    }
  }

  @Override
  public void press(int x, int y) {
    super.press(x, y);
    // Acts only while a message shows; target is the unit of the last shown message.
    if (icon != null) {
      Battlefield.getInstance().selectUnit(target);
      RadarWidget.getInstance().setTarget(target);
    }
  }

  @Override
  protected int getHeight() {
    return 25;
  }

  @Override
  protected int getWidth() {
    return 388;
  }

  protected boolean isEmpty() {
    return icon == null;
  }

  @Override
  public void paint(GraphicsContext g) {
    super.paint(g);
    DrawUtils.setFullClip(g);
    DrawUtils.fillPanel(g, left, top, getWidth() - 1, getHeight() - 1);

    if (icon == null) {
      return; // not viewable
    }
    int imageY = (getHeight() - icon.getHeight()) / 2;
    g.drawImage(icon, left + 5, top + imageY, 20);

    int labelX = icon.getWidth() + 3 + 5;
    int labelY = (getHeight() - nameLabel.getHeight()) / 2;
    nameLabel.paint(g, left + labelX, top + labelY);

    labelX += (nameLabel.getWidth() + 10);

    // charIndex grows by one per paint, so typing speed follows the paint rate: a 20-character
    // text needs 20 paints before update will move on.
    textLabel.paintPartial(g, labelX + left, labelY + top, charIndex);
    if (charIndex < textLabel.getString().length()) {
      charIndex++;
    }
  }
}
