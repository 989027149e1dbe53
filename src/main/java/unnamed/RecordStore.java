/*
 * Entry point for named record stores: the static methods open, delete and list stores through the
 * RecordStoreManager bound to ActivityHost's activity. The instance methods are placeholders
 * returning -1, null or nothing, which a concrete store such as PersistentRecordStore overrides.
 */
package unnamed;

public class RecordStore {
    public static RecordStore open(String recordStoreName, boolean createIfNecessary)
            throws RecordStoreException {
        // With createIfNecessary false, a store that does not exist yet makes this throw instead
        // of being created.
        return RecordStoreManager.getInstance(ActivityHost.getActivity()).openStore(recordStoreName, createIfNecessary);
    }

    public static void delete(String recordStoreName) throws RecordStoreException {
        RecordStoreManager.getInstance(ActivityHost.getActivity()).deleteStore(recordStoreName);
    }

    public static String[] listNames() {
        return RecordStoreManager.getInstance(ActivityHost.getActivity()).listStores();
    }

    public RecordStore() {
    }

    public int readRecord(int recordId, byte[] buffer, int offset)
            throws InvalidRecordIDException, RecordStoreNotOpenException {
        return -1;
    }

    public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
        return -1;
    }

    public String getName() throws RecordStoreNotOpenException {
        return null;
    }

    public int getRecordSize(int recordId) throws InvalidRecordIDException, RecordStoreNotOpenException {
        return -1;
    }

    public void close() throws RecordStoreNotOpenException {
    }

    public byte[] getRecord(int recordId) throws InvalidRecordIDException, RecordStoreNotOpenException {
        return null;
    }
}
