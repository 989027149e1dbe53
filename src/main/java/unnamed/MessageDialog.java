/*
 * Shows one reusable dialog. setContent lays out a title with a small image, body text beside a
 * framed image, a row of link buttons, Close and an optional Back button, sizing the box to its
 * text. paint reveals the body one font line per call by widening a clip. Presses go to Back, then
 * Close, then the links; results pop one dialog, clear all dialogs, or open the dialog for the
 * index WarUnit.indexOfType gives for a link's data.
 */
package unnamed;

public final class MessageDialog extends Widget implements ResultListener {

	private static final MessageDialog INSTANCE = new MessageDialog();
	
	private Image leftImage, rightImage;
	/**
	 * height is set by applyContent; lines counts paint calls since then and sets how much body is
	 * visible.
	 */
	private int height, lines;
	
	private final TextBlock readMoreLabel = new TextBlock("read more: ", -14205614, 0);
	/**
	 * Starts empty, so update and press loop over nothing before content is set.
	 */
	private ActionButton[] links = new ActionButton[0];
	private final int margin = 5;
	
	private boolean hasBackButton;
	
	private final String BACK_TEXT = "Back";
	private final String CLOSE_TEXT = "Close";
	
	/**
	 * Caption width plus 20 pixels of padding for Back and 14 for Close.
	 */
	private final int backButtonWidth = BitmapFont.stringWidth(BACK_TEXT) + 20;
	private final int closeButtonWidth = BitmapFont.stringWidth(CLOSE_TEXT) + 14;
	
	/**
	 * getWidth returns a constant 320, so calling it during field initialization already gives 160
	 * here.
	 */
	private final TextBlock titleLabel = new TextBlock(" ", -15261140, 1, getWidth()/2, BitmapFont.SIZE, 0, 0);
	private final TextBlock bodyLabel = new TextBlock(" ", -14205614, 0);

	private final ToggleButton backButton = new ToggleButton(BACK_TEXT, 0, 0, backButtonWidth, this);
	private final ToggleButton closeButton = new ToggleButton(CLOSE_TEXT, 0, 0, closeButtonWidth, this);
	
	
	private MessageDialog() {
	}
	
	
	public static final MessageDialog getInstance() {
		return INSTANCE;
	}
	
	
	private void applyContent(Image leftImage, String title, Image rightImage, String body,
							String[] linkLabels, boolean hasBackButton) {
		this.leftImage = leftImage;
		this.titleLabel.renderText(title, 0, 0);
		
		this.rightImage = rightImage;
		this.bodyLabel.setText(body, getWidth()-85);
		// Title, body, one button row and 20 pixels, clamped to 140..250: a sum of 300 gives 250,
		// a sum of 90 gives 140. It is set before setPosition because getHeight returns this
		// field.
		this.height = Math.max(140, Math.min(250, titleLabel.getHeight() + bodyLabel.getHeight() + ToggleButton.buttonHeight + 20));
		// x is two thirds of the 160 spare pixels after integer division (160/3 = 53, times 2 =
		// 106); y centres the dialog on a 320-pixel height.
		setPosition((480-getWidth()) / 3*2, (320-getHeight()) / 2);
		
		this.links = new ActionButton[linkLabels.length];
		int linkX = left + 10;
		// Links share one row one font line plus 5 pixels above the bottom, starting at left+10
		// and 10 pixels apart; paint draws readMoreLabel one font line higher.
		int linkY = top + height - BitmapFont.SIZE - 5;
		for (int i=0; i<linkLabels.length; i++) {
			links[i] = new ActionButton(linkLabels[i], linkX, linkY, this);
			linkX += (links[i].getWidth() + 10);
		}
		
		
		this.hasBackButton = hasBackButton;
		// Close sits 6 pixels in from the right edge and Back ends 3 pixels left of Close; both
		// are placed even when Back is hidden.
		this.backButton.setPosition(left + getWidth() - closeButtonWidth - 9 - backButtonWidth, top + getHeight() - ToggleButton.buttonHeight - 6);
		this.closeButton.setPosition(left + getWidth() - closeButtonWidth - 6, top + getHeight() - ToggleButton.buttonHeight - 6);
		
		// Restarts the line-by-line body reveal in paint.
		lines = 0;
	}


	@Override
	public void onResult(Object target, Object data) {
		if (target == backButton) {
			ScreenSwitcher.getInstance().popDialog();
		} else if (target == closeButton) {
			ScreenSwitcher.getInstance().clearDialogs();
		} else {
			// Any other target is taken as a link; its data is cast to String and mapped through
			// WarUnit.indexOfType to the dialog to open.
			final int id = WarUnit.indexOfType((String)data);
			ScreenSwitcher.getInstance().showDialog(id, true);
		}
	}
	
	
	public void setContent(DialogContent content) {
		applyContent(content.leftImage, content.title, content.rightImage, content.body, content.linkLabels,
				content.hasBackButton);
	}
	
	
	@Override
	public void update() {
		super.update();
		// The Back button is updated only when this dialog shows it.
		if (hasBackButton) {
			backButton.update();
		}
		closeButton.update();
		for (int i=0; i<links.length; i++) {
			if (links[i] == null) {
				DebugLog.logError(this, "links[" + i + "] == null");
			}
			links[i].update();
		}
	}
	
	
	@Override
	public void press(int x, int y) {
		super.press(x, y);
		// Back and Close take priority; only when neither is hit are the links tested, and each
		// link containing the point is pressed.
		if (hasBackButton && backButton.contains(x, y)) {
			backButton.press();
		} else if (closeButton.contains(x, y)) {
			closeButton.press();
		} else for (int i=0; i<links.length; i++) {
			if (links[i].contains(x, y)) {
				links[i].press(x, y);
			}
		}
	}
	
	
	@Override
	protected int getHeight() {
		return height;
	}
	
	
	@Override
	protected int getWidth() {
		return 320;
	}
	
	
	@Override
	public void paint(GraphicsContext g) {
		super.paint(g);
		final int left = this.left;
		final int top = this.top;
		
		DrawUtils.fillBorderedRect(g, left, top, getWidth(), getHeight(), -14205614);
		g.setColor(-15261140);
		g.fillRect(left + 4, top + 4, getWidth()-7, titleLabel.getHeight()+3);
		g.drawLine(left + 4, top + 7 + titleLabel.getHeight(), left + 4 + getWidth()-8, top + 7 + titleLabel.getHeight());
		g.setColor(-16184047);
		g.drawLine(left + 4, top + 7 + titleLabel.getHeight()+1, left + 4 + getWidth()-8, top + 7 + titleLabel.getHeight()+1);
		
		int x = left + margin;
		int y = top + margin;
		
		// Centres the left image vertically against the title height.
		int yPadded = y + (titleLabel.getHeight() - leftImage.getHeight()) / 2;
		g.drawImage(leftImage, x, yPadded, 20);
		x += leftImage.getWidth() + margin;
		titleLabel.paint(g, x, y);
		
		x = this.left + margin;
		y += titleLabel.getHeight() + margin;
		g.drawImage(rightImage, x, y, 20);
		DrawUtils.drawNestedFrame(g, x, y, rightImage.getWidth(), rightImage.getHeight());
		
		x += rightImage.getWidth() + margin;
		// lines grows by one per paint, so the clip reveals one more font line each call until it
		// covers the body: a body three lines tall is complete on the fourth paint.
		final int heightClip = Math.min(bodyLabel.getHeight(), (lines++) * BitmapFont.SIZE);
		g.setClip(x, y, bodyLabel.getWidth(), heightClip);
		bodyLabel.paint(g, x, y);
		// Restores the full clip so the link row and buttons are drawn unclipped.
		DrawUtils.setFullClip(g);
		
		x = this.left + 10;
		y = this.top + height - BitmapFont.SIZE*2 - 5;
		readMoreLabel.paint(g, x, y);
		for (int i=0; i<links.length; i++) {
			links[i].paint(g);
		}
		
		if (hasBackButton) {
			backButton.paint(g);
		}
		closeButton.paint(g);
	}
	
}
