/*
 * Checks that progress written by Database.save survives a fresh launch. After a mission start,
 * the score, name, country and session values are saved and the in-memory table is emptied. A
 * second launch must then read every value, and level 1, back from storage.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedProgressTest {
    @Test
    public void progressIsThereAfterTheActivityIsLaunchedAnew() {
        GameHost host = GameHost.launchToMenu();
        host.startMission();
        Database db = Database.getInstance();
        db.setInt("score_NavyStrat_15", 420);
        db.putString("name_NavyStrat_15", "Seal");
        db.putString("country_NavyStrat_15", "NO");
        db.putString("sessionid_NavyStrat_15", "s7");
        db.save();
        host.finish();
        // A new process starts with an empty table: all of it must come from the stored file.
        ((Hashtable) GameHost.staticField(Database.class, "data")).clear();

        GameHost again = GameHost.launchToMenu();
        // The test never sets the level itself, so this value comes from the first launch's
        // mission start and its save.
        assertEquals(1, db.getInt("level_NavyStrat_15", 0));
        assertEquals(420, db.getInt("score_NavyStrat_15", 0));
        assertEquals("Seal", db.getString("name_NavyStrat_15", null));
        assertEquals("NO", db.getString("country_NavyStrat_15", null));
        assertEquals("s7", db.getString("sessionid_NavyStrat_15", null));
        GameHost.button(MainMenu.getInstance(), "Continue game");
        again.finish();
    }
}
