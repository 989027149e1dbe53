/*
 * Keeps a per-version media folder under the app's cache directory and empties it at startup and
 * on clear.
 */
package unnamed;

import com.javaground.android.AndroidBridgeActivity;

import java.io.File;

public class MediaCache {
  private static int mediaCount;
  private static File mediaDir;
  private static String audioMimeTypes[] = { "audio/x-ms-wma", "audio/amr", "audio/midi",
      "audio/x-wav", "audio/sp-midi", "audio/mpeg" };
  private static String excludedExtensions[] = new String[] { "apk", "file" };

  private static void deleteDirectory(File dir) {
    if (dir.isDirectory()) {
      // Deletes only the direct children, then the folder itself.
      for (File child : dir.listFiles()) {
        child.delete();
      }
      dir.delete();
    }
  }

  public static void clear() {
    clearMediaDir();
  }

  private static void clearMediaDir() {
    deleteDirectory(mediaDir);
  }

  public static void init(String name, String version) {
    mediaCount = 0;
    AndroidBridgeActivity activity = ActivityHost.getActivity();
    // The version is sanitized into one path segment: version 1.2/b gives <cache>/1.2b/media.
    String path = '/' + NameSanitizer.sanitize(version);
    path += "/media";
    mediaDir = new File(activity.getCacheDir() + path);
    clearMediaDir();
  }
}
