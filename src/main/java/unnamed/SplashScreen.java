/*
 * Shows one image at the screen origin and, once enough time has passed since it was shown, starts
 * the game canvas.
 */
package unnamed;

public final class SplashScreen extends Screen {

	private static final SplashScreen INSTANCE = new SplashScreen();
	private long startTime;
	private Image image;
	
	
	public static final SplashScreen getInstance() {
		return INSTANCE;
	}
	
	
	/**
	 * paint skips drawing while no image is set.
	 */
	public void setImage(Image image) {
		this.image = image;
	}
	
	
	@Override
	public void update() {
		super.update();
		
		// Starts the game once more than 1666 ms have passed since startTime, which onShow
		// stamps with the wall clock.
		final long time = GameCanvas.lastFrameTime - startTime;
		if (time > 1666) {
			// Runs on every update past the limit, not just the first.
			GameCanvas.getInstance().start();
		}
	}
	
	
	@Override
	public void paint(GraphicsContext g, final int parentX, final int parentY) {
		super.paint(g, parentX, parentY);
		
		if (image != null) {
			g.drawImage(image, 0, 0, 20);
		}
	}
	
	
	@Override
	public void onHide() {
		super.onHide();
		// Drops the reference so the screen no longer holds the image after it is hidden.
		image = null;
	}
	
	
	@Override
	public void onShow() {
		super.onShow();
		startTime = System.currentTimeMillis();
	}
	
}
