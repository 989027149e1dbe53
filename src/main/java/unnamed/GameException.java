package unnamed;

/**
 * Game failure reported as a checked RecordStoreException.
 */
public class GameException extends RecordStoreException
{

    public GameException()
    {
    }

    /**
     * Creates an exception with the given detail message.
     */

    public GameException(String s)
    {
	super(s);
    }


}
