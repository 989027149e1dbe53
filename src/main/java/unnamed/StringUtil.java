/*
 * Case-insensitive string comparison helpers that fold ASCII letters directly and other non-ASCII
 * characters through Character.toLowerCase.
 */
package unnamed;

public class StringUtil {

	private StringUtil() {}

	public static boolean equalsIgnoreCase(final String a, final String b) {
		// Identical references, including both null, count as equal; otherwise a must be non-null,
		// and a length mismatch returns false before any characters are compared.
		return (a == b) || ((b != null) && (b.length() == a.length()) && compareIgnoreCase(a, b) == 0);
	}

	public static int compareIgnoreCase(final String a, final String b) {
		final int al = a.length();
		final int bl = b.length();
		final int n = Math.min(al, bl);

		int result = 0;
		for (int i = 0; i < n; i++) {
			char c1 = a.charAt(i);
			char c2 = b.charAt(i);
			if (c1 != c2) {
				// Only differing characters are folded: A–Z by adding 32, characters above 127 via
				// toLowerCase, and anything else unchanged.
				if ((c1 >= 'A') && (c1 <= 'Z')) {
					c1 += ('a' - 'A');
				} else if (c1 > 127) {
					c1 = Character.toLowerCase(c1);
				}
				if ((c2 >= 'A') && (c2 <= 'Z')) {
					c2 += ('a' - 'A');
				} else if (c2 > 127) {
					c2 = Character.toLowerCase(c2);
				}
				if (c1 != c2) {
					result = c1 - c2;
					break;
				}
			}
		}

		// When the common prefix matches, the shorter string sorts first; "ab" against "abc" gives
		// 2 - 3 = -1.
		return (result == 0) ? (al - bl) : result;
	}

}
