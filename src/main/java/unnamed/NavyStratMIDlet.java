/*
 * Drives one game canvas through the app lifecycle: the first start builds and shows it, later
 * starts call showNotify, a pause calls hideNotify, and destroy passes action 3.
 */
package unnamed;

public class NavyStratMIDlet extends Midlet {
    private GameEngine game;

    @Override
    public void pauseApp() {
        game.hideNotify();
    }

    @Override
    public void startApp() {
        if (game == null) {
            game = new RootCanvas(this);
            ScreenManager.getInstance(this).show(game);
        } else {
            game.showNotify();
        }
    }

    @Override
    public void destroyApp(boolean unconditional) {
        game.requestAction(3);
    }
}
