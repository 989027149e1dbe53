/*
 * Runs the animated main menu: after a pause the title image appears, a bordered panel grows to
 * full size, then the buttons appear one at a time and react only once all are shown. A status
 * field, changed through setStatus, also stamps startTime, so each stage times itself from its own
 * start. The caption set depends on a level saved in the Database, where a positive value adds a
 * Continue option. Button results return to onResult, which routes by caption to a mission, the
 * high score request or the about screen.
 */
package unnamed;

public final class MainMenu extends Screen implements ResultListener {

	private static final MainMenu INSTANCE = new MainMenu();
	
	/**
	 * Rebuilt by refreshButtons with three or four buttons.
	 */
	private ToggleButton[] buttons;
	
	private long startTime;
	/**
	 * Target width; panelCurrentWidth and panelHeight grow toward their targets in status 2.
	 */
	private final int panelWidth = 170;
	private final TextBlock menuTitle = new TextBlock("Menu", -15261140, 0, 163, BitmapFont.SIZE, 1, 1);
	
	/**
	 * onResult compares results by reference against these exact String objects.
	 */
	private final String[][] buttonLabels = {
			{"Start game", "High Scores", "About NavyStrat"},	// no save data
			{"Continue game", "Start new game", "High Scores", "About NavyStrat"}
	};
	
	/**
	 * 0 waits, 1 shows the title, 2 grows the panel, 3 reveals and then runs the buttons.
	 */
	private int status = 0;
	private int panelY = 0;
	private int panelHeight = 10;
	private int panelCurrentWidth = 10;
	private int visibleButtonCount = 0;
	
	
	private MainMenu() {
	}
	
	
	public static final MainMenu getInstance() {
		return INSTANCE;
	}
	
	
	private void setStatus(int newStatus) {
		// Uses the frame clock, so every stage duration is measured in GameCanvas frame time.
		startTime = GameCanvas.lastFrameTime;
		status = newStatus;
	}
	
	
	private void drawPanel(GraphicsContext g, final int parentX, final int parentY) {
		// Centres the panel on a 480-pixel width; at the full 170 it starts at x 155.
		final int panelX = (480-panelCurrentWidth) / 2;
		
		DrawUtils.fillBorderedRect(g, parentX+panelX, parentY+panelY, panelCurrentWidth, panelHeight, -14205614);

		// The title is drawn only from status 3, after the panel has finished growing.
		if (status > 2) {
			DrawUtils.drawSpriteShadow(g, menuTitle, parentX + panelX, parentY + panelY);
		}
	}
	
	
	private ToggleButton[] createButtons(String[] captions) {
		final int vPad = 10;
		// Centres the button column in a 320-pixel height, each button counted as buttonHeight
		// plus a 10-pixel gap, then moves it 70 pixels down.
		int y = (320 - (ToggleButton.buttonHeight + vPad) * captions.length) / 2 + 70;
		final ToggleButton[] buttons = new ToggleButton[captions.length];
		
		for (int i=0; i<captions.length; i++) {
			// x 165 with width 150 centres each button on the 480-pixel width.
			buttons[i] = new ToggleButton(captions[i], 165, y, 150, this);
			y += buttons[i].getHeight() + vPad;
		}
		return buttons;
	}
	
	
	public void reset() {
		// Order matters: refreshButtons sets visibleButtonCount and panelHeight to their final
		// values, and the lines after it set them back to the starting size so the opening
		// animation replays.
		setStatus(0);
		refreshButtons();
		visibleButtonCount = 0;
		panelY = 0;
		panelHeight = 10;
		panelCurrentWidth = 10;
	}
	
	
	public void refreshButtons() {
		// A saved level above 0 picks the four-caption set with Continue game; 0 is passed as the
		// default.
		final int progress = Database.getInstance().getInt("level_NavyStrat_15", 0);
		if (progress > 0) {
			buttons = createButtons(buttonLabels[1]);
		} else {
			buttons = createButtons(buttonLabels[0]);
		}
		visibleButtonCount = buttons.length;
		// The panel top sits 15 pixels plus the title height above the first button, and its
		// bottom 10 pixels below the last button.
		panelY = buttons[0].getTop() - 15 - menuTitle.getHeight();
		panelHeight = buttons[buttons.length-1].getBottom() - panelY + 10;
	}


	@Override
	public void onResult(Object target, Object data) {
		Object txt = data;
		
		// The == test matches data only when it is the same String object as a caption. "Start
		// game" and "Start new game" both begin mission 1.
		if (txt == buttonLabels[0][0] || txt == buttonLabels[1][1]) {
			LevelManager.getInstance().setMission(1, true);
			ScreenSwitcher.getInstance().setScreen(LevelManager.getInstance());
		} else if (txt == buttonLabels[1][0]) {
			// A running game is resumed as it stands; otherwise the saved level is restarted, with
			// a value of 0 or less logged and replaced by 1.
			if (GameView.getInstance().isPlaying()) {
				ScreenSwitcher.getInstance().setScreen(GameView.getInstance());
			} else {
				int dbLevel = Database.getInstance().getInt("level_NavyStrat_15", 0);
				if (dbLevel <= 0) {
					DebugLog.warn(this, "Invalid level to continue: " + dbLevel + " (DB inconsistency)");
					dbLevel = 1;
				}
				LevelManager.getInstance().setMission(dbLevel, true);
				ScreenSwitcher.getInstance().setScreen(LevelManager.getInstance());
			}
		} else if (txt == buttonLabels[0][1] || txt == buttonLabels[1][2]) {
			HighScoreScreen.getInstance().requestScores("High Scores", this, "1");
		} else if (txt == buttonLabels[0][2] || txt == buttonLabels[1][3]) {
			// reset makes the about screen replay its reveal each time it opens.
			AboutScreen.getInstance().reset();
			ScreenSwitcher.getInstance().setScreen(AboutScreen.getInstance());
		}
	}
	
	
	@Override
	public void update() {
		super.update();
		ScrollingBackground.getInstance().scroll();
		
		if (status == 0) {
			// Status 0 waits more than 666 ms before the title is shown.
			final long time = GameCanvas.lastFrameTime - startTime;
			if (time > 666) {
				setStatus(1);
			}
		} else if (status == 1) {
			// After another 666 ms the panel takes its first width step and status 2 begins.
			if (GameCanvas.lastFrameTime - startTime > 666) {
				panelCurrentWidth = (int)GameUtils.approachWithThreshold(panelCurrentWidth, panelWidth, 3, 1);
				panelY = buttons[0].getTop() - 15 - menuTitle.getHeight();
				
				setStatus(2);
			}
		} else if (status == 2) {
			// Recomputed every update from the button layout; the panel grows until width equals
			// 170 and height equals this value exactly, then status 3 starts.
			final int endHeight = buttons[buttons.length-1].getBottom() - panelY + 10;
			panelY = buttons[0].getTop() - 15 - menuTitle.getHeight();
			
			if (panelCurrentWidth < panelWidth) {
				panelCurrentWidth = (int)GameUtils.approachWithThreshold(panelCurrentWidth, panelWidth, 3, 1);
			}
			if (panelHeight < endHeight) {
				panelHeight = (int)GameUtils.approachWithThreshold(panelHeight, endHeight, 3, 1);
			}
			if (panelCurrentWidth == panelWidth && panelHeight == endHeight) {
				setStatus(3);
			}
		} else if (status == 3) {
			if (visibleButtonCount < buttons.length) {
				// One button per 333 ms since status 3 began, capped at the button count: at 700
				// ms two are visible, and from 1332 ms all four. Buttons are updated only once all
				// are visible.
				visibleButtonCount = Math.min(buttons.length, (int)(GameCanvas.lastFrameTime - startTime) / 333);
			} else {
				for (int i=0; i<buttons.length; i++) {
					buttons[i].update();
				}
			}
		}
	}
	
	
	@Override
	public void onPress(int x, int y) {
		super.onPress(x, y);
		
		// Only the first button containing the point is pressed.
		for (int i=0; i<buttons.length; i++) {
			if (buttons[i].contains(x, y)) {
				buttons[i].press();
				break;
			}
		}
	}
	
	
	@Override
	public void paint(GraphicsContext g, final int parentX, final int parentY) {
		super.paint(g, parentX, parentY);
		ScrollingBackground.getInstance().paint(g, parentX, parentY);
		
		// Stages draw cumulatively: the title image from status 1, the panel from 2, the buttons
		// from 3.
		if (status > 0) {
			final int titleX = (480-Images.title.getWidth()) / 2;
			g.drawImage(Images.title, parentX + titleX, parentY + 10, 20);

			if (status >= 2) {
				drawPanel(g, parentX, parentY);
				
				if (status >= 3) {
					for (int k=0; k<visibleButtonCount; k++) {
						buttons[k].paint(g);
					}
				}
			}
		}
	}
	
}
