package unnamed;

/**
 * Base of everything ScreenManager shows: the J2ME-style hooks for input, visibility and size.
 * The hooks do nothing unless a subclass overrides them.
 */
public abstract class Component {
    public void setFullScreenMode(boolean fullScreen) {
    }

    protected void pointerPressed(int x, int y) {
    }

    protected void pointerReleased(int x, int y) {
    }

    protected void pointerDragged(int x, int y) {
    }

    protected void keyPressed(int keyCode) {
    }

    protected void keyReleased(int keyCode) {
    }

    public void showNotify() {
    }

    public void hideNotify() {
    }

    protected void sizeChanged(int width, int height) {
    }

    protected void onMoved(int x, int y) {
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public boolean isShown() {
        return false;
    }
}
