/*
 * Builds a scenario by number. Numbers 1 to 15 each get a fixed briefing and a hand-placed roster
 * of WarUnit objects. Every other number gets a briefing from a preset row plus random unit groups
 * sized by the number. All placements are measured from a randomized anchor near 2500,2500 that
 * forNumber draws first, and addUnit sorts each unit into a side-0 list or an other-side list by
 * its getSide value. Once forNumber returns, callers only read the result: getUnits hands out a
 * side's list, countUnitsOfType tallies side 0, and the other getters expose the briefing.
 * Difficulty, weather and wind direction are stored as indexes into the static name tables.
 */
package unnamed;

import java.util.Vector;

/**
 * Every field is final and set once by the private constructor. Only the contents of the two unit
 * vectors change: forNumber fills them, and getUnits exposes them afterwards.
 */
public final class Scenario {

    /**
     * Units whose getSide() is 0, kept in the order addUnit received them. For scripted scenarios
     * the first element is the type-1 unit placed exactly on the anchor.
     */
    private final Vector primaryUnits;
    /**
     * Units of every side value other than 0, so a side of 2 or -1 would land here as well as side
     * 1.
     */
    private final Vector secondaryUnits;
    /**
     * The value passed to forNumber, kept as given even when generateRandom maps it onto a reused
     * preset row.
     */
    private final int number;
    private final String title;
    /**
     * Built from two small literals in scripted scenarios or from two parsed preset columns. It is
     * separate from the unit coordinates, which sit near 2500.
     */
    private final DoublePoint position;
    /**
     * Stored and returned as text only and never parsed, so the mix of space and comma separators
     * in the preset rows has no effect here.
     */
    private final String coordinates;
    private final String location;
    /**
     * Index into difficultyNames. Scripted scenarios pass 0 to 4, and generateRandom passes 5 for
     * every other number.
     */
    private final int difficulty;
    /**
     * Index into weatherNames, from 0 to 5.
     */
    private final int weather;
    /**
     * Kept as text with a decimal part; getWeatherDescription appends F after it.
     */
    private final String temperature;
    /**
     * Index into windDirections, from 0 to 7, where 0 is North and the steps go clockwise by
     * eighths.
     */
    private final int windDirection;
    /**
     * Kept as text; getWeatherDescription appends MPH after it.
     */
    private final String windSpeed;
    private final String description;
    private final String objective;

    /**
     * Six names indexed by difficulty. An index outside 0 to 5 makes getDifficultyName throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] difficultyNames = {
        "Training", "Very easy", "Easy", "Medium", "Hard", "Very hard"};
    /**
     * Six names indexed by weather. generateRandom draws that index with GameUtils.randomInt(6),
     * sized to this table.
     */
    private static final String[] weatherNames = {
        "Sunny", "Partly cloudy", "Cloudy", "Rain", "Storm", "Heavy storm"};
    /**
     * Eight compass points indexed by windDirection. generateRandom draws that index with
     * GameUtils.randomInt(8), sized to this table.
     */
    private static final String[] windDirections = {
        "North", "North-East", "East", "South-East", "South",
        "South-West", "West", "North-West"};

    /**
     * Private, so every Scenario comes from forNumber. The two vectors start empty and are filled
     * only through addUnit after construction.
     */
    private Scenario(int number, String title, DoublePoint position,
            String coordinates, String location, int difficulty, int weather,
            String temperature, int windDirection, String windSpeed,
            String description, String objective) {
        this.primaryUnits = new Vector();
        this.secondaryUnits = new Vector();
        this.number = number;
        this.title = title;
        this.position = position;
        this.coordinates = coordinates;
        this.location = location;
        this.difficulty = difficulty;
        this.weather = weather;
        this.temperature = temperature;
        this.windDirection = windDirection;
        this.windSpeed = windSpeed;
        this.description = description;
        this.objective = objective;
    }

    /**
     * Returns a jittered distance from randomRange(base - 10, base + 10), so randomOffset(33)
     * draws near 23 to 43. For small bases the range crosses zero: randomOffset(1) draws from -9
     * to 11 and randomOffset(2) from -8 to 12. A placement written as baseY - randomOffset(1) can
     * therefore land on either side of the anchor.
     */
    private static int randomOffset(int base) {
        return GameUtils.randomRange(base - 10, base + 10);
    }

    /**
     * Numbers 1 to 15 hit a fixed branch with a hand-written briefing and roster. Every other
     * value, including 0 and negatives, falls through to generateRandom. Each call draws new
     * positions, so two calls with the same scripted number give the same briefing and unit list
     * but different coordinates. In each branch the last constructor argument is the side that
     * addUnit later reads back through getSide.
     */
    public static Scenario forNumber(int number) {
        // Anchor X for the whole roster: 2500, minus a draw from randomRange(33, 66), plus a draw
        // from randomRange(66, 99). Draws of 50 and 80, for example, give 2530. It is computed
        // before the number test so that scripted and generated scenarios use the same scheme.
        double baseX = 2500.0D - GameUtils.randomRange(33, 66) + GameUtils.randomRange(66, 99);
        // Same rule, drawn independently for Y, so the anchor is not tied to the X draw.
        double baseY = 2500.0D - GameUtils.randomRange(33, 66) + GameUtils.randomRange(66, 99);

        // Scenario 1 has three side-0 units (types 1, 6 and 0) and two type-1 units on side 1.
        // Both side-1 units sit at smaller X and Y than the anchor, by 34 to 76 on each axis once
        // randomOffset(44), randomOffset(55) and randomOffset(66) are applied.
        if (number == 1) {
            Scenario scenario = new Scenario(number, "Training on Hawaii",
                new DoublePoint(24D, 65D), "21.30 -157.95",
                "Mamala bay, Hawaii, USA", 0, 0, "86.9", 1, "1.3",
                "Very basic training mission",
                "Practice how to control the basic units");
            // The int array holds per-weapon values of the kind randomStats builds per slot. In
            // this method type 1 always gets two values and types 0, 3 and 5 get one. Types 2 and
            // 6 use the two-argument constructor, which has no array.
            WarUnit unit;
            // Each placement repeats the same three steps: construct, moveBy the computed point,
            // then addUnit. The first unit alone goes to the unjittered anchor.
            unit = new WarUnit(1, new int[] {8, 6}, 0);
            unit.moveBy(baseX, baseY);
            scenario.addUnit(unit);
            unit = new WarUnit(6, 0);
            unit.moveBy(baseX - randomOffset(33), baseY - randomOffset(33));
            scenario.addUnit(unit);
            unit = new WarUnit(0, new int[] {3}, 0);
            unit.moveBy(baseX - randomOffset(66), baseY + randomOffset(66));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {3, 3}, 1);
            unit.moveBy(baseX - randomOffset(55), baseY - randomOffset(44));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {3, 3}, 1);
            unit.moveBy(baseX - randomOffset(66), baseY - randomOffset(66));
            scenario.addUnit(unit);
            return scenario;
        }

        // Scenario 2 has four side-0 units (types 1, 6, 0 and 5) and two side-1 units placed on
        // opposite diagonals of the anchor. One sits near 80 below on both axes and the other near
        // 80 above, each within 10 of that.
        if (number == 2) {
            Scenario scenario = new Scenario(number,
                "Operation Tropical Storm", new DoublePoint(243D, 93D),
                "-7.31 72.42", "Diego Garcia, British Indian Ocean Territory",
                0, 3, "84.1", 4, "3.6",
                "Training mission together with allies", 
                "Practice how to control units in heavy battle situations");
            WarUnit unit;
            unit = new WarUnit(1, new int[] {4, 4}, 0);
            unit.moveBy(baseX, baseY);
            scenario.addUnit(unit);
            unit = new WarUnit(6, 0);
            unit.moveBy(baseX + randomOffset(66), baseY + randomOffset(99));
            scenario.addUnit(unit);
            unit = new WarUnit(0, new int[] {4}, 0);
            unit.moveBy(baseX + randomOffset(50), baseY - randomOffset(40));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {8}, 0);
            unit.moveBy(baseX - randomOffset(50), baseY - randomOffset(90));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {3, 3}, 1);  
            unit.moveBy(baseX - randomOffset(80), baseY - randomOffset(80));
            scenario.addUnit(unit);
            unit = new WarUnit(0, new int[] {3}, 1);
            unit.moveBy(baseX + randomOffset(80), baseY + randomOffset(80));
            scenario.addUnit(unit);
            return scenario;
        }

        // Scenario 3 has six side-0 units and four side-1 units. Every side-1 unit is at smaller X
        // and Y than the anchor, by between 56 (the low end of randomOffset(66)) and 143 (the high
        // end of randomOffset(133)).
        if (number == 3) {
            Scenario scenario = new Scenario(number, "Northern Viking",
                new DoublePoint(166D, 19D), "65.82 -5.23",
                "Norwegian Sea, Iceland", 0, 5, "14.1", 1, "9.4",
                "Complex wargame exercise in extreme weather conditions",
                "Practice how to control units in extreme weather conditions");
            WarUnit unit;
            unit = new WarUnit(1, new int[] {4, 4}, 0);
            unit.moveBy(baseX, baseY);
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {4, 4}, 0);
            unit.moveBy(baseX + randomOffset(33), baseY - randomOffset(33));
            scenario.addUnit(unit);
            unit = new WarUnit(6, 0);
            unit.moveBy(baseX + randomOffset(66), baseY + randomOffset(99));
            scenario.addUnit(unit);
            unit = new WarUnit(0, new int[] {3}, 0);
            unit.moveBy(baseX + randomOffset(50), baseY + randomOffset(40));
            scenario.addUnit(unit);
            unit = new WarUnit(2, 0);
            unit.moveBy(baseX + randomOffset(50), baseY + randomOffset(90));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {8}, 0);
            unit.moveBy(baseX + randomOffset(50), baseY - randomOffset(90));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {3, 3}, 1);            
            unit.moveBy(baseX - randomOffset(99), baseY - randomOffset(66));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {3, 3}, 1);
            unit.moveBy(baseX - randomOffset(66), baseY - randomOffset(99));
            scenario.addUnit(unit);
            unit = new WarUnit(0, new int[] {2}, 1);
            unit.moveBy(baseX - randomOffset(133), baseY - randomOffset(77));
            scenario.addUnit(unit);
            unit = new WarUnit(2, 1);
            unit.moveBy(baseX - randomOffset(99), baseY - randomOffset(99));
            scenario.addUnit(unit);
            return scenario;
        }

        // Scenario 4 has six side-0 units and five side-1 units. All side-1 units sit 100 to 210
        // below the anchor in Y. Only the last one, type 6, is shifted to larger X. The side-0
        // type-6 unit sits far off, about 200 to the left and 150 below.
        if (number == 4) {
            Scenario scenario = new Scenario(number, "Crazy Ivan",
                new DoublePoint(115D, 52D), "40.22 -52.07",
                "North Atlantic Ocean (Classified)", 1, 1, "61.8", 6, "2.7",
                "An enemy submarine was reported from this region",
                "Search end destroy the enemy submarine");
            WarUnit unit;
            unit = new WarUnit(1, new int[] {4, 5}, 0);
            unit.moveBy(baseX, baseY);
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {5, 4}, 0);
            unit.moveBy(baseX - randomOffset(30), baseY + randomOffset(10));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {6}, 0);
            unit.moveBy(baseX - randomOffset(20), baseY + randomOffset(80));
            scenario.addUnit(unit);
            unit = new WarUnit(6, 0);
            unit.moveBy(baseX - randomOffset(200), baseY + randomOffset(150));
            scenario.addUnit(unit);
            unit = new WarUnit(2, 0);
            unit.moveBy(baseX + randomOffset(150), baseY + randomOffset(70));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {8}, 0);
            unit.moveBy(baseX + randomOffset(30), baseY + randomOffset(10));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {3, 3}, 1);            
            unit.moveBy(baseX - randomOffset(60), baseY - randomOffset(190));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {3, 3}, 1);
            unit.moveBy(baseX - randomOffset(40), baseY - randomOffset(180));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 1);
            unit.moveBy(baseX - randomOffset(20), baseY - randomOffset(110));
            scenario.addUnit(unit);
            unit = new WarUnit(2, 1);
            unit.moveBy(baseX - randomOffset(10), baseY - randomOffset(170));
            scenario.addUnit(unit);
            unit = new WarUnit(6, 1);
            unit.moveBy(baseX + randomOffset(20), baseY - randomOffset(200));
            scenario.addUnit(unit);
            return scenario;
        }

        // Scenario 5 has seven side-0 units and six side-1 units. Every side-1 unit sits 40 to 130
        // below the anchor in X. The second one uses baseY - randomOffset(1), so its Y ends within
        // about 11 of baseY on either side.
        if (number == 5) {
            Scenario scenario = new Scenario(number, "The Horn of Africa",
                new DoublePoint(224D, 72D), "13.80 51.25",
                "Arabian Sea, Gulf of Aden, Somalia", 1, 0, "88.3", 1, "0.97",
                "Enemy units are trying to blockade the route to the Red Sea",
                "Break the blockade");
            WarUnit unit;
            unit = new WarUnit(1, new int[] {6, 5}, 0);
            unit.moveBy(baseX, baseY);
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {5, 6}, 0);
            unit.moveBy(baseX + randomOffset(15), baseY - randomOffset(30));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {6}, 0);
            unit.moveBy(baseX + randomOffset(20), baseY + randomOffset(50));
            scenario.addUnit(unit);
            unit = new WarUnit(6, 0);
            unit.moveBy(baseX + randomOffset(20), baseY - randomOffset(50));
            scenario.addUnit(unit);
            unit = new WarUnit(0, new int[] {4}, 0);
            unit.moveBy(baseX + randomOffset(40), baseY - randomOffset(30));
            scenario.addUnit(unit);
            unit = new WarUnit(2, 0);
            unit.moveBy(baseX + randomOffset(50), baseY + randomOffset(5));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {10}, 0);
            unit.moveBy(baseX + randomOffset(130), baseY - randomOffset(110));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {3, 2}, 1);            
            unit.moveBy(baseX - randomOffset(50), baseY - randomOffset(40));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {2, 3}, 1);
            unit.moveBy(baseX - randomOffset(60), baseY - randomOffset(1));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {4, 4}, 1);
            unit.moveBy(baseX - randomOffset(70), baseY + randomOffset(40));
            scenario.addUnit(unit);
            unit = new WarUnit(2, 1);
            unit.moveBy(baseX - randomOffset(100), baseY - randomOffset(30));
            scenario.addUnit(unit);
            unit = new WarUnit(6, 1);
            unit.moveBy(baseX - randomOffset(120), baseY + randomOffset(120));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {8}, 1);
            unit.moveBy(baseX - randomOffset(120), baseY - randomOffset(90));
            scenario.addUnit(unit);
            return scenario;
        }
        
        // Scenario 6 has eight side-0 units around the anchor. Its seven side-1 units are measured
        // from a second point computed after the side-0 units are placed.
        if (number == 6) {
            Scenario scenario = new Scenario(number, "Pacific fire",
                new DoublePoint(32D, 99D), "34.51 18.13",
                "Southern Pacific Ocean (classified)", 1, 3, "74.5", 0, "4.1",
                "Enemy units are reported from this region",
                "Search end destroy all enemy units");
            WarUnit unit;
            unit = new WarUnit(1, new int[] {5, 6}, 0);
            unit.moveBy(baseX, baseY);
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {6, 5}, 0);
            unit.moveBy(baseX + randomOffset(40), baseY - randomOffset(30));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {5}, 0);
            unit.moveBy(baseX + randomOffset(30), baseY + randomOffset(30));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 0);
            unit.moveBy(baseX + randomOffset(50), baseY - randomOffset(30));
            scenario.addUnit(unit);
            unit = new WarUnit(6, 0);
            unit.moveBy(baseX - randomOffset(120), baseY + randomOffset(10));
            scenario.addUnit(unit);
            unit = new WarUnit(0, new int[] {5}, 0);
            unit.moveBy(baseX - randomOffset(70), baseY + randomOffset(60));
            scenario.addUnit(unit);
            unit = new WarUnit(2, 0);
            unit.moveBy(baseX + randomOffset(150), baseY + randomOffset(25));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {14}, 0);
            unit.moveBy(baseX + randomOffset(150), baseY + randomOffset(90));
            scenario.addUnit(unit);

            // Second anchor for side 1: 130 to 190 below baseX and 160 to 190 below baseY. It is
            // drawn once, so all seven side-1 units share one displacement before their own
            // jitter. With draws of 160 and 175, the type-6 unit lands near 180 and 195 below the
            // main anchor.
            double offsetX = baseX - GameUtils.randomRange(130, 190);
            double offsetY = baseY - GameUtils.randomRange(160, 190);

            unit = new WarUnit(1, new int[] {3, 4}, 1);            
            unit.moveBy(offsetX - randomOffset(125), offsetY - randomOffset(25));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {4, 3}, 1);
            unit.moveBy(offsetX - randomOffset(70), offsetY + randomOffset(25));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 1);
            unit.moveBy(offsetX - randomOffset(130), offsetY - randomOffset(30));
            scenario.addUnit(unit);
            unit = new WarUnit(0, new int[] {4}, 1);
            unit.moveBy(offsetX - randomOffset(45), offsetY - randomOffset(90));
            scenario.addUnit(unit);
            unit = new WarUnit(2, 1);
            unit.moveBy(offsetX - randomOffset(120), offsetY + randomOffset(70));
            scenario.addUnit(unit);
            unit = new WarUnit(6, 1);
            unit.moveBy(offsetX - randomOffset(20), offsetY - randomOffset(20));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {6}, 1);
            unit.moveBy(offsetX - randomOffset(120), offsetY + randomOffset(35));
            scenario.addUnit(unit);
            return scenario;
        }
        
        // Scenario 7 has six side-0 units and six side-1 units. Every side-1 unit is at larger Y
        // than the anchor, by 60 to 130, so the two sides face each other along Y.
        if (number == 7) {
            Scenario scenario = new Scenario(number, "Rush for Suez",
                new DoublePoint(203D, 53D), "13.80 51.25",
                "Mediterranean Sea, Suez Canal, Egypt", 2, 0, "91.4", 4, "1.31",
                "Enemy units are trying to blockade the canal",
                "Break the blockade");
            WarUnit unit;
            unit = new WarUnit(1, new int[] {6, 5}, 0);
            unit.moveBy(baseX, baseY);
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {6}, 0);
            unit.moveBy(baseX + randomOffset(50), baseY - randomOffset(33));
            scenario.addUnit(unit);
            unit = new WarUnit(6, 0);
            unit.moveBy(baseX + randomOffset(20), baseY - randomOffset(50));
            scenario.addUnit(unit);
            unit = new WarUnit(0, new int[] {4}, 0);
            unit.moveBy(baseX - randomOffset(40), baseY - randomOffset(30));
            scenario.addUnit(unit);
            unit = new WarUnit(2, 0);
            unit.moveBy(baseX - randomOffset(10), baseY - randomOffset(70));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {8}, 0);
            unit.moveBy(baseX + randomOffset(30), baseY - randomOffset(110));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {4, 5}, 1);            
            unit.moveBy(baseX + randomOffset(50), baseY + randomOffset(70));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {5, 4}, 1);
            unit.moveBy(baseX - randomOffset(10), baseY + randomOffset(80));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {5, 5}, 1);
            unit.moveBy(baseX - randomOffset(70), baseY + randomOffset(70));
            scenario.addUnit(unit);
            unit = new WarUnit(2, 1);
            unit.moveBy(baseX + randomOffset(10), baseY + randomOffset(90));
            scenario.addUnit(unit);
            unit = new WarUnit(6, 1);
            unit.moveBy(baseX + randomOffset(120), baseY + randomOffset(120));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {6}, 1);
            unit.moveBy(baseX - randomOffset(120), baseY + randomOffset(90));
            scenario.addUnit(unit);
            return scenario;
        }
        
        // Scenario 8 has seven side-0 units. Two of them use randomOffset(1) for Y and so stay
        // within about 11 of baseY. The type-5 unit, with value 16, sits near 190 above the
        // anchor.
        if (number == 8) {
            Scenario scenario = new Scenario(number, "Arctic rescue",
                new DoublePoint(170D, 10D), "34.51 18.13",
                "Arctic Sea (Classified)", 2, 4, "-13.9", 7, "13.4",
                "One of our strategic sumbarine is broken and needs resque",
                "Protect the area against enemy activities");
            WarUnit unit;
            unit = new WarUnit(1, new int[] {6, 5}, 0);
            unit.moveBy(baseX, baseY);
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {6}, 0);
            unit.moveBy(baseX + randomOffset(50), baseY + randomOffset(1));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {5, 6}, 0);
            unit.moveBy(baseX + randomOffset(100), baseY -randomOffset(50));
            scenario.addUnit(unit);
            unit = new WarUnit(0, new int[] {5}, 0);
            unit.moveBy(baseX + randomOffset(100), baseY + randomOffset(50));
            scenario.addUnit(unit);
            unit = new WarUnit(6, 0);
            unit.moveBy(baseX - randomOffset(150), baseY - randomOffset(90));
            scenario.addUnit(unit);
            unit = new WarUnit(2, 0);
            unit.moveBy(baseX + randomOffset(100), baseY - randomOffset(1));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {16}, 0);
            unit.moveBy(baseX - randomOffset(50), baseY + randomOffset(190));
            scenario.addUnit(unit);

            // Second anchor for side 1: baseX minus 30 to 90, and baseY plus 260 to 390. Most
            // side-1 Y offsets are then subtracted, which pulls units back toward the anchor. With
            // offsetY 300 above baseY, the unit using offsetY - randomOffset(350) ends between 60
            // below and 40 below baseY.
            double offsetX = baseX - GameUtils.randomRange(30, 90);
            double offsetY = baseY + GameUtils.randomRange(260, 390);

            unit = new WarUnit(1, new int[] {4, 5}, 1);            
            unit.moveBy(offsetX + randomOffset(55), offsetY - randomOffset(75));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {5, 4}, 1);
            unit.moveBy(offsetX - randomOffset(255), offsetY - randomOffset(275));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {5, 6}, 1);
            unit.moveBy(offsetX - randomOffset(200), offsetY - randomOffset(200));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {3}, 1);
            unit.moveBy(offsetX - randomOffset(150), offsetY - randomOffset(350));
            scenario.addUnit(unit);
            unit = new WarUnit(0, new int[] {4}, 1);
            unit.moveBy(offsetX + randomOffset(105), offsetY - randomOffset(40));
            scenario.addUnit(unit);
            unit = new WarUnit(6, 1);
            unit.moveBy(offsetX + randomOffset(200), offsetY - randomOffset(120));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {8}, 1);
            unit.moveBy(offsetX - randomOffset(50), offsetY - randomOffset(170));
            scenario.addUnit(unit);
            return scenario;
        }
        
        // Scenario 9 has eight side-0 units, including two type-3 and one type-5 with value 10,
        // and eight side-1 units measured from a second point.
        if (number == 9) {
            Scenario scenario = new Scenario(number, "Magellanic Strait",
                new DoublePoint(95D, 137D), "-52.60 -75.09",
                "Strait of Magellan, Chile", 2, 2, "27.1", 1, "19.3",
                "Enemy forces trying to cross the strait",
                "Destroy all enemy units");
            WarUnit unit;
            unit = new WarUnit(1, new int[] {6, 5}, 0);
            unit.moveBy(baseX, baseY);
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {5, 6}, 0);
            unit.moveBy(baseX - randomOffset(100), baseY - randomOffset(30));
            scenario.addUnit(unit);
            unit = new WarUnit(0, new int[] {6}, 0);
            unit.moveBy(baseX - randomOffset(50), baseY + randomOffset(10));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {6}, 0);
            unit.moveBy(baseX + randomOffset(90), baseY + randomOffset(40));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 0);
            unit.moveBy(baseX - randomOffset(70), baseY - randomOffset(45));
            scenario.addUnit(unit);
            unit = new WarUnit(6, 0);
            unit.moveBy(baseX - randomOffset(125), baseY + randomOffset(30));
            scenario.addUnit(unit);
            unit = new WarUnit(2, 0);
            unit.moveBy(baseX - randomOffset(60), baseY + randomOffset(20));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {10}, 0);
            unit.moveBy(baseX - randomOffset(15), baseY - randomOffset(20));
            scenario.addUnit(unit);

            // Second anchor: baseX plus 15 to 25, and baseY minus 250 to 350. Each side-1 Y offset
            // subtracts a further 5 to 170, so side 1 sits between 255 and 520 below baseY, while
            // every side-1 unit but one moves to larger X.
            double offsetX = baseX + GameUtils.randomRange(15, 25);
            double offsetY = baseY - GameUtils.randomRange(250, 350);

            unit = new WarUnit(1, new int[] {3, 4}, 1);                    
            unit.moveBy(offsetX + randomOffset(30), offsetY - randomOffset(150));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {4, 3}, 1);
            unit.moveBy(offsetX + randomOffset(60), offsetY - randomOffset(160));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {3}, 1);
            unit.moveBy(offsetX + randomOffset(10), offsetY - randomOffset(100));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {3}, 1);
            unit.moveBy(offsetX + randomOffset(15), offsetY - randomOffset(90));
            scenario.addUnit(unit);
            unit = new WarUnit(0, new int[] {3}, 1);
            unit.moveBy(offsetX - randomOffset(100), offsetY - randomOffset(66));
            scenario.addUnit(unit);
            unit = new WarUnit(6, 1);
            unit.moveBy(offsetX + randomOffset(120), offsetY - randomOffset(15));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {6}, 1);
            unit.moveBy(offsetX + randomOffset(50), offsetY - randomOffset(45));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {4}, 1);
            unit.moveBy(offsetX + randomOffset(65), offsetY - randomOffset(145));
            scenario.addUnit(unit);
            return scenario;
        }
        
        // Scenario 10 has eleven side-0 units, including three type-1 units at the anchor and near
        // plus or minus 20 and 30 around it. It has ten side-1 units around a second point.
        if (number == 10) {
            Scenario scenario = new Scenario(number, "Operation Greek Summer",
                new DoublePoint(196D, 46D), "39.15 24.85", "Aegean Sea, Greece",
                3, 0, "98.5", 4, "1.3",
                "Spy satellites reported heavy enemy activities from this area",
                "Search and destroy all enemy units");
            WarUnit unit;
            unit = new WarUnit(1, new int[] {4, 4}, 0);
            unit.moveBy(baseX, baseY);
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {4, 4}, 0);
            unit.moveBy(baseX + randomOffset(20), baseY - randomOffset(30));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {4, 4}, 0);
            unit.moveBy(baseX - randomOffset(20), baseY + randomOffset(30));
            scenario.addUnit(unit);
            unit = new WarUnit(0, new int[] {3}, 0);
            unit.moveBy(baseX + randomOffset(50), baseY - randomOffset(10));
            scenario.addUnit(unit);
            unit = new WarUnit(0, new int[] {3}, 0);
            unit.moveBy(baseX - randomOffset(50), baseY - randomOffset(10));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 0);
            unit.moveBy(baseX - randomOffset(10), baseY - randomOffset(90));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 0);
            unit.moveBy(baseX + randomOffset(90), baseY + randomOffset(90));
            scenario.addUnit(unit);
            unit = new WarUnit(6, 0);
            unit.moveBy(baseX - randomOffset(25), baseY + randomOffset(66));
            scenario.addUnit(unit);
            unit = new WarUnit(2, 0);
            unit.moveBy(baseX - randomOffset(60), baseY + randomOffset(20));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {8}, 0);
            unit.moveBy(baseX + randomOffset(15), baseY + randomOffset(50));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {8}, 0);
            unit.moveBy(baseX - randomOffset(15), baseY + randomOffset(50));
            scenario.addUnit(unit);

            // Second anchor: 250 to 300 to the right of baseX and 150 to 200 below baseY.
            // Scenarios 11 and 15 reuse several of the side-1 offsets that follow around their own
            // second anchors.
            double offsetX = baseX + GameUtils.randomRange(250, 300);
            double offsetY = baseY - GameUtils.randomRange(150, 200);

            unit = new WarUnit(1, new int[] {5, 5}, 1);                    
            unit.moveBy(offsetX - randomOffset(130), offsetY + randomOffset(50));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {6, 6}, 1);
            unit.moveBy(offsetX - randomOffset(160), offsetY + randomOffset(60));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {4, 4}, 1);
            unit.moveBy(offsetX + randomOffset(90), offsetY - randomOffset(70));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 1);
            unit.moveBy(offsetX + randomOffset(70), offsetY - randomOffset(110));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 1);
            unit.moveBy(offsetX + randomOffset(80), offsetY - randomOffset(80));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 1);            
            unit.moveBy(offsetX - randomOffset(80), offsetY - randomOffset(90));
            scenario.addUnit(unit);
            unit = new WarUnit(0, new int[] {5}, 1);
            unit.moveBy(offsetX - randomOffset(60), offsetY - randomOffset(66));
            scenario.addUnit(unit);
            unit = new WarUnit(6, 1);
            unit.moveBy(offsetX + randomOffset(100), offsetY + randomOffset(50));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {12}, 1);
            unit.moveBy(offsetX - randomOffset(40), offsetY + randomOffset(15));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {12}, 1);
            unit.moveBy(offsetX - randomOffset(30), offsetY - randomOffset(15));
            scenario.addUnit(unit);
            return scenario;
        }
        
        // Scenario 11 has eleven side-0 units, with three type-3 units spread toward larger X. Its
        // eleven side-1 units include two type-2 units.
        if (number == 11) {
            Scenario scenario = new Scenario(number, "Northwest Passage",
                new DoublePoint(25D, 9D), "71.96 -145.54",
                "Beaufort Sea, Alaska, USA", 3, 2, "29.4", 4, "7.2",
                "Enemy units are trying cross the Northwest Passage",
                "Search and destroy all enemy units");
            WarUnit unit;
            unit = new WarUnit(1, new int[] {4, 4}, 0);
            unit.moveBy(baseX, baseY);
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {4, 4}, 0);
            unit.moveBy(baseX + randomOffset(20), baseY - randomOffset(30));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {4, 4}, 0);
            unit.moveBy(baseX - randomOffset(20), baseY + randomOffset(30));
            scenario.addUnit(unit);
            unit = new WarUnit(0, new int[] {3}, 0);
            unit.moveBy(baseX + randomOffset(50), baseY - randomOffset(10));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 0);
            unit.moveBy(baseX + randomOffset(80), baseY - randomOffset(40));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 0);
            unit.moveBy(baseX + randomOffset(100), baseY - randomOffset(10));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 0);
            unit.moveBy(baseX + randomOffset(110), baseY + randomOffset(40));
            scenario.addUnit(unit);
            unit = new WarUnit(6, 0);
            unit.moveBy(baseX - randomOffset(25), baseY + randomOffset(66));
            scenario.addUnit(unit);
            unit = new WarUnit(2, 0);
            unit.moveBy(baseX + randomOffset(60), baseY - randomOffset(20));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {8}, 0);
            unit.moveBy(baseX + randomOffset(15), baseY + randomOffset(50));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {8}, 0);
            unit.moveBy(baseX - randomOffset(15), baseY + randomOffset(50));
            scenario.addUnit(unit);
            
            // Second anchor: 200 to 250 below baseX and 100 to 150 below baseY. Most side-1
            // offsets after it match those of scenario 10, for example -130/+50, -160/+60 and
            // +90/-70.
            double offsetX = baseX - GameUtils.randomRange(200, 250);
            double offsetY = baseY - GameUtils.randomRange(100, 150);
            
            unit = new WarUnit(1, new int[] {5, 5}, 1);                    
            unit.moveBy(offsetX - randomOffset(130), offsetY + randomOffset(50));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {6, 6}, 1);
            unit.moveBy(offsetX - randomOffset(160), offsetY + randomOffset(60));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {4, 4}, 1);
            unit.moveBy(offsetX + randomOffset(90), offsetY - randomOffset(70));
            scenario.addUnit(unit);
            unit = new WarUnit(2, 1);
            unit.moveBy(offsetX - randomOffset(170), offsetY - randomOffset(110));
            scenario.addUnit(unit);
            unit = new WarUnit(2, 1);
            unit.moveBy(offsetX - randomOffset(150), offsetY + randomOffset(110));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 1);
            unit.moveBy(offsetX + randomOffset(70), offsetY - randomOffset(110));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 1);
            unit.moveBy(offsetX + randomOffset(80), offsetY - randomOffset(80));
            scenario.addUnit(unit);
            unit = new WarUnit(0, new int[] {5}, 1);
            unit.moveBy(offsetX - randomOffset(60), offsetY - randomOffset(66));
            scenario.addUnit(unit);
            unit = new WarUnit(6, 1);
            unit.moveBy(offsetX + randomOffset(100), offsetY + randomOffset(50));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {12}, 1);
            unit.moveBy(offsetX - randomOffset(40), offsetY + randomOffset(15));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {12}, 1);
            unit.moveBy(offsetX - randomOffset(30), offsetY - randomOffset(15));
            scenario.addUnit(unit);
            return scenario;
        }
        
        // Scenario 12 has twelve side-0 units, including four type-2 units placed in a row 50, 80,
        // 110 and 140 below baseX, all about 60 above baseY. The type-0 unit uses randomOffset(2),
        // so its Y ranges from 12 below to 8 above baseY.
        if (number == 12) {
            Scenario scenario = new Scenario(number, "Atlantic bridge",
                new DoublePoint(144D, 31D), "54.40 -30.45",
                "North Atlantic Ocean", 3, 3, "37.2", 2, "7.4",
                "Enemy submarines are atacking our supply ship convoy",
                "Protect the supply ships at any price");
            WarUnit unit;
            unit = new WarUnit(1, new int[] {6, 6}, 0);
            unit.moveBy(baseX, baseY);
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {6, 6}, 0);
            unit.moveBy(baseX - randomOffset(50), baseY - randomOffset(50));
            scenario.addUnit(unit);
            unit = new WarUnit(0, new int[] {4}, 0);
            unit.moveBy(baseX - randomOffset(133), baseY - randomOffset(2));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 0);
            unit.moveBy(baseX - randomOffset(100), baseY - randomOffset(50));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 0);
            unit.moveBy(baseX - randomOffset(80), baseY - randomOffset(25));
            scenario.addUnit(unit);
            unit = new WarUnit(6, 0);
            unit.moveBy(baseX - randomOffset(125), baseY + randomOffset(30));
            scenario.addUnit(unit);
            unit = new WarUnit(2, 0);
            unit.moveBy(baseX - randomOffset(50), baseY + randomOffset(60));
            scenario.addUnit(unit);
            unit = new WarUnit(2, 0);
            unit.moveBy(baseX - randomOffset(80), baseY + randomOffset(60));
            scenario.addUnit(unit);
            unit = new WarUnit(2, 0);
            unit.moveBy(baseX - randomOffset(110), baseY + randomOffset(60));
            scenario.addUnit(unit);
            unit = new WarUnit(2, 0);
            unit.moveBy(baseX - randomOffset(140), baseY + randomOffset(60));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {10}, 0);
            unit.moveBy(baseX - randomOffset(65), baseY + randomOffset(110));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {10}, 0);
            unit.moveBy(baseX - randomOffset(75), baseY + randomOffset(145));
            scenario.addUnit(unit);

            // Second anchor: 150 to 250 to the right of baseX and 150 to 200 below baseY. The
            // eight side-1 units cluster within about 60 of it, except the type-6 unit, which goes
            // about 125 further in Y.
            double offsetX = baseX + GameUtils.randomRange(150, 250);
            double offsetY = baseY - GameUtils.randomRange(150, 200);

            unit = new WarUnit(1, new int[] {5, 5}, 1);                    
            unit.moveBy(offsetX - randomOffset(40), offsetY + randomOffset(50));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {4, 4}, 1);
            unit.moveBy(offsetX - randomOffset(60), offsetY + randomOffset(60));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 1);
            unit.moveBy(offsetX + randomOffset(10), offsetY - randomOffset(30));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 1);
            unit.moveBy(offsetX + randomOffset(15), offsetY - randomOffset(35));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 1);
            unit.moveBy(offsetX + randomOffset(20), offsetY - randomOffset(40));
            scenario.addUnit(unit);
            unit = new WarUnit(0, new int[] {6}, 1);
            unit.moveBy(offsetX + randomOffset(50), offsetY - randomOffset(5));
            scenario.addUnit(unit);
            unit = new WarUnit(6, 1);
            unit.moveBy(offsetX + randomOffset(20), offsetY + randomOffset(125));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {8}, 1);
            unit.moveBy(offsetX + randomOffset(50), offsetY - randomOffset(45));
            scenario.addUnit(unit);
            return scenario;
        }
        
        // Scenario 13 has eight side-0 units, one of them type 5 with value 20, and nine side-1
        // units. The three side-1 type-1 units all have value 8 in both slots.
        if (number == 13) {
            Scenario scenario = new Scenario(number, "Panama",
                new DoublePoint(93D, 73D), "13.08 -79.84",
                "Caribbean Sea, Panama Canal", 4, 3, "77.1", 6, "3.4",
                "Enemy units are trying to blockade the canal",
                "Break the blockade");
            WarUnit unit;
            unit = new WarUnit(1, new int[] {3, 4}, 0);
            unit.moveBy(baseX, baseY);
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {4, 3}, 0);
            unit.moveBy(baseX - randomOffset(66), baseY - randomOffset(50));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 0);
            unit.moveBy(baseX - randomOffset(25), baseY - randomOffset(33));
            scenario.addUnit(unit);
            unit = new WarUnit(6, 0);
            unit.moveBy(baseX - randomOffset(25), baseY + randomOffset(190));
            scenario.addUnit(unit);
            unit = new WarUnit(0, new int[] {4}, 0);
            unit.moveBy(baseX - randomOffset(33), baseY - randomOffset(90));
            scenario.addUnit(unit);
            unit = new WarUnit(0, new int[] {4}, 0);
            unit.moveBy(baseX + randomOffset(33), baseY - randomOffset(66));
            scenario.addUnit(unit);
            unit = new WarUnit(2, 0);
            unit.moveBy(baseX - randomOffset(90), baseY - randomOffset(60));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {20}, 0);
            unit.moveBy(baseX - randomOffset(10), baseY - randomOffset(10));
            scenario.addUnit(unit);

            // Second anchor: 130 to 190 below baseX and 100 to 200 above baseY. The third side-1
            // unit uses offsetX - randomOffset(1), so its X stays within about 11 of offsetX.
            double offsetX = baseX - GameUtils.randomRange(130, 190);
            double offsetY = baseY + GameUtils.randomRange(100, 200);

            unit = new WarUnit(1, new int[] {8, 8}, 1);                    
            unit.moveBy(offsetX - randomOffset(75), offsetY + randomOffset(25));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {8, 8}, 1);
            unit.moveBy(offsetX - randomOffset(25), offsetY + randomOffset(50));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {8, 8}, 1);
            unit.moveBy(offsetX - randomOffset(1), offsetY + randomOffset(75));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 1);
            unit.moveBy(offsetX - randomOffset(30), offsetY - randomOffset(35));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 1);
            unit.moveBy(offsetX + randomOffset(60), offsetY + randomOffset(35));
            scenario.addUnit(unit);
            unit = new WarUnit(0, new int[] {8}, 1);
            unit.moveBy(offsetX - randomOffset(160), offsetY + randomOffset(70));
            scenario.addUnit(unit);
            unit = new WarUnit(2, 1);
            unit.moveBy(offsetX - randomOffset(110), offsetY + randomOffset(60));
            scenario.addUnit(unit);
            unit = new WarUnit(6, 1);
            unit.moveBy(offsetX - randomOffset(200), offsetY - randomOffset(250));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {8}, 1);
            unit.moveBy(offsetX - randomOffset(150), offsetY - randomOffset(70));
            scenario.addUnit(unit);
            return scenario;
        }
        
        // Scenario 14 has nine side-0 units and fourteen side-1 units. Together with scenario 15,
        // its side 1 is the largest scripted roster.
        if (number == 14) {
            Scenario scenario = new Scenario(number, "Battle of the Coral Sea",
                new DoublePoint(327D, 102D), "-19.07 156.33",
                "Coral Sea, Australia", 4, 3, "91.3", 5, "0.9",
                "Spy satellites reported heavy enemy activities from this area",
                "Search and destroy all enemy units");
            WarUnit unit;
            unit = new WarUnit(1, new int[] {3, 3}, 0);
            unit.moveBy(baseX, baseY);
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {3, 3}, 0);
            unit.moveBy(baseX - randomOffset(66), baseY - randomOffset(50));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {3, 3}, 0);
            unit.moveBy(baseX - randomOffset(30), baseY + randomOffset(50));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 0);
            unit.moveBy(baseX + randomOffset(66), baseY + randomOffset(150));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 0);
            unit.moveBy(baseX + randomOffset(30), baseY + randomOffset(50));
            scenario.addUnit(unit);
            unit = new WarUnit(6, 0);
            unit.moveBy(baseX - randomOffset(25), baseY + randomOffset(190));
            scenario.addUnit(unit);
            unit = new WarUnit(0, new int[] {6}, 0);
            unit.moveBy(baseX - randomOffset(80), baseY + randomOffset(110));
            scenario.addUnit(unit);
            unit = new WarUnit(2, 0);
            unit.moveBy(baseX - randomOffset(90), baseY + randomOffset(120));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {20}, 0);
            unit.moveBy(baseX - randomOffset(10), baseY - randomOffset(10));
            scenario.addUnit(unit);

            // Second anchor: 130 to 190 to the right of baseX and 100 to 200 below baseY. The
            // three side-1 type-5 units are spread about 150 to the left and right of it, and 70
            // above or below.
            double offsetX = baseX + GameUtils.randomRange(130, 190);
            double offsetY = baseY - GameUtils.randomRange(100, 200);

            unit = new WarUnit(1, new int[] {8, 8}, 1);                    
            unit.moveBy(offsetX - randomOffset(15), offsetY - randomOffset(25));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {8, 8}, 1);
            unit.moveBy(offsetX + randomOffset(15), offsetY - randomOffset(75));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {8, 8}, 1);
            unit.moveBy(offsetX - randomOffset(15), offsetY - randomOffset(50));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 1);
            unit.moveBy(offsetX - randomOffset(30), offsetY - randomOffset(35));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 1);
            unit.moveBy(offsetX + randomOffset(30), offsetY - randomOffset(70));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 1);
            unit.moveBy(offsetX - randomOffset(30), offsetY - randomOffset(70));
            scenario.addUnit(unit);
            unit = new WarUnit(0, new int[] {8}, 1);
            unit.moveBy(offsetX - randomOffset(60), offsetY - randomOffset(70));
            scenario.addUnit(unit);
            unit = new WarUnit(0, new int[] {8}, 1);
            unit.moveBy(offsetX + randomOffset(60), offsetY - randomOffset(30));
            scenario.addUnit(unit);
            unit = new WarUnit(2, 1);
            unit.moveBy(offsetX + randomOffset(10), offsetY - randomOffset(60));
            scenario.addUnit(unit);
            unit = new WarUnit(2, 1);
            unit.moveBy(offsetX - randomOffset(10), offsetY + randomOffset(60));
            scenario.addUnit(unit);
            unit = new WarUnit(6, 1);
            unit.moveBy(offsetX - randomOffset(200), offsetY - randomOffset(250));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {8}, 1);
            unit.moveBy(offsetX - randomOffset(150), offsetY - randomOffset(70));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {8}, 1);
            unit.moveBy(offsetX + randomOffset(150), offsetY - randomOffset(70));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {8}, 1);
            unit.moveBy(offsetX - randomOffset(150), offsetY + randomOffset(70));
            scenario.addUnit(unit);
            return scenario;
        }
        
        // Scenario 15 has twelve side-0 units and fourteen side-1 units.
        if (number == 15) {
            Scenario scenario = new Scenario(number, "Battle at Eilat",
                new DoublePoint(206D, 57D), "39.15 24.85",
                "Red Sea, Gulf of Aqaba, Eilat, Israel", 4, 0, "89.5", 1,
                "3.6", "Enemy units are trying to blockade the harbor",
                "Break the blockade");
            WarUnit unit;
            unit = new WarUnit(1, new int[] {4, 4}, 0);
            unit.moveBy(baseX, baseY);
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {4, 4}, 0);
            unit.moveBy(baseX + randomOffset(20), baseY - randomOffset(30));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {4, 4}, 0);
            unit.moveBy(baseX - randomOffset(20), baseY + randomOffset(30));
            scenario.addUnit(unit);
            unit = new WarUnit(0, new int[] {3}, 0);
            unit.moveBy(baseX + randomOffset(50), baseY - randomOffset(10));
            scenario.addUnit(unit);
            unit = new WarUnit(0, new int[] {3}, 0);
            unit.moveBy(baseX - randomOffset(50), baseY - randomOffset(10));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 0);
            unit.moveBy(baseX + randomOffset(33), baseY + randomOffset(30));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 0);
            unit.moveBy(baseX - randomOffset(99), baseY + randomOffset(40));
            scenario.addUnit(unit);
            unit = new WarUnit(6, 0);
            unit.moveBy(baseX - randomOffset(25), baseY + randomOffset(66));
            scenario.addUnit(unit);
            unit = new WarUnit(2, 0);
            unit.moveBy(baseX + randomOffset(60), baseY - randomOffset(20));
            scenario.addUnit(unit);
            unit = new WarUnit(2, 0);
            unit.moveBy(baseX - randomOffset(50), baseY + randomOffset(10));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {8}, 0);
            unit.moveBy(baseX + randomOffset(15), baseY + randomOffset(50));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {8}, 0);
            unit.moveBy(baseX - randomOffset(15), baseY + randomOffset(50));
            scenario.addUnit(unit);

            // Second anchor: 150 to 200 above the anchor on both axes. The four side-1 type-1
            // units step out from it by 30 in X and 25 in Y each. Three type-3 units form a
            // diagonal at -33/+99, -66/+66 and -99/+33.
            double offsetX = baseX + GameUtils.randomRange(150, 200);
            double offsetY = baseY + GameUtils.randomRange(150, 200);

            unit = new WarUnit(1, new int[] {4, 5}, 1);                    
            unit.moveBy(offsetX - randomOffset(30), offsetY + randomOffset(25));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {5, 4}, 1);
            unit.moveBy(offsetX - randomOffset(60), offsetY + randomOffset(50));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {4, 5}, 1);
            unit.moveBy(offsetX - randomOffset(90), offsetY + randomOffset(75));
            scenario.addUnit(unit);
            unit = new WarUnit(1, new int[] {5, 4}, 1);
            unit.moveBy(offsetX - randomOffset(120), offsetY + randomOffset(100));
            scenario.addUnit(unit);
            unit = new WarUnit(0, new int[] {5}, 1);
            unit.moveBy(offsetX - randomOffset(75), offsetY + randomOffset(60));
            scenario.addUnit(unit);
            unit = new WarUnit(0, new int[] {5}, 1);
            unit.moveBy(offsetX - randomOffset(100), offsetY + randomOffset(90));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 1);
            unit.moveBy(offsetX - randomOffset(33), offsetY + randomOffset(99));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 1);
            unit.moveBy(offsetX - randomOffset(66), offsetY + randomOffset(66));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {4}, 1);
            unit.moveBy(offsetX - randomOffset(99), offsetY + randomOffset(33));
            scenario.addUnit(unit);
            unit = new WarUnit(3, new int[] {3}, 1);
            unit.moveBy(offsetX + randomOffset(70), offsetY - randomOffset(80));
            scenario.addUnit(unit);
            unit = new WarUnit(6, 1);
            unit.moveBy(offsetX + randomOffset(100), offsetY + randomOffset(50));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {12}, 1);
            unit.moveBy(offsetX - randomOffset(40), offsetY + randomOffset(15));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {12}, 1);
            unit.moveBy(offsetX - randomOffset(30), offsetY - randomOffset(15));
            scenario.addUnit(unit);
            unit = new WarUnit(5, new int[] {12}, 1);
            unit.moveBy(offsetX - randomOffset(20), offsetY - randomOffset(3));
            scenario.addUnit(unit);
            return scenario;
        }
        
        // Every number outside 1 to 15 ends here, passing on the anchor already drawn above.
        return generateRandom(number, baseX, baseY);
    }
    
    /**
     * Rows for generated scenarios, with six columns each: title, location, position X, position
     * Y, coordinates text and average temperature. Columns 2, 3 and 5 go through Integer.parseInt,
     * so they must stay integer literals or generateRandom throws NumberFormatException. The
     * trailing comma in one row adds no element.
     */
    private static final String[][] presets = {
        {"French Lession", "Mediterranean Sea", "179", "43", "41.34 5.99", "83"},
        {"Black Death", "Black Sea", "208", "41", "43.30, 34.26", "63"},
        {"Battle at Dongdao", "South China Sea, Paracel Islands, PRC", "288", "71", "16.75 112.88", "75"},
        {"Korean Trouble", "Yellow Sea", "298", "50", "37.39, 124.34", "69"},
        {"Dutch Lession", "North Sea, The Netherlands", "175", "31", "54.09, 4.42", "51", },
        {"Frozen Hell", "Southern Ocean", "23", "139", "-66.28, -150.64", "27"},
        {"Battle at Cape Town", "South Atlantic Ocean, Cape Town, South Africa", "190", "120", "-34.46 17.95", "77"},
        {"Prince of Persia", "Persian Gulf", "223", "59", "25.65, 53.06", "85"},
        {"The Bermuda Triangle", "North Atlantic Ocean, Bermuda Islands", "99", "57", "30.58, -66.37", "79"},
        {"Mariana Trench", "Pacific Ocean", "311", "66", "19.94, 145.32", "69"},
        {"Battle at Falkland Islands", "South Atlantic Ocean, United Kingdom", "115", "134", "-50.79 -56.55", "27"}};
    
    /**
     * Picks a preset row, fixes difficulty at 5, and randomizes weather, temperature and wind. It
     * then builds a side-0 roster around the anchor and a side-1 roster around a point pushed away
     * on a random diagonal. Group sizes and stat bands grow with number / 5 for side 0 and number
     * / 3 for side 1, so higher numbers give bigger, stronger rosters.
     */
    private static Scenario generateRandom(int number, double baseX, double baseY) {
        // Row index from GameUtils.positiveMod over the 11 rows. If that is the non-negative
        // remainder, number 16 picks row 5 and number 27 picks row 5 again, so titles repeat every
        // 11 numbers.
        final int i = GameUtils.positiveMod(number, presets.length);
        final String presetTitle = presets[i][0];
        final String location = presets[i][1];
        // The preset X and Y strings are parsed as integers and passed to DoublePoint. As in
        // scripted scenarios, this position has no link to where the units are placed.
        final DoublePoint position =
            new DoublePoint(
                Integer.parseInt(presets[i][2]),
                Integer.parseInt(presets[i][3]));
        final String coordinates = presets[i][4];
        // Whole-degree base around which the temperature text is randomized below.
        final int avgTemp = Integer.parseInt(presets[i][5]);
        
        // Temperature text: the whole part is avgTemp - 5 + randomInt(10), then a point, then the
        // digits of randomRange(1, 10). For row 0 (average 83), draws of 7 and 4 give "85.4". Wind
        // speed uses the same pattern, with randomInt(14) as the whole part.
        final Scenario scenario =
            new Scenario(
                number,
                presetTitle,
                position,
                coordinates,
                location,
                5,
                GameUtils.randomInt(6),
                Integer.toString(avgTemp - 5 + GameUtils.randomInt(10)) + "." +
                Integer.toString(GameUtils.randomRange(1, 10)),
                GameUtils.randomInt(8),
                Integer.toString(GameUtils.randomInt(14)) + "." + 
                Integer.toString(GameUtils.randomRange(1, 10)),
                "Enemy units have been reported from this area", 
                "Search and destroy all enemy units");
            
        // orientation is number + 13, and space is three times that, so space / 3 below equals
        // orientation. For number 16: orientation 29, space 87, and a spawn spread of 29 for each
        // side. Numbers at or below -13 make both values zero or negative.
        final int orientation = number + 13;
        final int space = orientation * 3;
        
        // Side-0 roster around the shared anchor, with stat base number / 5. For number 16 that
        // base is 3, which gives 17 units in buildUnits.
        scenario.addUnits(buildUnits(0, baseX, baseY, (space / 3), (number / 5)));
        
        // Two independent coin flips pick the sign for each axis, so the side-1 block lands in one
        // of four diagonal directions from the anchor.
        int xDir = GameUtils.randomInt(2) == 0 ? 1 : -1;
        int yDir = GameUtils.randomInt(2) == 0 ? 1 : -1;
        
        // Each axis moves by space plus randomInt(space). With space 87 and a draw in 0 to 86, the
        // side-1 center is 87 to 173 away on each axis. Both rosters are spread only 29 either
        // way, so at least 29 remains between the two blocks.
        final double enemyOffsetX = baseX + xDir * (space + GameUtils.randomInt(space));
        final double enemyOffsetY = baseY + (space + GameUtils.randomInt(space)) * yDir;
        
        // Side-1 roster with stat base number / 3, which outgrows side 0: 5 against 3 for number
        // 16, and 10 against 6 for number 30.
        scenario.addUnits(buildUnits(1, enemyOffsetX, enemyOffsetY, (space / 3), (number / 3)));
        
        return scenario;
    }
    
    /**
     * Assembles one side's roster in a fixed order. Five spawnGroup calls (types 1, 5, 3, 0 and 2)
     * are scattered within plus or minus space of base, then one type-6 unit goes exactly on base.
     * For baseStats 3 the group sizes are 5, 5, 3, 1 and 2, plus the single unit: 17 in all.
     */
    private static Vector buildUnits(int side, double baseX, double baseY, int space, int baseStats) {
        final Vector units = new Vector();
        // Count and stat base both rise with baseStats. With baseStats 0, the type-3 and type-0
        // counts are 0, but spawnGroup still makes one unit of each.
        GameUtils.addAll(spawnGroup(1, side, baseX, baseY, space, baseStats + 2, baseStats + 3), units);
        GameUtils.addAll(spawnGroup(5, side, baseX, baseY, space, baseStats + 2, baseStats + 4), units);
        GameUtils.addAll(spawnGroup(3, side, baseX, baseY, space, baseStats + 0, baseStats + 2), units);
        GameUtils.addAll(spawnGroup(0, side, baseX, baseY, space, (baseStats / 2), baseStats + 4), units);
        // Type 2 always gets exactly two units and a stat base of -1, which spawnGroup raises to
        // 2. Its per-slot values are therefore drawn from randomRange(1, 4) whatever the scenario
        // number.
        GameUtils.addAll(spawnGroup(2, side, baseX, baseY, space, 2, -1), units);
        // The last unit gets no jitter and no stat array, using the same two-argument constructor
        // as the scripted type-6 units.
        WarUnit awacs = new WarUnit(6, side);
        awacs.moveBy(baseX, baseY);
        units.addElement(awacs);
        return units;
    }

    /**
     * Creates count units of one type for one side. Each gets its own random per-slot stats and
     * its own random position in a square of half-width space around base.
     */
    private static Vector spawnGroup(int type, int side, double baseX, double baseY, int space,
            int count, int baseStats) {
        // Guarantees at least one unit, even when count is 0 or negative.
        final int numUnits = Math.max(count, 1);
        // A floor of 2 keeps the stat band at 1 to 4 or higher; stats 6, for example, gives
        // per-slot draws from randomRange(3, 12).
        final int stats = Math.max(baseStats, 2);
        // Initial capacity is set to the exact number of units added below.
        final Vector v = new Vector(numUnits);
        
        for (int i = 0; i < numUnits; i++) {
            // The band runs from half the base (integer division) to double it: stats 7 gives 3 to
            // 14. The side argument is what addUnit later routes on.
            final WarUnit obj = new WarUnit(type, randomStats(type, stats / 2, stats * 2), side);
            
            // Each axis gets base - space + randomInt(space * 2). With space 29 and a draw in 0 to
            // 57, X runs from base - 29 to base + 28, and Y is drawn independently.
            obj.moveBy(
                baseX - space + GameUtils.randomInt(space * 2),
                baseY - space + GameUtils.randomInt(space * 2));
            
            v.addElement(obj);
            
        }
        return v;
    }
    
    /**
     * Routes each element through addUnit, so a unit lands in the list for its own getSide value.
     * buildUnits passes the same side to every constructor, so a whole roster ends in one list. A
     * non-WarUnit element would throw ClassCastException at the cast.
     */
    private void addUnits(Vector units) {
        for (int i = 0; i < units.size(); i++) {
            addUnit((WarUnit) units.elementAt(i));
        }
    }
    
    /**
     * Returns one value per weapon slot reported by WarUnit.getWeaponSlots(type), each drawn
     * independently from randomRange(floorStat, ceilingStat). A type with no slots yields an empty
     * array.
     */
    private static int[] randomStats(int type, int floorStat, int ceilingStat) {
        final int[] stats = new int[WarUnit.getWeaponSlots(type).length];
        
        for (int i = 0; i < stats.length; i++) {
            stats[i] = GameUtils.randomRange(floorStat, ceilingStat);
        }
        
        return stats;
    }
    
    /**
     * Side 0 goes to primaryUnits, and every other side value, not only 1, goes to secondaryUnits.
     * Order within each list is insertion order.
     */
    private void addUnit(WarUnit unit) {
        if (unit.getSide() == 0) {
            primaryUnits.addElement(unit);
        } else {
            secondaryUnits.addElement(unit);
        }
    }
    
    /**
     * Returns the stored Vector itself, not a copy, so a caller that adds or removes elements
     * changes this scenario's roster. Any side other than 0 maps to the secondary list.
     */
    protected Vector getUnits(int side) {
        return side == 0 ? primaryUnits :  secondaryUnits;
    }
    
    /**
     * Counts over side 0 only; secondaryUnits never contribute.
     */
    protected int countUnitsOfType(int type) {
        int result = 0;
        
        for (int i = 0; i < primaryUnits.size(); i++) {
            WarUnit u = (WarUnit) primaryUnits.elementAt(i);
            // A unit of the requested type adds 1, and any other unit adds its getAmmo(type)
            // instead. For example, two type-5 units plus a type-1 unit whose getAmmo(5) is 4 give
            // 6 for type 5.
            if (u.getType() == type) result++;
            else result += u.getAmmo(type);
        }
        
        return result;
    }
    
    /**
     * The number given to forNumber, including values outside 1 to 15 for generated scenarios.
     */
    protected int getNumber() {
        return number;
    }
    
    /**
     * Scripted scenarios yield names from "Training" (0) to "Hard" (4); generated ones always
     * yield "Very hard".
     */
    protected String getDifficultyName() {
        return difficultyNames[difficulty];
    }
    
    /**
     * Joins the weather name, temperature with F, and wind direction and speed with MPH. Scenario
     * 1 gives "Sunny, temperature: 86.9F, wind: North-East 1.3MPH".
     */
    protected String getWeatherDescription() {
        return weatherNames[weather] +
            ", temperature: " + temperature + "F, wind: " +
            windDirections[windDirection] + " " + windSpeed + "MPH";
    }
    
    protected String getDescription() {
        return description;
    }
    
    protected String getObjective() {
        return objective;
    }
    
    /**
     * Returns the stored DoublePoint reference, built from scripted literals or two preset
     * columns.
     */
    protected DoublePoint getPosition() {
        return position;
    }
    
    /**
     * Text as given. Generated scenarios take it from the preset's fifth column, separators
     * included.
     */
    protected String getCoordinates() {
        return coordinates;
    }
    
    protected String getLocation() {
        return location;
    }
    
    /**
     * The scripted title or the preset's first column, so generated scenarios that share a row
     * index also share a title.
     */
    protected String getTitle() {
        return title;
    }
}
