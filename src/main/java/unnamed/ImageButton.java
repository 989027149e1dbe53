/*
 * Bevelled button sized from a two-frame sprite sheet, with an image centred on it; the pressed
 * flag selects the bevel look.
 */
package unnamed;

public class ImageButton extends Widget {

	private final Image image;
	private static final SpriteSheet frame =
		new SpriteSheet(Images.button, 2);

	private boolean pressed;

	public ImageButton(final Image image) {
		this.image = image;
	}
	
	/**
	 * Blocks the calling thread for 333 ms, then clears pressed; both arguments are ignored.
	 */
	public void releaseAfterDelay(final Object emitter, final Object arg) {
		try { Thread.sleep(333); } catch (final InterruptedException e) {
		e.printStackTrace(); }
		pressed = false;
	}
	
	public void togglePressed() {
		pressed = !pressed;
	}

	public int getHeight() {
		return frame.height;
	}

	public int getWidth() {
		return frame.width;
	}
	
	public boolean isPressed() {
		return pressed;
	}

	public void paint(final GraphicsContext g) {
		super.paint(g);
		DrawUtils.setFullClip(g);
		DrawUtils.drawBevelButton(
			g, left, top, getWidth() - 1, getHeight() - 1, pressed);

		// Centres the image; e.g. a 40-pixel frame and a 20-pixel image put it at left + 10.
		final int x = left + (getWidth() - image.getWidth()) / 2;
		final int y = top + (getHeight() - image.getHeight()) / 2;
		g.drawImage(image, x, y, 20);
	}

	public void setPressed(final boolean pressed) {
		this.pressed = pressed;
	}
	
}
