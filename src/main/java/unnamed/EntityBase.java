/*
 * Plain holder of a bounds point, an owning WarUnit and a type code.
 */
package unnamed;

public final class EntityBase {
  protected final DoublePoint bounds = new DoublePoint();
  protected WarUnit owner;
  protected int type;

  protected EntityBase() {}
}
