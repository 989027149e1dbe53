/*
 * Named byte-array storage: save a record, test whether it exists, load it.
 */
package unnamed;

public interface RecordStorage {
  public void save(byte[] record, String name);

  public boolean exists(String name);

  public byte[] load(String name);
}
