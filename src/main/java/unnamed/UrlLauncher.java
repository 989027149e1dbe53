/*
 * Singleton that opens one of two fixed web pages in the browser through GameCanvas, chosen by
 * index 0 or 1; any other index does nothing.
 */
package unnamed;

public final class UrlLauncher {
  private static final UrlLauncher INSTANCE = new UrlLauncher();

  private UrlLauncher() {}

  protected static final UrlLauncher getInstance() {
    return INSTANCE;
  }

  protected void openLink(int index) {
    if (index == 0) {
      GameCanvas.getInstance().openBrowser("http://developer.example");
    } else if (index == 1) {
      GameCanvas.getInstance().openBrowser("http://game.example");
    }
  }
}
