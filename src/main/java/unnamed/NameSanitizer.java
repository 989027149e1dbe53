/*
 * Turns arbitrary text into a name made only of letters, digits and a few punctuation characters.
 * sanitize drops unsafe characters, while replaceInvalid can substitute another character for
 * them.
 */
package unnamed;

public class NameSanitizer {
  public static String replaceInvalid(String value, char ch) {
    String sanitized;
    if (isSafe(value)) {
      sanitized = value;
    } else {
      StringBuilder sb = new StringBuilder();
      for (char c : value.toCharArray()) {
        if (!isSafeChar(c)) {
          c = ch;
        }
        // Every '*' is dropped after substitution, so with '*' as the replacement unsafe
        // characters vanish. For example, "a/b:c" becomes "abc", while '_' as the replacement
        // gives "a_b_c".
        if (c != '*') {
          sb.append(c);
        }
      }
      sanitized = sb.toString();
    }
    return sanitized;
  }

  private static boolean isSafeChar(char c) {
    boolean safe;
    if (Character.isLetterOrDigit(c)) {
      safe = true;
    } else {
      switch (c) {
        case '-':
        case '~':
        case '.':
        case '_':
        case '+':
        case '\'':
        case ' ':
          safe = true;
          break;
        default:
          safe = false;
      }
    }
    return safe;
  }

  public static String sanitize(String name) {
    return replaceInvalid(name, '*');
  }

  public static boolean isSafe(String name) {
    int len = name.length();
    for (int i = 0; i < len; i++) {
      if (!isSafeChar(name.charAt(i))) {
        return false;
      }
    }
    return true;
  }
}
