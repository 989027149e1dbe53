package unnamed;

/**
 * Thrown when a record is larger than the store accepts.
 */
public class RecordStoreFullException extends RecordStoreException
{

    public RecordStoreFullException()
    {
    }

    /**
     * Creates an exception with the given detail message.
     */

    public RecordStoreFullException(String s)
    {
	super(s);
    }


}
