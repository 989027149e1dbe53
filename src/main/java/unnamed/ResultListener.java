package unnamed;

/**
 * Listen to results.
 *
 */
public interface ResultListener
{
    /**
     * Raised when a result is available.
     * @param requester The object that produced the result.
     * @param data Data result, can be null.
     */
    void onResult(Object requester, Object data);
}
