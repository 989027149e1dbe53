/*
 * Plays two missions to their end. Sinking all enemies in the first leads through the win panel,
 * with a pause-menu detour, to the level 2 briefing. Sinking all allies in the second brings up
 * the failure dialog, whose OK returns to the level 2 briefing rather than advancing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MissionEndTest {
    @Test
    public void winOpensNextBriefingAndLossOffersTheLevelAgain() {
        GameHost host = GameHost.launchToMenu();
        Database.getInstance().setInt("highscore_NavyStrat_15", 1000000);
        host.startMission();
        host.sinkAll("enemies");
        host.waitFor(() -> (Integer) GameHost.field(WinScreen.getInstance(), "phase") == 3, 10000);
        assertTrue(host.shows("Mission Success", 0));
        // By the time the panel reaches phase 3 it has shown at least one star.
        assertTrue((Integer) GameHost.field(WinScreen.getInstance(), "shownStars") > 0);
        // The pause button's callback comes 333 ms late, so it may pause over the win panel.
        GameView.getInstance().pause();
        assertTrue(host.shows("Continue mission", 0));
        host.tap(GameHost.button(PauseMenu.getInstance(), "Continue mission"));
        // The tap on the win panel's OK comes only once the game reports itself unpaused, so it
        // does not land on the pause menu.
        host.waitFor(() -> !(Boolean) GameHost.field(GameView.getInstance(), "paused"), 3000);
        host.tap(GameHost.button(WinScreen.getInstance(), "OK"));
        host.waitFor(() -> host.screen() == LevelManager.getInstance(), 3000);
        assertEquals(2, GameHost.field(LevelManager.getInstance(), "level"));

        GameHost.sleep(1000);
        host.tap(GameHost.button(LevelManager.getInstance(), "Start mission"));
        host.waitFor(() -> host.screen() == GameView.getInstance(), 3000);
        host.sinkAll("allies");
        // The failure text is read from the dialog itself and must end in " lost"; the same text
        // is then looked for on screen.
        String lost = ((TextBlock) GameHost.field(MissionFailedDialog.getInstance(), "message")).getString();
        assertTrue(lost, lost.endsWith(" lost"));
        assertTrue(host.shows("Mission Failed", 2));
        assertTrue(host.shows(lost, 0));
        host.waitFor(() -> (Integer) GameHost.field(MissionFailedDialog.getInstance(), "stage") == 2, 5000);
        host.tap(GameHost.button(MissionFailedDialog.getInstance(), "OK"));
        host.waitFor(() -> host.screen() == LevelManager.getInstance(), 5000);
        // Losing keeps the level at 2, so the same mission is offered again.
        assertEquals(2, GameHost.field(LevelManager.getInstance(), "level"));
        host.finish();
    }
}
