package unnamed;

/**
 * Custom bitmap font class. Customized to have a different width for each
 * character.
 */
public final class BitmapFont {
	
	/**
	 * Indexed by drawString's type argument; all sheets must share one glyph layout.
	 */
	private static final Image[] glyphSheets = new Image[] {
		Images.fontWhite,
		Images.fontBlue,
		Images.fontRed
	};
	/**
	 * Order must match glyphWidths. Glyph i sits at the sum of the widths before it on each sheet.
	 */
	private static final char[] glyphChars = (
		"? abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
			// accented latin1 letters, lowercase then uppercase
			+ "\u00E1\u00E9\u00ED\u00F3\u00F6\u00F5\u00FA\u00FC\u00FB"
			+ "\u00C1\u00C9\u00CD\u00D3\u00D6\u00D5\u00DA\u00DC\u00DB"
			// symbols
			+ ".:;,!/\\<>(){}[|]_-+=@#$%&*\"'"
	).toCharArray();

	private static final byte[] glyphWidths = {
		7, 6, 7, 7, 6, 7, 7, 6, 7, 6, 3, 5, 6, 4, 9, 6, 7, 7, 7, 5, 6, 5, 6, 7, 7, 7, 6,
			6, 7, 7, 7, 8, 7, 6, 9, 8, 3, 6, 7, 6, 9, 8, 10, 7, 10, 7, 7, 7, 7, 8, 11, 9, 7,
			7, 7, 4, 7, 7, 8, 7, 7, 7, 7, 7, 7, 7, 4, 7, 7, 7, 6, 6, 6, 7, 7, 4, 10, 10, 10, 7,
			7, 7, 3, 3, 4, 4, 3, 7, 7, 9, 9, 5, 5, 5, 5, 4, 3, 4, 8, 8, 7, 7, 9, 7, 7, 12,
			8, 7, 6, 4
	};

	
	/**
	 * offsets[i] is the sum of widths 0..i-1; e.g. '?' at 0, space at 7, 'a' at 13.
	 */
	private static final int[] glyphOffsets = new int[glyphWidths.length];

	private static final int lineHeight;
	
	public static final int SIZE, spaceWidth;
	
	static {
		computeOffsets();
		// The font height is the sheet height, so each glyph fills one full sheet row.
		lineHeight = glyphSheets[0].getHeight();
		SIZE = lineHeight;
		spaceWidth = stringWidth(" ");
	}

	private BitmapFont() {}

	/**
	 * Linear scan per character. Any character not listed, a newline included, maps to '?'.
	 */
	private static int charIndex(final char c) {
		for (int i = 0; i < glyphChars.length; i++) {
			if (c == glyphChars[i]) {
				return i;
			}
		}
		return 0; // Map to '?' by default.
	}

	public static int drawString(final GraphicsContext g, final String s,
			final int type, int x, final int y) {
		final int len = s.length();
		final int right = x;
		for (int i = 0; i < len; i++) {
			int index = charIndex(s.charAt(i));
			int glyphWidth = glyphWidths[index];
			// Clips to one glyph cell and shifts the sheet left by its offset so only that glyph
			// shows. The clip is still set to the last glyph on return.
			g.setClip(x, y, glyphWidth, lineHeight);
			g.drawImage(glyphSheets[type], x - glyphOffsets[index], y,
				20);
			x += glyphWidth;
		}
		// Returns the advanced width, equal to stringWidth(s).
		return x - right;
	}

	public static int stringWidth(final String s) {
		final int len = s.length();
		int width = 0;
		for (int i = 0; i < len; i++) {
			int glyph = charIndex(s.charAt(i));
			width += glyphWidths[glyph];
		}
		return width;
	}

	/**
	 * Given a string and a maximum width, find the index at which the string
	 * has to be broken.
	 * 
	 * @param s
	 *          string to look at
	 * @param maxWidth
	 *          maximum width
	 * @param stopAtSpace
	 *          stop at previous space
	 * @return index of closest character
	 */
	public static int breakIndex(final String s,
		final int maxWidth, boolean stopAtSpace) {
		int i = 0;
		int n = s.length();
		int width = 0;
		while (i < n) {
			width += glyphWidths[charIndex(s.charAt(i))];
			// A glyph that brings the width to exactly maxWidth already counts as overflow.
			if (width < maxWidth) {
				i++;
			} else if (stopAtSpace) {
				// Returns the index just after the last space before the overflowing character, or
				// 0 if there is none.
				for (n = i; n > 0; n--) {
					if (s.charAt(n - 1) == ' ') {
						return n;
					}
				}
				return n;
			} else {
				// Returns one before the overflowing index, so -1 when the first glyph overflows.
				return i - 1;
			}
		}
		// A string that fits returns its full length.
		return n;
	}

	private static void computeOffsets() {
		int offset = 0;
		for (int i = 0; i < glyphWidths.length; i++) {
			glyphOffsets[i] = offset;
			offset += glyphWidths[i];
		}
	}

}
