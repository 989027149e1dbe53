package unnamed;

/**
 * Exception type that only passes an optional message to RecordStoreException.
 */
public class TextLabel extends RecordStoreException {
    public TextLabel() {
    }

    public TextLabel(String message) {
        super(message);
    }
}
