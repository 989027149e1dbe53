/*
 * Drives the launched game's activity through pause, resume, stop and destroy, and checks the game
 * loop by its frame counter. No frames are drawn while paused, new frames come after resume, and
 * the game thread has ended after destroy.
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
public class LifecycleTest {
    @Test
    public void pauseStopsFramesResumeBringsThemBackDestroyEndsLoop() {
        GameHost host = GameHost.launchToMenu();
        host.controller.pause();
        // Counting starts 500 ms after pause, so only frames drawn later than that break the
        // equality below.
        GameHost.sleep(500);
        int paused = host.display.frames();
        GameHost.sleep(1000);
        assertEquals(paused, host.display.frames());
        host.controller.resume();
        GameHost.sleep(2000);
        assertTrue(host.display.frames() > paused);
        host.controller.pause().stop().destroy();
        host.waitFor(() -> !GameEngine.getGameThread().isAlive(), 3000);
        assertTrue(host.controller.get().isFinishing());
    }
}
