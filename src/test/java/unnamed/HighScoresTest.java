/*
 * Checks the high-score screen against a local ScoreServer and checks what happens when no server
 * answers. The first test loads 111 rows, opens the table from the main menu, and checks the top
 * row. It then taps the player's own score label and checks that the table scrolls to a row near
 * the end. The second test starts no server and expects ErrorScreen with its message, and Back
 * returns to the main menu.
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
public class HighScoresTest {
    @Test
    public void tableFromTheServerJumpsToThePlayerAndGoesBack() throws Exception {
        ScoreServer server = ScoreServer.start(80);
        // Scores fall by 10 from 9000, so row 0 has 9000 and row 109 has 7910. The last row,
        // "Lowest" with 5, ends up 111th and far below the first screenful.
        for (int i = 0; i < 110; i++) {
            server.answer(("new;Sailor " + i + ";" + (9000 - i * 10) + ";3;DE;Android;1.1.0").split(";"));
        }
        server.answer("new;Lowest;5;1;FR;Web;1.1.0".split(";"));
        GameHost host = GameHost.launchToMenu();
        // The session id is stored after launch and before the table opens.
        Database.getInstance().putString("sessionid_NavyStrat_15", "s111");
        HighScoreScreen table = HighScoreScreen.getInstance();
        host.tap(GameHost.button(MainMenu.getInstance(), "High Scores"));
        host.waitFor(() -> host.screen() == table, 5000);
        GameHost.sleep(1500);
        host.display.savePng("target/highscores.png");
        assertTrue(host.shows("Sailor 0", 0));
        assertTrue(host.shows("9000", 0));
        // Before the jump, playerRow is -1, meaning no row is marked as the player's.
        assertEquals(-1, GameHost.field(table, "playerRow"));

        host.tapText((TextBlock) GameHost.field(table, "yourScoreLabel"));
        // playerRow turning non-negative shows the jump was taken, and the extra 2.5 s lets the
        // scroll finish before the screen is compared.
        host.waitFor(() -> host.screen() == table && (Integer) GameHost.field(table, "playerRow") >= 0, 5000);
        GameHost.sleep(2500);
        host.display.savePng("target/highscores-player.png");
        assertTrue(host.shows("Lowest", 0));
        // A positive scroll position confirms that the view moved down, as it must to show a row
        // this far down.
        assertTrue((Integer) GameHost.field(table, "scrollPos") > 0);

        host.tap(GameHost.button(table, "Back"));
        host.waitFor(() -> host.screen() == MainMenu.getInstance(), 3000);
        server.stop();
        host.finish();
    }

    @Test
    public void unreachableServerShowsErrorThenMenu() {
        GameHost host = GameHost.launchToMenu();
        host.tap(GameHost.button(MainMenu.getInstance(), "High Scores"));
        // With nothing listening, the connection has to fail, and 8 s are allowed for that before
        // the wait gives up.
        host.waitFor(() -> host.screen() == ErrorScreen.getInstance(), 8000);
        GameHost.sleep(500);
        assertTrue(host.shows("Unable to connect to the server.", 0));
        host.tap(GameHost.button(ErrorScreen.getInstance(), " Back "));
        host.waitFor(() -> host.screen() == MainMenu.getInstance(), 3000);
        host.finish();
    }
}
