/*
 * Base for full-screen views whose size and visibility come from the view held by ActivityHost,
 * with empty input and visibility hooks for subclasses to override; ScreenEvents calls these
 * hooks. A screen counts as shown only when the view is shown and has a nonzero width and height.
 */
package unnamed;

import android.util.AndroidRuntimeException;
import android.view.View;

public abstract class GameScreen extends Component {
    private static boolean paused = false;

    protected GameScreen() {
    }

    protected void onPressed(int x, int y) {
    }

    protected void onReleased(int x, int y) {
    }

    public void exitApp(boolean confirm) {
        // Only a true confirm reaches the activity; false does nothing.
        if(confirm) {
            try {
                ActivityHost.getActivity().exitApp();
            } catch (AndroidRuntimeException e) {
                // ignored when the activity cannot apply it
            }
        }

    }

    protected void onDragged(int x, int y) {
    }

    @Override
    protected void onMoved(int x, int y) {
    }

    @Override
    public int getHeight() {
        return ActivityHost.getView().getHeight();
    }

    @Override
    public int getWidth() {
        return ActivityHost.getView().getWidth();
    }

    @Override
    public boolean isShown() {
        View view = ActivityHost.getView();
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    protected void onKeyPressed(int key) {
    }

    protected void onKeyReleased(int key) {
    }

    protected void onShow() {
    }

    protected void onHide() {
    }
}
