/*
 * A fixed 160 by 106 dialog, centred on a 480 by 320 screen, that reports a failed mission. show()
 * resets it, and each update then grows the box from its centre, reveals the message one character
 * per update and finally enables the OK button. Pressing OK calls onResult, which reads a stored
 * level number and switches to the level screen at that mission.
 */
package unnamed;

public final class MissionFailedDialog extends Widget implements ResultListener {
	private final static MissionFailedDialog instance = new MissionFailedDialog();
	private final TextBlock titleLabel = new TextBlock("Mission Failed", 0xff17222c, 2, getWidth() - 7, BitmapFont.SIZE, 1, 1);
	private int stage = 0;
	private final ToggleButton okButton;
	
	private long startTime;
	private int width;
	private int height;
	private TextBlock message;
	private int revealCount;
	
	private MissionFailedDialog() {
		int dialogX = (480 - getWidth()) / 2;
		int dialogY = (320 - getHeight()) / 2;
		setPosition(dialogX, dialogY);
		okButton = new ToggleButton("OK", dialogX + (getWidth() - 50) / 2, dialogY + 70, 50, this);
	}
	
	protected static final MissionFailedDialog getInstance() {
		return instance;
	}
	
	protected boolean isOpening() {
		return stage == 0;
	}
	
	@Override
	public void onResult(Object sender, Object result) {
		int continuationLevel = Database.getInstance().getInt("level_NavyStrat_15",
				0);
		
		// A missing or non-positive stored level falls back to mission 1.
		if (continuationLevel <= 0) {
			DebugLog.warn(this, "Invalid level to continue: " + continuationLevel +
					" (DB inconsistency)");
			continuationLevel = 1;
		}
		
		LevelManager.getInstance().setMission(continuationLevel, false);
		ScreenSwitcher.getInstance().setScreen(LevelManager.getInstance());
	}

	@Override
	public void update() {
		super.update();
		
		if (stage == 0) {
			width = (int) GameUtils.approachWithThreshold(width, getWidth(), 3, 1);
			height = (int) GameUtils.approachWithThreshold(height, getHeight(), 3, 1);
			
			if (width == getWidth() && height == getHeight()) {
				stage = 1;
			}
		} else if (stage == 1) {
			if (revealCount < message.getString().length()) {
				++revealCount;
			} else {
				stage = 2;
			}
		} else if (stage == 2) {
			okButton.update();
		}
	}
	
	@Override
	public void press(int x, int y) {
		super.press(x, y);
		
		// The button takes presses only once the whole message is shown.
		if (stage == 2 && okButton.contains(x, y)) {
			okButton.press();
		}
	}

	@Override
	protected int getHeight() {
		return 106;
	}

	@Override
	protected int getWidth() {
		return 160;
	}
	
	protected void show(String messageText) {
		startTime = GameCanvas.lastFrameTime;
		width = height = 2;
		stage = 0;
		message = new TextBlock(messageText, 0xff273d52, 0);
		revealCount = 0;
	}

	@Override
	public void paint(GraphicsContext g) {
		super.paint(g);
		
		// Keeps the growing box centred in the dialog's area: at a width of 80 it starts 40 pixels
		// in from left.
		final int x = left + (getWidth() - width) / 2;
		final int y = top + (getHeight() - height) / 2;
		DrawUtils.fillBorderedRect(g, x, y, width, height, 0xff273d52);
		
		if (stage != 0) {
			DrawUtils.drawSpriteShadow(g, titleLabel, x, y);
			message.paintPartial(g,
					x + (getWidth() - message.getWidth()) / 2,
					y + 30,
					revealCount);
			
			if (stage == 2) {
				okButton.paint(g);
			}
		}
	}
}
