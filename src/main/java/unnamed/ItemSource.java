/*
 * Indexed source of image and label pairs, plus their count.
 */
package unnamed;

public interface ItemSource {
  public Image getItem(int index);

  public String getLabel(int index);

  public int getSize();
}
