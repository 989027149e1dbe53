/*
 * A static console logger. Each message is printed as one line with a running sequence number, a
 * level name and the short name of its source. The warning and error entry points also raise
 * public flags. Nothing here clears those flags, so other code can check whether anything went
 * wrong.
 */
package unnamed;

public class DebugLog {
  private static final String levelNames[] = { "off", "error", "warning", "debug", "log" };
  private static int messageId = 0;
  public static boolean warned = false;
  public static boolean errored = false;

  private DebugLog() {
  }

  public static String describeThrowable(Throwable throwable) {
    String text;
    if (throwable == null) {
      text = "null";
    } else {
      String message = throwable.getMessage();
      String name = getShortName(throwable);
      if (message == null) {
        text = name;
      } else {
        text = name + "\n" + throwable.getMessage();
      }
    }
    return text;
  }

  public static void warn(Object source, String message) {
    if (!warned) {
      warned = true;
    }
    logTagged(source, levelNames[2], message);
  }

  private static void logTagged(Object source, String levelName, String message) {
    String name = getShortName(source);
    printLine(name, levelName, message);
  }

  public static void logException(Object source, String message, Throwable throwable) {
    if (!errored) {
      errored = true;
    }
    String msg = message + " " + describeThrowable(throwable);
    logTagged(source, levelNames[1], msg);
    throwable.printStackTrace();
  }

  private static void printLine(String name, String levelName, String message) {
    // Example: the first warning from an UploadScoreScreen prints "0 | warning: UploadScoreScreen:
    // text", and the counter then moves to 1.
    String line = messageId++ + " | " + levelName + ": " + name + ": " + message;
    System.out.println(line);
  }

  /**
   * A String source is used as its own name. Any other object yields its class name with the
   * package removed, so unnamed.RmsStorage becomes RmsStorage.
   */
  public static String getShortName(Object object) {
    String shortName;
    if (object == null) {
      shortName = "null";
    } else if (object instanceof String) {
      shortName = (String)object;
    } else {
      String longName = object.getClass().getName();
      int lastDot = longName.lastIndexOf('.');
      if (lastDot < 0) {
        shortName = longName;
      } else {
        shortName = longName.substring(lastDot + 1);
      }
    }
    return shortName;
  }

  public static void logError(Object source, String message) {
    if (!errored) {
      errored = true;
    }
    logTagged(source, levelNames[1], message);
  }
}
