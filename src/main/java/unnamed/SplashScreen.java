package unnamed;

public final class SplashScreen extends TouchListener {

	private static final SplashScreen INSTANCE = new SplashScreen();
	private long startTime;
	private Image image;
	
	
	public static final SplashScreen getInstance() {
		return INSTANCE;
	}
	
	
	public void setImage(Image image) {
		this.image = image;
	}
	
	
	@Override
	public void onAttach() {
		super.onAttach();
		
		// Starts the game once more than 1666 ms have passed since startTime, which onDetach
		// stamps with the wall clock.
		final long time = GameCanvas.lastFrameTime - startTime;
		if (time > 1666) {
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
		// Drops the image reference, so paint then draws nothing.
		image = null;
	}
	
	
	@Override
	public void onDetach() {
		super.onDetach();
		startTime = System.currentTimeMillis();
	}
	
}
