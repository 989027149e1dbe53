/*
 * Switches between the game's main screen and overlay dialogs. The first GameScreen shown is
 * installed in the Android activity together with the host's view; a later GameScreen only calls
 * onShow on that first screen. Any other component must be a ShowHidePanel: it hides the main
 * screen, shows itself and becomes the current dialog.
 */
package unnamed;

import com.javaground.android.AndroidBridgeActivity;

public class ScreenManager {
  private static ScreenManager INSTANCE;

  private GameScreen mainScreen;
  private Midlet midlet;
  
  private ShowHidePanel dialog;

  public static ScreenManager getInstance(Midlet midlet) {
    // Asking with a different midlet drops the old instance, so the screen and dialog state start
    // fresh.
    if (INSTANCE != null && INSTANCE.getMidlet() != midlet) {
      INSTANCE = null;
    }
    if (INSTANCE == null) {
      INSTANCE = new ScreenManager();
      INSTANCE.setMidlet(midlet);
    }
    return INSTANCE;
  }

  private Midlet getMidlet() {
    return midlet;
  }

  private ScreenManager() {
    ActivityHost.register(this);
  }

  public void show(Component component) {
    if (component instanceof GameScreen) {
      // Any open dialog is hidden and forgotten before a screen comes back.
      if (dialog != null) {
        dialog.hide();
        dialog = null;
      }
      GameScreen screen = (GameScreen) component;

      if (mainScreen == null) {
        this.mainScreen = screen;
        AndroidBridgeActivity activity = ActivityHost.getActivity();
        activity.setScreen(screen);
        activity.setContentView(ActivityHost.getView());
      } else {
        mainScreen.onShow();
      }
    } else {
      if (mainScreen != null) {
        mainScreen.onHide();
      }
      
      dialog = (ShowHidePanel) component;
      dialog.show();
    }
  }

  public void setMidlet(Midlet midlet) {
    this.midlet = midlet;
  }

}
