/*
 * Owns one static byte cache; clearCache releases it, and release calls back afterClear, which
 * does nothing.
 */
package unnamed;

public class MemoryManager
{

    private static final ByteCache cache = new DefaultByteCache();

    // No instances
    private MemoryManager()
    {
    }

    public static void clearCache()
    {
        cache.release();
    }
    
    public static void afterClear()
    {
    }
}
