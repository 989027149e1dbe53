/*
 * Drives the game under Robolectric from the main menu through the mission briefing into play,
 * saving a screenshot of each screen to target. After "Start mission" it reads Battlefield's
 * private fields and checks that a unit is already selected and that it is the first of the
 * allies.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMissionTest {
    @Test
    public void startGameOpensBriefingThenPlay() throws Exception {
        GameHost host = GameHost.launchToMenu();
        host.tap(GameHost.button(MainMenu.getInstance(), "Start game"));
        host.waitFor(() -> host.screen() == LevelManager.getInstance(), 3000);
        GameHost.sleep(1500);
        host.display.savePng("target/briefing.png");
        assertTrue(host.shows("Start mission", 0));
        host.tap(GameHost.button(LevelManager.getInstance(), "Start mission"));
        host.waitFor(() -> host.screen() == GameView.getInstance(), 3000);
        GameHost.sleep(1500);
        host.display.savePng("target/play.png");
        WarUnit selected = (WarUnit) GameHost.field(Battlefield.getInstance(), "selected");
        assertNotNull(selected);
        // allies is read as a raw Vector; firstElement throws, failing the test, if the mission
        // starts with no allies.
        assertEquals(((java.util.Vector) GameHost.field(Battlefield.getInstance(), "allies")).firstElement(), selected);
        host.finish();
    }
}
