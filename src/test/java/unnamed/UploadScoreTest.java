/*
 * Plays a won mission up to the score upload form, fills it in through the soft keyboard and
 * country list, and checks what ScoreServer and Database end up holding. The helpers drive
 * SoftKeyboard and LevelSelectPanel by reading their private fields through GameHost.field.
 * StoredScoreFormTest reuses them by static import. Each helper waits for its widget to stop
 * moving before tapping.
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
public class UploadScoreTest {
    static final UploadScoreScreen form = UploadScoreScreen.getInstance();

    static TextInput nameField() {
        return (TextInput) GameHost.field(form, "nameField");
    }

    static ImageLabelButton picker() {
        return (ImageLabelButton) GameHost.field(form, "countryPicker");
    }

    static void type(GameHost host, String... keys) {
        SoftKeyboard keyboard = SoftKeyboard.getInstance();
        // The keyboard has finished sliding in once getTop() equals its targetTop.
        host.waitFor(() -> keyboard.getTop() == (Integer) GameHost.field(keyboard, "targetTop"), 3000);
        for (String key : keys) {
            int layout = (Integer) GameHost.field(keyboard, "layoutIndex");
            ToggleButton found = null;
            for (ToggleButton[] row : ((ToggleButton[][][]) GameHost.field(keyboard, "keyButtons"))[layout]) {
                for (ToggleButton b : row) {
                    if (b.getLabel().equals(key)) {
                        found = b;
                    }
                }
            }
            // A label missing from the current layout taps that layout's mode button instead, so a
            // key such as "ABC" switches layout and types nothing. If several buttons match, the
            // last one found wins.
            host.tap(found != null ? found
                    : ((ToggleButton[]) GameHost.field(keyboard, "modeButtons"))[layout]);
        }
        host.tap((ToggleButton) GameHost.field(keyboard, "doneButton"));
        GameHost.sleep(500);
    }

    /**
     * Opens the country list and taps its third visible row; returns the country it shows.
     */
    static String pickCountry(GameHost host) {
        LevelSelectPanel list = LevelSelectPanel.getInstance();
        host.tap(picker());
        // Status 3, with targetScroll either -1 or already reached by scrollPos, is taken as the
        // list being open and still.
        host.waitFor(() -> (Integer) GameHost.field(list, "status") == 3
                && ((Integer) GameHost.field(list, "targetScroll") == -1
                || GameHost.field(list, "targetScroll").equals(GameHost.field(list, "scrollPos"))), 5000);
        GameHost.sleep(1000);
        int top = (Integer) GameHost.field(list, "contentTop");
        // Rows are SIZE+1 pixels tall, so this aims at the middle of the third visible row. If
        // SIZE+1 were 16, y is top+40, and at scrollPos 0 the index is 40/16 = 2.
        int y = top + (BitmapFont.SIZE + 1) * 5 / 2;
        int index = ((Integer) GameHost.field(list, "scrollPos") + y - top) / (BitmapFont.SIZE + 1);
        host.tap(list.getLeft() + 40, y);
        host.waitFor(() -> !picker().isSelected(), 3000);
        return CountryRegistry.getInstance().getLabel(index);
    }

    @Test
    public void newHighScoreIsTypedPickedAndUploaded() throws Exception {
        // The server answers country requests with this property, and the form must then show
        // Norway.
        System.setProperty("scoreserver.country", "NO");
        ScoreServer server = ScoreServer.start(80);
        // Seeding one entry through answer uses session s1, so the game's own upload gets s2, as
        // asserted below.
        server.answer("new;Captain;5000;3;DE;Android;1.1.0".split(";"));
        GameHost host = GameHost.launchToMenu();
        host.startMission();
        host.winMission();
        host.waitFor(() -> host.screen() == form, 8000);
        assertEquals("Norway", picker().getText());
        // "ABC" and "abc" switch layouts and "<-" deletes the x, leaving "Seal".
        type(host, "ABC", "S", "abc", "e", "a", "x", "<-", "l");
        assertEquals("Seal", nameField().getText());
        String country = pickCountry(host);
        assertEquals(country, picker().getText());
        host.display.savePng("target/upload-form.png");

        host.tap(GameHost.button(form, "OK"));
        host.waitFor(() -> host.screen() == HighScoreScreen.getInstance(), 8000);
        assertTrue(host.shows("Seal", 0));
        // Drags the high-score table 40 pixels up before checking that the game thread survived.
        host.press(200, 150);
        host.drag(200, 110);
        host.release(200, 110);
        GameHost.sleep(300);
        assertTrue(GameEngine.getGameThread().isAlive());
        Database db = Database.getInstance();
        assertEquals("Seal", db.getString("name_NavyStrat_15", null));
        assertEquals(CountryRegistry.getInstance().getCode(country), db.getString("country_NavyStrat_15", null));
        assertEquals("s2", db.getString("sessionid_NavyStrat_15", null));
        assertEquals(((TextBlock) GameHost.field(form, "scoreValue")).getString(),
                Integer.toString(db.getInt("highscore_NavyStrat_15", 0)));

        host.tap(GameHost.button(HighScoreScreen.getInstance(), "Continue"));
        host.waitFor(() -> host.screen() == LevelManager.getInstance(), 3000);
        assertEquals(2, GameHost.field(LevelManager.getInstance(), "level"));
        server.stop();
        host.finish();
    }
}
