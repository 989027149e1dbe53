package unnamed;

/**
 * Adds nothing; both constructors just forward to the superclass.
 */
public class TextItem extends RecordStoreException {

    public TextItem(String s) {
        super(s);
    }

    public TextItem() {
        super();
    }
    
}
