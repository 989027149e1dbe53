package unnamed;

/**
 * Thrown for a record id that the store does not hold.
 */
public class InvalidRecordIDException extends RecordStoreException {
    public InvalidRecordIDException() {
    }

    public InvalidRecordIDException(String message) {
        super(message);
    }
}
