/*
 * A single shared pause button: a press inside it toggles it, and if that leaves it pressed it
 * shows a "Pause" tooltip and queues itself on the callback queue. When the queue calls onResult,
 * it waits a third of a second, toggles back and pauses the game view. Moving the button always
 * unpresses it.
 */
package unnamed;

/**
 * Handles pausing the game.
 */
public final class Indicator extends ImageButton implements ResultListener {

    private static final Indicator instance = new Indicator();

    private Indicator () {
        super(Images.pause);
    }

    protected static final Indicator getInstance () {
        return instance;
    }

    @Override
    public void onResult (final Object caller, final Object callback) {

        try {
            Thread.sleep(333);

        } catch (final InterruptedException e) {
            e.printStackTrace();
        }

        // press queues this only while pressed, so this toggle normally releases the button before
        // pausing.
        togglePressed();
        GameView.getInstance().pause();
    }

    @Override
    public void press (final int x, final int y) {

        if (contains(x, y)) {
            togglePressed();

            if (isPressed()) {
                Tooltip.getInstance().show("Pause", x, y);
                CallbackQueue.getInstance().enqueue(this, null);
            }
        }
    }

    @Override
    public void setPosition (final int x, final int y) {
        super.setPosition(x, y);

        // Unpress the button.
        setPressed(false);
    }
}
