/*
 * Owner callbacks a PersistentRecordStore uses for events, saving and its per-record size limit.
 */
package unnamed;

public interface RecordStoreListener {
    void onEvent(int event, String name);

    void persist(PersistentRecordStore store) throws RecordStoreException;

    int getMaxSize(PersistentRecordStore store);
}
