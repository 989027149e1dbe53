/*
 * Forwards key, touch and visibility events to a GameScreen's hooks, and each method does nothing
 * when the screen is null. The hooks are protected, so a caller outside this package needs these
 * methods to reach them.
 */
package unnamed;

public class ScreenEvents {
    public static void keyPressed(GameScreen screen, int key) {
        if(screen != null) {
            screen.onKeyPressed(key);
        }

    }

    public static void moved(GameScreen screen, int x, int y) {
        if(screen != null) {
            screen.onMoved(x, y);
        }

    }

    public static void hide(GameScreen screen) {
        if(screen != null) {
            screen.onHide();
        }

    }

    public static void keyReleased(GameScreen screen, int key) {
        if(screen != null) {
            screen.onKeyReleased(key);
        }

    }

    public static void pressed(GameScreen screen, int x, int y) {
        if(screen != null) {
            screen.onPressed(x, y);
        }

    }

    public static void show(GameScreen screen) {
        if(screen != null) {
            screen.onShow();
        }

    }

    public static void released(GameScreen screen, int x, int y) {
        if(screen != null) {
            screen.onReleased(x, y);
        }

    }

    public static void dragged(GameScreen screen, int x, int y) {
        if(screen != null) {
            screen.onDragged(x, y);
        }

    }
}
