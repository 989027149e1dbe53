/*
 * Goes from the main menu through the mission briefing into a running game and checks which dialog
 * ScreenSwitcher holds after each tap. The taps hit a unit row on the briefing map, a link inside
 * that dialog and its Back, the advisor panel, the radar's header, five hint rows and the weapon
 * row below them. Dialogs are told apart by their title, read through reflection. Hints are read
 * as tooltip text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogsTest {
    /**
     * Returns null while no dialog is open, which the Close checks rely on.
     */
    private static String dialog() {
        DialogContent entry = (DialogContent) GameHost.field(ScreenSwitcher.getInstance(), "currentDialog");
        return entry == null ? null : entry.title;
    }

    @Test
    public void unitDialogsLinksBackCloseAdvisorAndRadarHints() {
        GameHost host = GameHost.launchToMenu();
        host.tap(GameHost.button(MainMenu.getInstance(), "Start game"));
        host.waitFor(() -> host.screen() == LevelManager.getInstance(), 3000);
        GameHost.sleep(1500);
        LevelManager briefing = LevelManager.getInstance();
        // The row is found from the map panel's origin by fixed offsets: 372 px right, and one and
        // a half font lines plus 10 px down, so with a 12 px font y is mapPanelY + 28.
        int rowX = (Integer) GameHost.field(briefing, "mapPanelX") + 342 + 30;
        int rowY = (Integer) GameHost.field(briefing, "mapPanelY") + BitmapFont.SIZE + 10 + BitmapFont.SIZE / 2;
        host.tap(rowX, rowY);
        assertEquals("Carrier", dialog());
        GameHost.sleep(500);
        assertTrue(host.shows("Carrier", 1));

        MessageDialog box = MessageDialog.getInstance();
        ActionButton link = ((ActionButton[]) GameHost.field(box, "links"))[0];
        String linked = ((TextBlock) GameHost.field(link, "label")).getString();
        host.tap(link);
        // A link replaces the open dialog with the one its label names, and Back brings the
        // Carrier dialog back.
        assertEquals(linked, dialog());
        host.tap(GameHost.button(box, "Back"));
        assertEquals("Carrier", dialog());
        host.tap(GameHost.button(box, "Close"));
        assertNull(dialog());

        host.tap(GameHost.button(briefing, "Start mission"));
        host.waitFor(() -> host.screen() == GameView.getInstance(), 3000);
        GameHost.sleep(1500);
        host.tap(AdvisorPanel.getInstance());
        assertEquals("Advisor", dialog());
        host.tap(GameHost.button(box, "Close"));
        assertNull(dialog());

        RadarWidget radar = RadarWidget.getInstance();
        // The selected unit is read before the tap, because its name is the expected title of the
        // dialog the radar header opens.
        WarUnit selected = (WarUnit) GameHost.field(Battlefield.getInstance(), "selected");
        host.tap(radar.getLeft() + 40, radar.getTop() + 5);
        assertEquals(selected.getName(), dialog());
        host.tap(GameHost.button(box, "Close"));
        int listTop = (Integer) GameHost.field(radar, "listTop");
        String[] hints = {"radar", "sonar", "speed", "shield", "health"};
        for (int i = 0; i < hints.length; i++) {
            // Rows are the radar icon's height plus 2 apart, starting at listTop, and each is
            // tapped at its middle; with a 16 px icon, row 2 is at listTop + 36 + 8 = 44.
            host.tap(radar.getLeft() + 40, listTop + i * (Images.radar.getHeight() + 2) + Images.radar.getHeight() / 2);
            assertEquals(hints[i], GameHost.tooltip());
        }
        // The weapon row follows the five hint rows and is tapped half a font line below its top.
        int weaponRow = listTop + 5 * (Images.radar.getHeight() + 2) + BitmapFont.SIZE / 2;
        host.tap(radar.getLeft() + 40, weaponRow);
        // The title must match the name of the first weapon in the selected unit's first weapon
        // group.
        assertEquals(WarUnit.getName(selected.getWeapons()[0][0]), dialog());
        host.finish();
    }
}
