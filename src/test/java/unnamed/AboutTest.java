/*
 * Opens the about screen from the main menu through GameHost on an 800x480 landscape display. It
 * waits for the screen's state field to reach 4, then checks that a version string is drawn in
 * white and a site address in blue. It taps two links and reads back the view intents Robolectric
 * recorded, then returns to the menu with the Back button.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutTest {
    @Test
    public void infoAppearsLinksOpenTheBrowserBackReturns() {
        GameHost host = GameHost.launchToMenu();
        AboutScreen about = AboutScreen.getInstance();
        host.tap(GameHost.button(MainMenu.getInstance(), "About NavyStrat"));
        // Waiting for state 4 as well as the screen switch keeps the text checks from running too
        // early; the wait fails after 3 s.
        host.waitFor(() -> host.screen() == about && (Integer) GameHost.field(about, "state") == 4, 3000);
        assertTrue(host.shows("1.1.0", 0));
        assertTrue(host.shows("www.bluecove.example", 1));

        // tapText aims at drawX and drawY, which only hold where the label was last drawn, so the
        // shows checks above also make sure it has been drawn.
        TextBlock link = ((TextBlock[]) GameHost.field(about, "linkLabels"))[1];
        host.tapText(link);
        // getNextStartedActivity takes the recorded intent off the queue, so the check after the
        // second tap sees only that tap's intent.
        Intent intent = shadowOf(host.controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://game.example", intent.getDataString());
        host.tapText(((TextBlock[][]) GameHost.field(about, "valueLabels"))[2][2]);
        assertEquals("http://developer.example",
                shadowOf(host.controller.get()).getNextStartedActivity().getDataString());

        host.tap(GameHost.button(about, " Back "));
        host.waitFor(() -> host.screen() == MainMenu.getInstance(), 3000);
        host.finish();
    }
}
