package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * How an own unit answers an incoming missile, on a battlefield of hand-placed units.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WarUnitRulesTest {
    private Battlefield field;
    private WarUnit launcher;

    @Before
    public void battlefield() {
        field = Battlefield.getInstance();
        field.startLevel(1, Scenario.forNumber(1));
        for (String list : new String[] {"allies", "enemies", "units"}) {
            ((java.util.Vector) GameHost.field(field, list)).removeAllElements();
        }
        launcher = unit(1, 1, 3000, 3000);
        // An own AWACS raises the chance that a unit reacts to an incoming missile.
        unit(6, 0, 4500, 500);
    }

    private WarUnit unit(int type, int side, double x, double y) {
        WarUnit unit = new WarUnit(type, side);
        unit.position.x = x;
        unit.position.y = y;
        field.addUnit(unit);
        return unit;
    }

    /**
     * Fires missiles at the target until it reacts, and gives where it is then sent.
     */
    private DoublePoint reactionOf(WarUnit target) {
        DoublePoint home = (DoublePoint) GameHost.field(target, "homePoint");
        for (int i = 0; i < 500 && home.x == 0 && home.y == 0; i++) {
            new WarUnit(7, launcher, new int[0], 1).assignTarget(target);
        }
        return home;
    }

    @Test
    public void threatenedShipRunsToTheNearestSupplyShip() {
        WarUnit carrier = unit(0, 0, 1000, 1000);
        unit(2, 0, 1800, 1200);
        unit(2, 0, 4000, 4000);
        DoublePoint home = reactionOf(carrier);
        assertEquals(1800, home.x, 0);
        assertEquals(1200, home.y, 0);
    }

    @Test
    public void threatenedSupplyShipPatrolsInsteadOfStaying() {
        WarUnit supply = unit(2, 0, 1000, 1000);
        DoublePoint home = reactionOf(supply);
        assertNotEquals(0, home.x + home.y, 0);
        assertNotEquals(1000 * 1000 + 1000, home.x * 1000 + home.y, 0);
        assertEquals(1, supply.state.type);
    }
}
