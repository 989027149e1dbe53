/*
 * Shows one advisor tip at a time in a fixed 357×29 status bar, revealing it one character per
 * frame. Once the current text has been fully revealed and held for more than 3500 ms, update()
 * picks a random rule, checks with Battlefield that the matching unit type exists, and writes two
 * unit names into `names` for the detail dialog. When no rule applies, it falls back to a
 * counter-pair order or a closing message. setMessage stores the full text, cuts a shortened copy
 * that fits beside the icon and title, and restarts the reveal. setMessage must run once before
 * update or paint, since both read wrappedText's length.
 */
package unnamed;

/* Panel that displays the game advisor. */

public final class AdvisorPanel extends Widget {
	
	private static final AdvisorPanel instance = new AdvisorPanel();
	
	/**
	 * Possibly shortened text drawn in the bar; `text` keeps the full message for the dialog
	 * opened by press.
	 */
	private String wrappedText;
	private String text;
	/**
	 * Characters of wrappedText revealed so far; the message counts as finished when this reaches
	 * wrappedText's length.
	 */
	private int charCount;

	/**
	 * Frame time when the current message was set and again when its reveal completed; the 3500 ms
	 * hold is measured from it.
	 */
	private long lastTime;
	
	private final Image icon = Images.pentagon;
	private final TextBlock titleLabel = new TextBlock("Advisor", -15261140, 1);
	/**
	 * Width is getWidth() - 80, so 357 - 80 = 277 pixels.
	 */
	private final TextBlock textLabel = new TextBlock("", -15261140, 0, getWidth() - 80, BitmapFont.SIZE, 0, 0);

	/**
	 * Two unit names handed to the dialog; update overwrites both slots in place each time it
	 * chooses a new message.
	 */
	private final String[] names =
		new String[] {
		WarUnit.getName(0),
		WarUnit.getName(7)
	};
	
	public static final AdvisorPanel getInstance() {
		return instance;
	}
	
	private AdvisorPanel() {		
	}
	
	public void update() {
		if (charCount >= wrappedText.length() && GameCanvas.lastFrameTime - lastTime > 3500) {
			// A choice with no branch below, or whose unit check fails, leaves msg null and drops
			// to the counter-pair fallback.
			int choice = GameUtils.randomInt(9);
			String msg = null;

			if (choice == 0) {
				// Choices 0 to 4 query side 1 (the "enemy" messages) and choices 5 to 7 query side
				// 0 (the "your" messages).
				if (Battlefield.getInstance().hasUnitType(1, 6)) {
					msg = "Find and destroy enemy AWACS to eliminate battle reconnaissance!";
					names[0] = WarUnit.getName(6);
					names[1] = WarUnit.getName(7);
				}				
			} else if (choice == 1) {
				if (Battlefield.getInstance().hasUnitType(1, 2)) {
					msg = "Find and destroy all enemy Supply ships to eliminate reinforcement!";
					names[0] = WarUnit.getName(2);
					names[1] = WarUnit.getName(8);
				}				
			} else if (choice == 2) {
				if (Battlefield.getInstance().hasUnitType(1, 0)) {
					msg = "Search and destroy enemy Carriers to control the aerospace!";
					names[0] = WarUnit.getName(0);
					names[1] = WarUnit.getName(4);
				}
			} else if (choice == 3) {
				if (Battlefield.getInstance().hasUnitType(1, 1)) {
					msg = "Sink the enemy Destroyer to control the surface!";
					names[0] = WarUnit.getName(1);
					names[1] = WarUnit.getName(7);
				}				
			} else if (choice == 4) {
				if (Battlefield.getInstance().hasUnitType(1, 3)) {
					msg = "Destroy all enemy Sumbarines to control the underwater!";
					names[0] = WarUnit.getName(3);
					names[1] = WarUnit.getName(8);
				}				
			} else if (choice == 5) {
				if (Battlefield.getInstance().hasUnitType(0, 2)) {
					msg = "Protect your Supply ship at any price!";
					names[0] = WarUnit.getName(2);
					names[1] = WarUnit.getName(7);
				}				
			} else if (choice == 6) {
				if (Battlefield.getInstance().hasUnitType(0, 6)) {
					msg = "Protect your AWACS at any price!";
					names[0] = WarUnit.getName(6);
					names[1] = WarUnit.getName(4);
				}				
			} else if (choice == 7) {
				// Both lookups must succeed, a unit of type 2 on side 0 and then a target near it,
				// or msg stays null.
				WarUnit carrier = Battlefield.getInstance().findUnitOfType(0, 2);
				if (carrier != null) {
					WarUnit target = Battlefield.getInstance().findClosestTarget(carrier);
					if (target != null) {
						msg = "Order your Supply ship to send reinforcements to the "
							+ target.getName();
						names[0] = WarUnit.getName(2);
						names[1] = target.getName();
					}
				}
			}			

			if (msg == null) {
				// A null result means no counter pair was found; otherwise elements 0 and 1 are
				// the attacker and defender type indexes.
				int[] countered = Battlefield.getInstance().findCounterPair();
				if (countered == null) {	// if no alerts
					// With no counter pair, an empty side-1 list yields "VICTORY!"; any other
					// state yields the give-up line, with the same names in both cases.
					if (Battlefield.getInstance().getSideList(1).isEmpty()) {
						msg = "VICTORY!";
						names[0] = WarUnit.getName(6);
						names[1] = WarUnit.getName(0);
					} else {
						msg = "Give it up, you can't win this battle!";
						names[0] = WarUnit.getName(6);
						names[1] = WarUnit.getName(0);
					}

				} else {
					String attacker = WarUnit.getName(countered[0]);
					String defender = WarUnit.getName(countered[1]);
					msg = "Order your " + attacker + " to attack the enemy "
						+ defender + "!";
					names[0] = attacker;
					// When attacker and defender are the same type, the second name becomes the
					// type of that unit's first weapon, but only if getFirstWeapon returns a
					// non-negative index.
					if (countered[0] == countered[1]) {
						int attack = WarUnit.getFirstWeapon(countered[0]);
						if (attack >= 0) {
							defender = WarUnit.getName(attack);
						}
					} 
					names[1] = defender;
				}
			}	
			// update has just checked the same hold condition, so this non-forced call is
			// accepted.
			setMessage(msg, false);
		}
	}
	
	public void press(final int x, final int y) {
		super.press(x, y);
		ScreenSwitcher.getInstance().pushDialog(new DialogContent(
			icon, "Advisor", Images.pentagonPhoto, text, names, false));
	}

	/**
	 * Returns whether the previous message had finished and been held long enough; force replaces
	 * the text anyway but still returns that result.
	 */
	protected boolean setMessage(final String s, final boolean force) {
		boolean canUpdate;
		if (wrappedText == null // no text?
			|| (charCount >= wrappedText.length() // finished outputting text?
			&& (GameCanvas.lastFrameTime - lastTime) > 3500)) { // shown long enough?
			canUpdate = true;
		} else {
			canUpdate = false;
		}
		
		if (force || canUpdate) {	
			lastTime = GameCanvas.lastFrameTime;
			text = s;
			// Space for the text is the panel width minus the icon, the "Advisor" title and 20
			// pixels of padding.
			int breakIndex = TextBlock.findBreak(
				s, getWidth() - icon.getWidth()
				- BitmapFont.stringWidth("Advisor") - 5 * 4, true);
			// If the text does not fit, it is cut at the last space before the break point and "
			// ..." is appended, so a partly fitting word is dropped.
			if (breakIndex < s.length()) {
				int last = s.substring(0, breakIndex).lastIndexOf(' ');
				wrappedText = s.substring(0, last) + " ...";
			} else {
				wrappedText = s;
			}
			textLabel.renderText(wrappedText, 0, 0);
			// Resetting the counter makes paint start revealing the new text from its first
			// character.
			charCount = 0;
		}
		return canUpdate;
	}
	
	protected int getHeight() {
		return 29;
	}
	
	protected int getWidth() {
		return 357;
	}

	public void paint(final GraphicsContext g) {
		super.paint(g);
		DrawUtils.setFullClip(g);
		DrawUtils.fillPanel(g, left, top, getWidth() - 1, getHeight() - 1);
		int iconY = (getHeight() - icon.getHeight()) / 2;
		g.drawImage(icon, left + 5, iconY + top, 20);
		
		int normalWidth = icon.getWidth() + 5 + 5;
		int titleY = (getHeight() - titleLabel.getHeight()) / 2 + 1;
		titleLabel.paint(g, left + normalWidth, top + titleY);
		
		// The message starts after the icon, two 5-pixel gaps, the title width and another 5-pixel
		// gap.
		normalWidth += titleLabel.getWidth() + 5;
		
		// Each paint reveals one more character; restamping lastTime at the last character makes
		// the 3500 ms hold count from the end of the reveal.
		if (charCount < wrappedText.length()) {
			charCount++;
			if (charCount == wrappedText.length()) {
				lastTime = GameCanvas.lastFrameTime;
			}
		}
		textLabel.paintPartial(g, left + normalWidth, top + titleY, charCount);
		
	}
	
}
