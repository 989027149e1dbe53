/*
 * Checks that a name and country code stored in Database, under the keys UploadScoreTest reads
 * back, prefill the upload form after a won mission. It also checks that the country picker closes
 * on an outside tap and can still be used, that an edited name is refused with "Invalid name", and
 * that Skip leads on to level 2.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.UploadScoreTest.form;
import static unnamed.UploadScoreTest.nameField;
import static unnamed.UploadScoreTest.picker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoredScoreFormTest {
    @Test
    public void storedNameAndCountryReturnInvalidNameAndSkip() throws Exception {
        GameHost host = GameHost.launchToMenu();
        Database.getInstance().putString("name_NavyStrat_15", "Ab");
        Database.getInstance().putString("country_NavyStrat_15", "AF");
        host.startMission();
        host.winMission();
        host.waitFor(() -> host.screen() == form, 5000);
        assertEquals("Ab", nameField().getText());
        assertEquals("Afghanistan", picker().getText());

        host.tap(picker());
        GameHost.sleep(1500);
        // A tap at the top-left corner, away from the opened list, must close it and leave the
        // picker unselected.
        host.tap(20, 20);
        assertTrue(!picker().isSelected());
        String country = UploadScoreTest.pickCountry(host);
        assertEquals(country, picker().getText());
        assertTrue(GameEngine.getGameThread().isAlive());

        host.tap(nameField());
        // Two backspaces and a 1 on the stored "Ab"; the resulting name must be refused.
        UploadScoreTest.type(host, "<-", "<-", "1");
        host.tap(GameHost.button(form, "OK"));
        host.waitFor(() -> host.screen() == ErrorScreen.getInstance(), 3000);
        assertTrue(host.shows("Invalid name", 0));
        host.tap(GameHost.button(ErrorScreen.getInstance(), " Back "));
        host.waitFor(() -> host.screen() == form, 3000);

        host.tap(GameHost.button(form, "Skip"));
        host.waitFor(() -> host.screen() == LevelManager.getInstance(), 3000);
        assertEquals(2, GameHost.field(LevelManager.getInstance(), "level"));
        host.finish();
    }
}
