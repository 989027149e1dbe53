/*
 * Covers edge cases of single screens: a message queued again after the panel emptied, a
 * three-item level list that cannot scroll or select past its end, and main-menu buttons after one
 * very late frame. It also covers score requests started from within a result callback and an
 * upload reply in an unexpected shape. Time moves only through tick, which adds to
 * GameCanvas.lastFrameTime.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.javaground.android.AndroidBridgeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Rules of the menus, lists and panels, driven through their own calls with the frame clock set by
 * hand and no game loop running.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenRulesTest {
    private final GraphicsContext g = Image.createImage(480, 320).getGraphics();

    @Before
    public void storage() {
        Robolectric.buildActivity(AndroidBridgeActivity.class).create();
        // Points the data-store proxy at RmsStorage, so screens that save or load have storage
        // behind them.
        DataStoreProxy.getInstance().setDelegate(RmsStorage.getInstance());
    }

    private static void tick(long millis) {
        GameCanvas.lastFrameTime += millis;
    }

    @Test
    public void messageComesBackAfterThePanelEmptied() {
        WarUnit unit = new WarUnit(1, 0);
        MessagePanel panel = MessagePanel.getInstance();
        panel.enqueue(unit, "SOS");
        // Five paints show the message, and 2500 ms later one update clears it. Enqueuing the same
        // unit and text again must refill the panel.
        for (int i = 0; i < 5; i++) {
            panel.paint(g);
        }
        tick(2500);
        panel.update();
        assertTrue(panel.isEmpty());
        panel.enqueue(unit, "SOS");
        assertFalse(panel.isEmpty());
    }

    @Test
    public void shortListStaysAtTheTopAndIgnoresTapsBelowItsEnd() {
        ItemSource three = new ItemSource() {
            public Image getItem(int index) {
                return Image.createImage(10, 10);
            }

            public String getLabel(int index) {
                return "Item " + index;
            }

            public int getSize() {
                return 3;
            }
        };
        LevelSelectPanel list = LevelSelectPanel.getInstance();
        list.open("Pick", null, three, 1);
        // 300 updates of 40 ms each give the list 12 s to reach status 3 before the gestures.
        for (int i = 0; i < 300; i++) {
            tick(40);
            list.update();
        }
        assertEquals(3, GameHost.field(list, "status"));
        int top = (Integer) GameHost.field(list, "contentTop");
        // Dragging up 30 px on a list shorter than its area leaves scrollPos at 0. A tap 150 px
        // below the content top, past the third item, keeps the selection at 1.
        list.press(240, top + 40);
        list.drag(240, top + 10);
        list.handleRelease(240, top + 10);
        assertEquals(0, GameHost.field(list, "scrollPos"));
        list.press(240, top + 150);
        list.handleRelease(240, top + 150);
        assertEquals(1, GameHost.field(list, "selectedLevel"));
    }

    @Test
    public void menuButtonsStopAtTheirCountAfterALateFrame() {
        MainMenu menu = MainMenu.getInstance();
        menu.reset();
        // Advances 700 ms per update until status reaches 3 or 200 updates pass, then makes one
        // 5000 ms jump. visibleButtonCount must equal the number of buttons, and painting
        // afterwards must succeed.
        for (int i = 0; i < 200 && (Integer) GameHost.field(menu, "status") < 3; i++) {
            tick(700);
            menu.update();
        }
        tick(5000);
        menu.update();
        assertEquals(((ToggleButton[]) GameHost.field(menu, "buttons")).length,
                GameHost.field(menu, "visibleButtonCount"));
        menu.paint(g, 0, 0);
    }

    @Test
    public void scoreRequestsKeepTheTableWhenRefusedAndStartFromAResult() throws Exception {
        ScoreService service = ScoreService.getInstance();
        boolean[] second = new boolean[2];
        // Starts a request whose callback starts a second one; both starts must return true, and
        // the second callback must run within the 5 s of 50 ms polls.
        assertTrue(service.start(9, null, (source, result) -> second[0] = service.start(9, null,
                (source2, result2) -> second[1] = true)));
        HighScoreScreen table = HighScoreScreen.getInstance();
        // A loaded one-row table must stay in place while a new mode 1 request is made.
        table.loadScores(null, new String[][] {{"1", "Ann", "50", "2", "0", "DE", "Web"}}, 50, 0, "1");
        table.requestScores("High Scores", null, "1");
        assertNotNull(GameHost.field(table, "scores"));
        for (int i = 0; i < 100 && !second[1]; i++) {
            Thread.sleep(50);
        }
        assertTrue(second[0] && second[1]);

        table.requestScores("High Scores", null, "0");
        assertEquals("1", GameHost.field(table, "mode"));
    }

    @Test
    public void uploadReplyOfAnUnknownShapeShowsAnError() {
        // A reply of one string, 1;2;3, has a shape the upload screen does not accept, and must
        // switch the current screen to ErrorScreen.
        UploadScoreScreen.getInstance().onResult(ScoreService.getInstance(), new String[] {"1;2;3"});
        assertSame(ErrorScreen.getInstance(), GameHost.field(ScreenSwitcher.getInstance(), "currentScreen"));
    }
}
