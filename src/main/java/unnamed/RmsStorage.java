/*
 * A singleton that keeps each named byte array in its own record store. save replaces the store
 * outright, and load reads record 1, the single record it expects save to have added to a fresh
 * store. Failures are logged rather than thrown: save gives up after logging, and load returns
 * null.
 */
package unnamed;

public final class RmsStorage implements RecordStorage {
  private static final RmsStorage instance = new RmsStorage();

  private RmsStorage() {
    super();
  }

  private void closeStore(RecordStore store) {
    if (store == null) {
      DebugLog.logError(this, "close(): RecordStore is null");
    } else {
      String recordName = "null";
      try {
        recordName = store.getName();
      } catch (Exception exception) {
        DebugLog.logException(this, "Unable to get record name", exception);
      }
      try {
        store.close();
      } catch (Exception exception) {
        DebugLog.logException(this, "Unable to close record: " + recordName, exception);
      }
    }
  }

  public static RmsStorage getInstance() {
    return instance;
  }

  private void deleteStore(String name) {
    if (exists(name)) {
      try {
        RecordStore.delete(name);
      } catch (Exception exception) {
        DebugLog.logException(this, "Unable to delete record: " + name, exception);
      }
      if (exists(name)) {
        DebugLog.logError(this, "Record store still exists: " + name);
      }
    }
  }

  @Override
  public void save(byte[] record, String name) {
    // Deleting first makes the new bytes the store's only record instead of adding them after the
    // old ones.
    deleteStore(name);
    RecordStore store = null;
    try {
      store = RecordStore.open(name, true);
    } catch (Exception exception) {
      DebugLog.logException(this, "Unable to open record store: " + name, exception);
      return;
    }
    try {
      store.addRecord(record, 0, record.length);
    } catch (Exception exception) {
      DebugLog.logException(this, "Unable to add record: " + name, exception);
    }
    closeStore(store);
    // Re-checks the store list so that a failure that threw nothing is still reported as a
    // warning.
    if (!exists(name)) {
      DebugLog.warn(this, "db NOT saved");
    }
  }

  @Override
  public boolean exists(String storeName) {
    String[] names = RecordStore.listNames();
    boolean exists;
    // A null name list counts as no stores at all.
    if (names != null) {
      for (int i = 0; i < names.length; i++) {
        if (names[i].equals(storeName)) {
          return true;
        }
      }
      exists = false;
    } else {
      exists = false;
    }
    return exists;
  }

  @Override
  public byte[] load(String name) {
    byte[] record;
    if (!exists(name)) {
      record = null;
    } else {
      RecordStore store = null;
      try {
        store = RecordStore.open(name, false);
        record = store.getRecord(1);
      } catch (Exception exception) {
        DebugLog.logException(this, "Unable to get record: " + name, exception);
        record = null;
      }
      // Runs after success or failure. If open threw, store is still null, and closeStore logs
      // that instead of closing anything.
      closeStore(store);
    }
    return record;
  }
}
