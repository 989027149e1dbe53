package unnamed;

/**
 * Game error reported as a checked RecordStoreException.
 */
public class GameError extends RecordStoreException
{

    public GameError()
    {
    }

    /**
     * Creates an exception with the given detail message.
     */

    public GameError(String s)
    {
	super(s);
    }


}
