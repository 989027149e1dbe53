/*
 * Adds nothing to TextBuffers; MemoryManager uses it as its ByteCache.
 */
package unnamed;

public class DefaultByteCache extends TextBuffers
{
}
