/*
 * Singleton screen that shows an error message in a bordered panel over the scrolling background.
 * setMessage supplies the text and the screen to return to; pressing Back makes the button call
 * onResult, which switches to that screen. setMessage must be called before paint, because message
 * starts null.
 */
package unnamed;

public final class ErrorScreen extends Screen implements ResultListener {
	
	private final static ErrorScreen instance = new ErrorScreen();

	/**
	 * The panel spans x 130–350 and y 110–210, which contains the Back button at (215, 175) with
	 * width 50.
	 */
	private final int width = 220;
	private final int height = 100;
	private final int left = 130;
	private final int top = 110;
	
	private final TextBlock heading;
	private TextBlock message;
	private final ToggleButton backButton;
	private Screen nextScreen;
	
	private ErrorScreen() {
		heading = new TextBlock(
			"Error", -15261140, 2, 220 - 7, BitmapFont.SIZE, 1, 1);
		backButton = new ToggleButton(
			" Back ", 215, 175, 50, this);
	}
	
	public static final ErrorScreen getInstance() {
		return instance;
	}
	
	public void onResult(Object emitter, Object arg) {
		ScreenSwitcher.getInstance().setScreen(nextScreen);
	}

	public void setMessage(final String s, Screen nextScreen) {
		message = new TextBlock(
			s, -14205614, 0, 220 - 7, BitmapFont.SIZE, 1, 1);
		this.nextScreen = nextScreen;
	}
	
	public void update() {
		super.update();
		ScrollingBackground.getInstance().scroll();
		backButton.update();
	}

	public void onPress(final int x, final int y) {
		super.onPress(x, y);
		if (backButton.contains(x, y)) {
			backButton.press();
		}
	}

	public void paint(final GraphicsContext g, final int x, final int y) {
		super.paint(g, x, y);
		ScrollingBackground.getInstance().paint(g, x, y);
		final int panelLeft = x + left;
		final int panelTop = y + top;
		DrawUtils.fillBorderedRect(
			g, panelLeft, panelTop, width, height, -14205614);
		DrawUtils.drawSpriteShadow(g, heading, panelLeft, panelTop);
		// The message is drawn 35 pixels below the panel top, under the shadowed heading.
		message.paint(g, panelLeft + 4, panelTop + 35);
		backButton.paint(g);
	}
	
}
