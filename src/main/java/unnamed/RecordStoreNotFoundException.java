package unnamed;

/**
 * Thrown when a store to open or delete does not exist.
 */
public class RecordStoreNotFoundException extends RecordStoreException {

    public RecordStoreNotFoundException(String s) {
        super(s);
    }

    public RecordStoreNotFoundException() {
        super();
    }
    
}
