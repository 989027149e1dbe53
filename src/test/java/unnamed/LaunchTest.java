/*
 * Launches the game on an 800x480 dp landscape mdpi screen and checks the start sequence. The
 * first drawn frame belongs to the splash screen, and the main menu follows within ten seconds.
 * The menu then shows its three entries.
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
public class LaunchTest {
    @Test
    public void showsSplashThenMainMenu() throws Exception {
        GameHost host = GameHost.launch();
        host.waitFor(() -> host.display.frames() > 0, 5000);
        assertEquals(SplashScreen.getInstance(), host.screen());
        host.waitFor(() -> host.screen() == MainMenu.getInstance(), 10000);
        // Gives the menu time to bring in its entries before the capture and the text checks.
        GameHost.sleep(3500);
        host.display.savePng("target/launch.png");
        assertTrue(host.shows("Start game", 0));
        assertTrue(host.shows("High Scores", 0));
        assertTrue(host.shows("About NavyStrat", 0));
        host.finish();
    }
}
