/*
 * Singleton pause popup with three buttons. setPosition must run before update, press or paint,
 * because it creates the buttons relative to the menu; calling it again replaces them. press
 * forwards a touch to the first button containing it, and that button reports back through
 * onResult.
 */
package unnamed;

/**
 * Popup menu to display when game is paused.
 */
public final class PauseMenu extends Widget implements ResultListener {
	
	private static final PauseMenu instance = new PauseMenu();
	
	private ToggleButton continueButton;
	private ToggleButton restartButton;
	private ToggleButton exitButton;

	private final TextBlock heading = new TextBlock(	
		"Paused", -15261140,	0, getWidth() - 7,
		BitmapFont.SIZE, 1, 1);
	
	protected static final PauseMenu getInstance() {
		return instance;
	}

	private PauseMenu() {}

	public void onResult(final Object emitter, final Object arg) {
		// Continue needs no action of its own; the resume call below does the work.
		if (emitter == continueButton) {
			// Don't do anything.
		} else if (emitter == restartButton) {
			Battlefield.getInstance().reset();
		} else if (emitter == exitButton) {
			ScreenSwitcher.getInstance().setScreen(MainMenu.getInstance());
		}
		// Resume runs for every emitter, including after a restart or after switching to the main
		// menu.
		GameView.getInstance().resume();
	}

	public void update() {
		super.update();
		continueButton.update();
		restartButton.update();
		exitButton.update();
	}

	public void press(final int x, final int y) {
		super.press(x, y);
		if (continueButton.contains(x, y)) {
			continueButton.press();
		} else if (restartButton.contains(x, y)) {
			restartButton.press();
		} else if (exitButton.contains(x, y)) {
			exitButton.press();
		}
	}
	
	protected int getHeight() {
		// Three buttons plus the heading and spacing fit within five button heights.
		return ToggleButton.buttonHeight * 5;
	}
	
	protected int getWidth() {
		return 150;
	}
	
	public void setPosition(final int left, final int top) {
		super.setPosition(left, top);

		// The first button sits one font height plus 16 pixels below the top, clear of the
		// "Paused" heading.
		int y = top + (BitmapFont.SIZE + 16);
		int width = getWidth() - 20;
		// Buttons are 130 pixels wide, centred with 10-pixel margins: x = left + 10.
		int x = left + (getWidth() - width) / 2;
		continueButton = new ToggleButton(
			"Continue mission", x, y,
			width, this);
		// Each following button goes one button height plus a 4-pixel gap lower.
		y += ToggleButton.buttonHeight + 4;
		restartButton = new ToggleButton(
			"Restart mission", x, y,
			width, this);
		y += ToggleButton.buttonHeight + 4;
		exitButton = new ToggleButton(
			"Exit to Menu", x, y,
			width, this);
	}

	public void paint(final GraphicsContext g) {
		super.paint(g);
		DrawUtils.fillBorderedRect(
			g, left, top, getWidth(), getHeight(), -14205614);

		DrawUtils.drawSpriteShadow(g, heading, left, top);

		continueButton.paint(g);
		restartButton.paint(g);
		exitButton.paint(g);
	}

}
