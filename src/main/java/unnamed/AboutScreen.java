/*
 * Shows a bordered about panel over the scrolling background, revealing a three-by-three grid of
 * info cells one cell per update, then a centred line of link labels, then a Back button. update
 * advances a state field (0, 1, 2, then 4) together with the row and column cursor that paint
 * reads to decide how much to draw. Presses are acted on only in state 4. reset must run before
 * the screen is shown so the reveal replays, and the Back button's result returns to the main
 * menu.
 */
package unnamed;

public final class AboutScreen extends Screen implements ResultListener {
	
	private static final String[] PLATFORM_NAMES = {"iOS", "Android"};
	private static final String[] STORE_NAMES = {"AppStore", "Market"};
	private static final String[] VERSION_NAMES = {"1.0.0", "1.1.0"};
	
	/**
	 * Index 1 picks the second entry of each table, so PLATFORM, STORE and VERSION are "Android",
	 * "Market" and "1.1.0".
	 */
	public static final String PLATFORM = PLATFORM_NAMES[1];
	private static final String STORE = STORE_NAMES[1];
	public static final String VERSION = VERSION_NAMES[1];
	
	/**
	 * Declared after the constants because static fields initialize in textual order; building
	 * this instance fills infoRows from PLATFORM, VERSION and STORE, which are not compile-time
	 * constants and would still be null if INSTANCE came first.
	 */
	private static final AboutScreen INSTANCE = new AboutScreen();

	/**
	 * Panel size and offset inside the parent; paint adds the parent origin to left and top.
	 */
	private final int width = 300;
	private final int height = 150;
	private final int left = 90;
	private final int top = 85;

	private final TextBlock titleLabel = new TextBlock("About NavyStrat", -15261140, 0, width-7, BitmapFont.SIZE, 1, 1);
	private final String[][] infoRows = {{"version", VERSION, PLATFORM + " edition"}, {"build", "110403", STORE + " release"},
										{"developed by", "Bluecove Studio", "www.bluecove.example"}};
	private final TextBlock[][] valueLabels = new TextBlock[infoRows.length][infoRows[0].length];
	private final TextBlock[] linkLabels = new TextBlock[3];

	/**
	 * state 0 starts the reveal, 1 is revealing, 2 shows the links, 4 is interactive; row and
	 * column form the reveal cursor.
	 */
	private int row, column, state = 0;
	/**
	 * Placed at y 200 (85+150-25-10), near the panel's bottom edge, with this screen as its
	 * listener.
	 */
	private final ToggleButton backButton = new ToggleButton(" Back ", 215, top+height-25-10, 50, this);
	
	// layout
	private static final int MAX_COL = 3;
	/**
	 * update ends the reveal once row has reached 3 with column at 3.
	 */
	private static final int MAX_ROW = 3;
	
	
	
	private AboutScreen() {
		linkLabels[0] = new TextBlock("visit", -14205614, 0);
		linkLabels[1] = new TextBlock("www.fleetgame.example", -14205614, 1);
		linkLabels[2] = new TextBlock("for more information", -14205614, 0);
		
		// valueLabels is indexed [column][row]
		for (int r=0; r<infoRows.length; r++) {
			for (int c=0; c<infoRows[r].length; c++) {
				final boolean last = (r == infoRows.length-1 && c == infoRows[r].length-1);
				// Reading infoRows[c][r] transposes the table, which only works because infoRows
				// is square. Only valueLabels[2][2], the web address, gets style 1, the same style
				// as the middle link label; onPress treats that cell as a link.
				this.valueLabels[r][c] = new TextBlock(infoRows[c][r], -14205614, (last ? 1 : 0));
			}
		}
	}
	
	protected static final AboutScreen getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Back to state 0, so the next update restarts the grid reveal; MainMenu calls this before
	 * switching here.
	 */
	protected void reset() {
		state = 0;
	}
	
	@Override
	public void onResult(Object target, Object data) {
		// Only the Back button has this screen as listener, so any result leads back to the main
		// menu.
		ScreenSwitcher.getInstance().setScreen(MainMenu.getInstance());
	}
	
	@Override
	public void update() {
		super.update();
		ScrollingBackground.getInstance().scroll();
		
		if (state == 0) {
			row = column = 0;
			state = 1;
		} else if (state == 1) {
			// Advances one cell per update: column climbs to 3, then wraps to 0 on the next row;
			// from row 0, column 0 it takes 16 updates to reach state 2.
			if (column < MAX_COL) {
				column += 1;
			} else if (row < MAX_ROW) {
				column = 0;
				row += 1;
			} else {
				state = 2;
			}
		} else if (state == 2) {
			// State 2 lasts one update, so the links appear before the Back button becomes active.
			state = 4;
		} else if (state == 4) {
			backButton.update();
		}
	}
	
	@Override
	public void onPress(int x, int y) {
		super.onPress(x, y);
		// Presses during the reveal are ignored. The Back button wins; otherwise the web address
		// cell opens link 0 and the middle link label opens link 1.
		if (state == 4) {
			if (backButton.contains(x, y)) {
				backButton.press();
			} else if (valueLabels[valueLabels.length-1][valueLabels[valueLabels.length-1].length-1].contains(x, y)) {
				UrlLauncher.getInstance().openLink(0);
			} else if (linkLabels[1].contains(x, y)) {
				UrlLauncher.getInstance().openLink(1);
			}
		}
	}

	@Override
	public void paint(GraphicsContext g, final int parentX, final int parentY) {
		super.paint(g, parentX, parentY);
		
		ScrollingBackground.getInstance().paint(g, parentX, parentY);
		final int left = parentX + this.left;
		final int top = parentY + this.top;
		
		DrawUtils.fillBorderedRect(g, left, top, width, height, -14205614);
		DrawUtils.drawSpriteShadow(g, titleLabel, left, top);
		
		// The grid starts 30 pixels below the panel top.
		int y = top + 30;
		if (state > 0) {
			for (int r=0; r<row; r++) {
				// Rows before the cursor's last row are drawn in full, and that last row shows
				// column cells. Example: row 2, column 1 draws all three cells of row 0 and one of
				// row 1; with row 0 nothing is drawn, so the drawing trails the cursor by one row.
				final int cols = (r < row-1 ? MAX_COL : column);
				int x = left + 8;
				for (int c=0; c<cols; c++) {
					// valueLabels is indexed by column first; cells are 90 pixels apart, starting
					// at left+8.
					valueLabels[c][r].paint(g, x, y);
					x += 90;
				}
				y += BitmapFont.SIZE + 3;
			}
		}
		
		
		if (state >= 2) {
			final int linkSpacing = BitmapFont.stringWidth(" ");
			// Centres the three link labels, separated by one space width, across the panel width
			// at y top+90.
			int x = left + (width - TextBlock.totalWidth(linkLabels, linkSpacing)) / 2;
			for (int i=0; i<linkLabels.length; i++) {
				linkLabels[i].paint(g, x, top + 90);
				x += linkLabels[i].getWidth() + linkSpacing;
			}
		}
		// The Back button is drawn only once it is active.
		if (state == 4) {
			backButton.paint(g);
		}
		
	}
	
}
