/*
 * Holds pixel and palette buffers, and release drops them. It also resets the class-wide currentId
 * to -1, runs the onRelease hook, notifies MemoryManager and asks the VM to collect garbage.
 */
package unnamed;

public class ByteCache
{

    protected static int currentId = -1;

    private static StringBuffer sb = new StringBuffer(8);

    protected int[] pixels;

    protected byte[] pixelData, paletteData;

    void onRelease(){
    	// To be customized
    }
    
    public void release()
    {
        pixels = null;

        paletteData = null;

        pixelData = null;

        currentId = -1;

        onRelease();
        
        // Inform the world
        MemoryManager.afterClear();

        System.gc();
        System.runFinalization();
    }
}
