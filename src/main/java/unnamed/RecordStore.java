package unnamed;

/**
 * The static methods go through the RecordStoreManager singleton for the current activity. The
 * instance methods here return -1 or null; PersistentRecordStore overrides them.
 */
public class RecordStore {
    public static RecordStore open(String recordStoreName, boolean createIfNecessary)
            throws RecordStoreException {
        RecordStoreManager retrievedInstance = RecordStoreManager
                .getInstance(ActivityHost.getActivity());
        return retrievedInstance.openStore(recordStoreName, createIfNecessary);
    }

    public static void delete(String recordStoreName) throws RecordStoreException {
        RecordStoreManager retrievedInstance = RecordStoreManager
                .getInstance(ActivityHost.getActivity());
        retrievedInstance.deleteStore(recordStoreName);
    }

    public static String[] listNames() {
        RecordStoreManager retrievedInstance = RecordStoreManager
                .getInstance(ActivityHost.getActivity());
        return retrievedInstance.listStores();
    }

    public RecordStore() {
    }

    public int readRecord(int recordId, byte[] buffer, int offset)
            throws TextLabel, GameError {
        return -1;
    }

    public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
        return -1;
    }

    public String getName() throws GameError {
        return null;
    }

    public int getRecordSize(int recordId) throws TextLabel, GameError {
        return -1;
    }

    public void close() throws GameError {
    }

    public byte[] getRecord(int recordId) throws TextLabel, GameError {
        return null;
    }
}
