package unnamed;

/**
 * The checked exception of the record store; its subclasses name the particular failures.
 */
public class RecordStoreException extends Exception {
    public RecordStoreException() {
    }

    public RecordStoreException(String message) {
        super(message);
    }
}
