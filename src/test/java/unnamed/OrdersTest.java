/*
 * Plays one mission through the on-map controls and checks each by the state it leaves: selection,
 * move, attack and supply orders with their tooltips, panning by drag and double tap, zoom, the
 * speed buttons, the AWACS button and the message panel. Units are tapped where the game last drew
 * them. Orders and pans go to open water found by a grid scan.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrdersTest {
    private final Battlefield field = Battlefield.getInstance();
    private GameHost host;

    private Object selected() {
        return GameHost.field(field, "selected");
    }

    private static DoublePoint onScreen(WarUnit unit) {
        return (DoublePoint) GameHost.field(unit, "sightCenter");
    }

    /**
     * Taps the unit where the game last drew it, once it is drawn and no other ally is drawn
     * within 45 px of it: the game gives a tap to the first ally within 25 px before any enemy.
     */
    private void tapUnit(WarUnit unit) {
        host.waitFor(() -> (Boolean) GameHost.field(unit, "inRange")
                && !crowded(GameHost.units("allies"), unit, onScreen(unit).x, onScreen(unit).y), 10000);
        host.tap((int) onScreen(unit).x, (int) onScreen(unit).y);
    }

    /**
     * Whether a unit of the list, other than the one left out, is drawn within 45 px of (x, y).
     */
    private static boolean crowded(Vector units, Object left, double x, double y) {
        for (Object unit : units) {
            DoublePoint p = onScreen((WarUnit) unit);
            if (unit != left && Math.abs(p.x - x) < 45 && Math.abs(p.y - y) < 45) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first ally in list order with the given type, or fails the test.
     */
    private WarUnit ofType(int type) {
        for (Object unit : GameHost.units("allies")) {
            if (((WarUnit) unit).getType() == type) {
                return (WarUnit) unit;
            }
        }
        throw new AssertionError("no unit of type " + type);
    }

    /**
     * A point of the map at least 45 px from every unit.
     */
    private int[] water() {
        // Scans a copy of the unit list, a fixed snapshot instead of the live one.
        Vector all = new Vector((Vector) GameHost.field(field, "units"));
        // Rows run from y 60 to 270 and columns from x 110 to 420 in 10 px steps; null as the
        // left-out unit makes every unit count.
        for (int y = 60; y < 280; y += 10) {
            for (int x = 110; x < 430; x += 10) {
                if (!crowded(all, null, x, y)) {
                    return new int[] {x, y};
                }
            }
        }
        throw new AssertionError("no open water");
    }

    @Test
    public void ordersPanningZoomSpeedAwacsAndMessages() {
        host = GameHost.launchToMenu();
        host.startMission();
        GameHost.sleep(2000);

        WarUnit carrier = ofType(0);
        tapUnit(carrier);
        assertSame(carrier, selected());
        assertSame(carrier, GameHost.field(RadarWidget.getInstance(), "target"));
        int[] water = water();
        // A tap on open water with the carrier selected orders a move, seen as state type 1.
        host.tap(water[0], water[1]);
        assertEquals("move", GameHost.tooltip());
        assertEquals(1, carrier.state.type);

        WarUnit destroyer = ofType(1);
        WarUnit enemy = (WarUnit) GameHost.units("enemies").firstElement();
        tapUnit(destroyer);
        assertSame(destroyer, selected());
        double shownX = onScreen(destroyer).x;
        // Moves the destroyer 60 map units right of and below the enemy. The wait after it lets
        // tapUnit read a position drawn since the move, not the old one.
        host.whilePaused(() -> {
            destroyer.position.x = enemy.position.x + 60;
            destroyer.position.y = enemy.position.y + 60;
        });
        host.waitFor(() -> onScreen(destroyer).x != shownX, 10000);
        assertTrue(enemy.isVisible());
        tapUnit(enemy);
        assertEquals("attack", GameHost.tooltip());
        // The attack counts as fired once any ally is a missile.
        host.waitFor(() -> {
            for (Object unit : GameHost.units("allies")) {
                if (((WarUnit) unit).isMissile()) {
                    return true;
                }
            }
            return false;
        }, 10000);

        // Places a type 2 unit 60 / zoom map units left of the carrier, 30 units at zoom 2. Times
        // zoom that is 60 px, beyond the 45 px that tapUnit treats as crowded.
        WarUnit supply = new WarUnit(2, 0);
        host.whilePaused(() -> {
            double zoom = (Double) GameHost.field(field, "zoom");
            supply.position.x = carrier.position.x - 60 / zoom;
            supply.position.y = carrier.position.y;
            field.addUnit(supply);
        });
        tapUnit(supply);
        assertSame(supply, selected());
        // Tapping the carrier with the supply unit selected gives the supply order.
        tapUnit(carrier);
        assertEquals("supply", GameHost.tooltip());
        assertEquals(2, supply.state.type);

        water = water();
        Object panX = GameHost.field(field, "targetX");
        // A 40 px drag to the left raises targetX.
        host.press(water[0], water[1]);
        host.drag(water[0] - 40, water[1]);
        host.release(water[0] - 40, water[1]);
        assertTrue((Double) GameHost.field(field, "targetX") > (Double) panX);
        GameHost.sleep(500);
        water = water();
        panX = GameHost.field(field, "targetX");
        // Two press-release pairs at one point make a double tap, which moves the pan target.
        host.press(water[0], water[1]);
        host.release(water[0], water[1]);
        host.press(water[0], water[1]);
        host.release(water[0], water[1]);
        assertNotEquals(panX, GameHost.field(field, "targetX"));

        ZoomSlider zoom = ZoomSlider.getInstance();
        int level = zoom.getLevel();
        host.tap(zoom.getLeft() + 15, zoom.getBottom() - 10);
        assertNotEquals(level, zoom.getLevel());

        SpeedSelector speed = SpeedSelector.getInstance();
        double[] factors = new double[3];
        for (int i = 0; i < 3; i++) {
            // The speed buttons sit 31 px apart, so the taps land at left+15, +46 and +77. The
            // time scales read after each tap must rise, and the last tooltip is fast play.
            host.tap(speed.getLeft() + 15 + 31 * i, speed.getTop() + 15);
            factors[i] = Battlefield.timeScale;
        }
        assertTrue(factors[0] < factors[1] && factors[1] < factors[2]);
        assertEquals("fast play", GameHost.tooltip());

        host.tap(AwacsWidget.getInstance());
        assertEquals("AWACS view", GameHost.tooltip());
        assertSame(ofType(6), selected());

        MessagePanel messages = MessagePanel.getInstance();
        // Waits until a message has given the panel an icon; tapping the panel then selects that
        // message's target.
        host.waitFor(() -> GameHost.field(messages, "icon") != null, 10000);
        host.tap(messages);
        assertSame(GameHost.field(messages, "target"), selected());
        host.finish();
    }
}
