/*
 * Keeps the newest instance in a static field; onRelease drops both buffers.
 */
package unnamed;

public class TextBuffers extends ByteCache {
	
	public static TextBuffers instance;
	
	private char[] charBuffer;
	private byte[] byteBuffer;
	
	public TextBuffers() { instance= this; }
	
	@Override
	void onRelease() { charBuffer= null; byteBuffer= null; }

	}
