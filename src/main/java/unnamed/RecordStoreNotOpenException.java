package unnamed;

/**
 * Thrown when a store is used after it was closed, or before it was opened.
 */
public class RecordStoreNotOpenException extends RecordStoreException
{

    public RecordStoreNotOpenException()
    {
    }

    /**
     * Creates an exception with the given detail message.
     */

    public RecordStoreNotOpenException(String s)
    {
	super(s);
    }


}
