/*
 * Offers three image buttons that set the battle time scale to 0.33, 1 or 2 and keep the chosen
 * one pressed. The buttons are shared static objects placed by setPosition, which also marks
 * normal speed as pressed. A press picks the button under the point, shows its label as a tooltip
 * and writes its factor to Battlefield.timeScale.
 */
package unnamed;

public final class SpeedSelector extends Widget {

	private static final ImageButton SLOW_SPEED_BUTTON = new ImageButton(Images.speedSlow);
	private static final ImageButton NORMAL_SPEED_BUTTON = new ImageButton(Images.speedNormal);
	private static final ImageButton FAST_SPEED_BUTTON = new ImageButton(Images.speedFast);
	
	private static final ImageButton[] speedButtons = {SLOW_SPEED_BUTTON, NORMAL_SPEED_BUTTON, FAST_SPEED_BUTTON};
	private static final String[] SPEED_LABELS = {"slow play", "normal play", "fast play"};
	/**
	 * Same order as speedButtons and SPEED_LABELS.
	 */
	private static final double[] SPEED_FACTORS = {0.33, 1f, 2};
	
	/**
	 * Reported width is 3 * 30 = 90, whatever the images' own widths.
	 */
	private static final int BUTTON_TOTAL_WIDTH = speedButtons.length * 30;
	
	private static final SpeedSelector INSTANCE = new SpeedSelector();
	
	
	private SpeedSelector() {
	}
	
	protected static final SpeedSelector getInstance() {
		return INSTANCE;
	}

	
	@Override
	public void press(int x, int y) {
		int which = -1;
		for (int i=0; i<speedButtons.length; i++) {
			// With no break, the last button containing the point wins if buttons overlap.
			if (speedButtons[i].contains(x, y)) {
				which = i;
			}
		}
		if (which != -1) {
			Tooltip.getInstance().show(SPEED_LABELS[which], x, y);
			setSpeed(which);
		}
	}
	
	
	@Override
	protected int getHeight() {
		return 30;
	}
	
	
	@Override
	protected int getWidth() {
		return BUTTON_TOTAL_WIDTH;
	}
	
	
	@Override
	public void setPosition(int x, int y) {
		super.setPosition(x, y);
		// Lays the buttons left to right from x with a 1-pixel gap.
		for (int i=0; i<speedButtons.length; i++) {
			speedButtons[i].setPosition(x, y);
			x += speedButtons[i].getWidth()+1;
		}
		// Only the pressed flags are reset, to normal; Battlefield.timeScale is left unchanged.
		for (int i=0; i<speedButtons.length; i++) {
			speedButtons[i].setPressed(i==1);
		}
	}
	
	
	/**
	 * index must be 0, 1 or 2; it selects the factor and makes that button the only pressed one.
	 */
	public void setSpeed(int index) {
		for (int i=0; i<speedButtons.length; i++) {
			speedButtons[i].setPressed(i == index);
		}
		Battlefield.timeScale = SPEED_FACTORS[index];
	}

	
	@Override
	public void paint(GraphicsContext g) {
		DrawUtils.setFullClip(g);
		int x = left+1;
		for (int i=0; i<speedButtons.length; i++) {
			// Each button draws at the position setPosition gave it.
			speedButtons[i].paint(g);
			x += speedButtons[i].getWidth()+1;
		}
	}
	
}
