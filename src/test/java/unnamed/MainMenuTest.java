/*
 * Walks the main menu and the mission briefing through each button path of one session. It opens
 * and leaves the briefing, starts a mission and exits through the pause menu, continues it until
 * the allies are sunk, and starts a new game. The two helpers wait for each screen before tapping,
 * and the briefing helper also checks that level 1 stays selected throughout.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest {
    /**
     * Waits for the main menu, then 3000 ms more so the named button is on screen before the tap.
     */
    private static void menu(GameHost host, String button) {
        host.waitFor(() -> host.screen() == MainMenu.getInstance(), 3000);
        GameHost.sleep(3000);
        host.tap(GameHost.button(MainMenu.getInstance(), button));
    }

    /**
     * Asserts the briefing's level at each visit, so a path that moved on to another level fails
     * here.
     */
    private static void briefing(GameHost host, int level, String button) {
        host.waitFor(() -> host.screen() == LevelManager.getInstance(), 3000);
        assertEquals(level, GameHost.field(LevelManager.getInstance(), "level"));
        GameHost.sleep(1000);
        host.tap(GameHost.button(LevelManager.getInstance(), button));
    }

    @Test
    public void continueStartNewGameAndBriefingButtons() {
        GameHost host = GameHost.launchToMenu();
        host.tap(GameHost.button(MainMenu.getInstance(), "Start game"));
        briefing(host, 1, "Back");
        menu(host, "Start game");
        briefing(host, 1, "Start mission");
        host.waitFor(() -> host.screen() == GameView.getInstance(), 3000);
        GameHost.sleep(500);
        host.tap(Indicator.getInstance());
        GameHost.sleep(500);
        host.tap(GameHost.button(PauseMenu.getInstance(), "Exit to Menu"));

        menu(host, "Continue game");
        host.waitFor(() -> host.screen() == GameView.getInstance(), 3000);
        host.sinkAll("allies");
        // Losing every ally brings up the failure dialog; its OK is tapped only after the dialog
        // reaches stage 2.
        host.waitFor(() -> (Integer) GameHost.field(MissionFailedDialog.getInstance(), "stage") == 2, 5000);
        host.tap(GameHost.button(MissionFailedDialog.getInstance(), "OK"));
        briefing(host, 1, "Exit to menu");

        menu(host, "Continue game");
        briefing(host, 1, "Back");
        menu(host, "Start new game");
        briefing(host, 1, "Start mission");
        host.waitFor(() -> host.screen() == GameView.getInstance(), 3000);
        host.finish();
    }
}
