package unnamed;

import com.javaground.android.AndroidBridgeActivity;

public class ScreenManager {
  private static ScreenManager INSTANCE;

  private GameScreen mainScreen;
  private Midlet canvas;
  
  private ShowHidePanel dialog;

  /**
   * Keeps one manager per Midlet: a call with a different Midlet discards the old manager and its
   * screens.
   */
  public static ScreenManager getInstance(Midlet canvas) {
    if (INSTANCE != null && INSTANCE.getCanvas() != canvas) {
      INSTANCE = null;
    }
    if (INSTANCE == null) {
      INSTANCE = new ScreenManager();
      INSTANCE.setCanvas(canvas);
    }
    return INSTANCE;
  }

  private Midlet getCanvas() {
    return canvas;
  }

  private ScreenManager() {
    ActivityHost.register(this);
  }

  /**
   * Any component that is not a GameScreen must be a ShowHidePanel, or the cast throws. Showing a
   * GameScreen first closes any open dialog.
   */
  public void show(Component component) {
    if (component instanceof GameScreen) {
      if (dialog != null) {
        dialog.hide();
        dialog = null;
      }
      GameScreen screen = (GameScreen) component;

      // Only the first GameScreen is attached to the activity; ActivityHost's activity and view
      // must be set by then.
      if (mainScreen == null) {
        this.mainScreen = screen;
        AndroidBridgeActivity activity = ActivityHost.getActivity();
        activity.a(screen);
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

  public void setCanvas(Midlet canvas) {
    this.canvas = canvas;
  }

}
