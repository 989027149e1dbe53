/*
 * Checks the three pause-menu actions during a mission. Continue resumes with the same unit
 * selected, Restart brings back an enemy destroyed earlier, and Exit returns to the main menu. A
 * drag across the open menu must leave the map's pan target untouched.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PauseMenuTest {
    private static boolean paused() {
        return (Boolean) GameHost.field(GameView.getInstance(), "paused");
    }

    /**
     * Pauses through the indicator, waits until the game view reports paused, then waits 300 ms
     * more before the caller taps the menu.
     */
    private static void pause(GameHost host) {
        host.tap(Indicator.getInstance());
        host.waitFor(PauseMenuTest::paused, 3000);
        GameHost.sleep(300);
    }

    @Test
    public void continueRestartAndExit() {
        GameHost host = GameHost.launchToMenu();
        host.startMission();
        Battlefield field = Battlefield.getInstance();
        Object first = GameHost.field(field, "selected");
        int enemies = GameHost.units("enemies").size();

        pause(host);
        PauseMenu menu = PauseMenu.getInstance();
        Object panX = GameHost.field(field, "targetX");
        // The drag starts 5 px inside the menu's corner and stays over it; targetX staying equal
        // shows the map did not pan.
        host.press(menu.getLeft() + 5, menu.getTop() + 5);
        host.drag(menu.getLeft() + 60, menu.getTop() + 50);
        host.release(menu.getLeft() + 60, menu.getTop() + 50);
        assertEquals(panX, GameHost.field(field, "targetX"));
        host.tap(GameHost.button(menu, "Continue mission"));
        host.waitFor(() -> !paused(), 3000);
        assertSame(first, GameHost.field(field, "selected"));

        // Destroying one enemy while paused gives Restart a change to undo, so the enemy count
        // must come back to the starting number.
        host.whilePaused(() -> ((WarUnit) GameHost.units("enemies").firstElement()).destroy());
        assertEquals(enemies - 1, GameHost.units("enemies").size());
        pause(host);
        host.tap(GameHost.button(menu, "Restart mission"));
        host.waitFor(() -> !paused(), 3000);
        assertEquals(enemies, GameHost.units("enemies").size());
        assertEquals(GameView.getInstance(), host.screen());

        pause(host);
        host.tap(GameHost.button(menu, "Exit to Menu"));
        host.waitFor(() -> host.screen() == MainMenu.getInstance(), 3000);
        host.finish();
    }
}
